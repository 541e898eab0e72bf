/*
 * Drives a Spine panel for a `House`. `open` shows it with the house's name as the skin and plays
 * "open". Tapping box 0 calls `house.sleep()` unless sleep is locked, and any other box calls
 * `house.openStore()`; both play "close" and set state 1, so `complete` hides the panel.
 * `setHouse` must run before `open`, a click or `close`, since each of them reads `house`.
 */
package com.jalnetor.ui;

import com.esotericsoftware.spine.AnimationState;
import com.jalnetor.actor.House;

public class FangWu extends SpineUI
{
	House house;
	boolean lockSleep;
	short state;
	
	public FangWu()
	{
		super("donghuawenjian/ui/fangwu/fangwu.json");
	}
	
	@Override
	protected void clickBoundingBox(String boxName)
	{
		// The number before the first underscore picks the action: "0_boundingbox" gives 0, and a
		// prefix that is not a number throws NumberFormatException.
		int type = Integer.parseInt(boxName.split("_")[0]);
		if(type==0)
		{
			if(!lockSleep)
			{
				house.sleep();
				setAnimation("close", false);
				state = 1;
			}
		}
		else
		{
			house.openStore();
			setAnimation("close", false);
			state = 1;
		}
	}
	
	@Override
	public boolean close()
	{
		boolean can = false;
		// Refuses while the current track-0 animation is still playing and returns false, so the
		// caller can retry later.
		if(animationComplete())
		{
			house.close();
			setAnimation("close", false);
			state = 1;
			can = true;
		}
		return can;
	}
	
	@Override
	public void complete(AnimationState.TrackEntry entry)
	{
		switch (state)
		{
			case 1:
				setVisible(false);
				break;
		}
	}
	
	public void lockSleep(boolean lock)
	{
		// The lock image is the "shisuo" attachment in slot "0_suo", and passing null removes it.
		if(lock)
		{
			setAttachmentByName("0_suo", "shisuo");
		}
		else
		{
			setAttachment("0_suo", null);
		}
		lockSleep = lock;
	}
	
	@Override
	public void open()
	{
		System.out.println("fangwu.open");
		setVisible(true);
		setSkin(house.getName());
		setAnimation("open", false);
		state = 0;
	}
	
	public void setHouse(House house)
	{
		this.house = house;
	}
}
