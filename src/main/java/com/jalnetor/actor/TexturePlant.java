/*
 * Plant drawn from a single texture chosen by its age group. Growing, showing and dying each
 * refresh the age group's texture from the element, and the element's box sets the impact box
 * after every move.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.actor.element.TexturePlantElement;

/**
 * 贴图植物类
 * 
 */
public class TexturePlant extends Plant
{

	TextureRegion texture;

	public TexturePlant(TexturePlantElement plantElement)
	{
		this.plantElement = plantElement;
		biggest();
	}

	@Override
	public void die()
	{
		super.die();
		// A dead plant with a texture for its age group stays in the world as not dead; with no
		// texture it is removed. An index past the array keeps the previous texture, which counts
		// as found.
		setTexture(ageGroup);
		if (texture == null)
		{
			remove();
			removeFromWorld();
		} else
		{
			isDie = false;
		}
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
	protected void grow()
	{
		super.grow();
		updateAgeGroup();
		setTexture(ageGroup);
	}

	@Override
	protected void positionChanged()
	{
		super.positionChanged();
		TexturePlantElement plantElement = (TexturePlantElement) this.plantElement;
		setImpactBox(plantElement.x1, plantElement.y1, plantElement.x2, plantElement.y2);
	}

	@Override
	public void show()
	{
		super.show();
		footPositionChanged();
		updateAgeGroup();
		setTexture(this.ageGroup);
	}

	public void setTexture(int ageGroup)
	{
		TexturePlantElement plantElement = (TexturePlantElement) this.plantElement;
		if (ageGroup < plantElement.textures.length)
		{
			texture = plantElement.textures[ageGroup];
			if (texture != null)
			{
				setSize(texture.getRegionWidth(), texture.getRegionHeight());
			}
		}
	}
}
