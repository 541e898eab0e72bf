/*
 * Build whose behaviour branches on its name: "rigui" shows the game clock once built, "chuan"
 * always opens its interface and cannot be dragged, and "bileizhen" plays a hit animation and then
 * rests when hit by flash.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.BuildElement;

public class SpecialBuild extends Build
{

	public SpecialBuild(BuildElement element)
	{
		super(element);
	}

	@Override
	protected void buildSuccess()
	{
		spineObject.setAnimation("jingzhi", false);
		if (getName().equals("rigui"))
		{
			gameScreen.showTime();
		}
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stageOfDay)
	{
		super.timeStart(day, hour, sec, season, stageOfDay);
	}

	@Override
	public short getBuildType()
	{
		return 64;
	}

	@Override
	public boolean openInterface()
	{
		if (getName().equals("chuan"))
		{
			return true;
		}
		return super.openInterface();
	}
	
	@Override
	public void show()
	{
		super.show();
		// Reapplies the built state on every show, so the rest animation and the clock come back
		// after the actor is shown again.
		if(isBuildSuccess())
		{
			buildSuccess();
		}
	}
	
	@Override
	public void drag(float dx,float dy)
	{
		if(!getName().equals("chuan"))
		{
			super.drag(dx, dy);
		}
	}

	@Override
	protected void hitByFlash()
	{
		if(getName().equals("bileizhen"))
		{
			spineObject.setAnimation("beidian", false);
			spineObject.addAnimation("jingzhi", false, 0);
		}
	}
	

}
