/*
 * Decoration that can always be collected, running the element's script on each collection, and is
 * centred on its foot point whenever that moves.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.Align;
import com.jalnetor.actor.element.WaterPoolElement;
import com.jalnetor.myclass.Collectable;

/**
 * 水池类（可收集的装饰物）
 * 
 */
public class WaterPool extends BaseDecoration implements Collectable
{

	public WaterPool(WaterPoolElement element)
	{
		super(element);
	}

	@Override
	public boolean canCollect()
	{
		return true;
	}

	@Override
	public void beCollect()
	{
		WaterPoolElement element=(WaterPoolElement)this.element;
		gameScreen.runScript(element.script,this);
	}

	@Override
	public short getCollectWay()
	{
		return 1;
	}
	
	@Override
	protected void footPositionChanged()
	{
		super.footPositionChanged();
		// Centre alignment places the actor's middle, not its corner, on the foot point.
		setPosition(footX,footY,Align.center);
	}

}
