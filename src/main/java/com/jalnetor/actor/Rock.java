/*
 * Rock actor that wears down over repeated collection: each beCollect counts a hit, moves to the
 * next texture every 40% of the element's required hits, and on the last hit runs the drop script
 * and leaves stage and world. Only the hit count is saved.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.RockElement;
import com.jalnetor.myclass.Collectable;

import java.io.IOException;

/**
 * 石头类
 * 
 */
public class Rock extends MyActor implements Collectable
{
	public boolean isDie;
	RockElement element;
	TextureRegion texture;
	/** 采集次数 **/
	int collectTime;
	/**
	 * Current wear stage, used as the texture index.
	 */
	int stage;

	public Rock(RockElement element)
	{
		this.element = element;
		stage = 0;
		setTexture(0);
	}

	/**
	 * 是否可被采集
	 */
	public boolean canCollect()
	{
		return !isDie;
	}

	/**
	 * 被采集时的操作
	 */
	public void beCollect()
	{
		collectTime++;
		// E.g. element.collectTime 5: hits 1–4 give stages 0, 1, 1, 2; hit 5 gives rate 1 and the
		// rock dies.
		float rate = collectTime / (float) element.collectTime;
		if (rate >= 1)
		{
			die();
		} else
		{
			int currentStage = MathUtils.floor(rate / 0.4f);
			if (stage != currentStage)
			{
				stage = currentStage;
				setTexture(stage);
			}
		}
	}

	public void die()
	{
		// The drop script runs before the rock is marked dead and removed.
		gameScreen.runScript(element.dropScript,this);
		isDie = true;
		remove();
		removeFromWorld();
	}

	@Override
	protected void positionChanged()
	{
		super.positionChanged();
		setImpactBox(element.x1, element.y1, element.x2, element.y2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (texture != null)
		{
			drawTexture(batch, parentAlpha, texture);
		}
	}

	@Override
	public short getCollectWay()
	{
		return 2;
	}

	@Override
	public void show()
	{
		super.show();
		footPositionChanged();
	}

	public void setTexture(int stage)
	{
		// An index past the array end keeps the current texture; a null entry clears it, so
		// nothing is drawn.
		if (stage < element.textures.length)
		{
			texture = element.textures[stage];
			if (texture != null)
			{
				setSize(texture.getRegionWidth(), texture.getRegionHeight());
			}
		}
	}

	@Override
	public void load(DataInput input) throws IOException
	{
		super.load(input);
		// Only collectTime is stored; stage and texture are recomputed from it as beCollect does.
		collectTime=input.readInt(true);
		stage = MathUtils.floor(collectTime / (float) element.collectTime / 0.4f);
		setTexture(stage);
	}

	@Override
	public void save(DataOutput output) throws IOException
	{
		super.save(output);
		output.writeInt(collectTime,true);
	}

}
