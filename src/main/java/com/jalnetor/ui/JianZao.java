/*
 * Extends the build panel with two levels, driven by `stage`. In stage 0 every box is a category:
 * a click stores its prefix as `type` and starts a two-half page turn. Animation "1" runs with
 * state 3, then `complete` calls `turnPageIn`, which swaps to the skin "stage_type_page", plays
 * "2" and refreshes with state 4. In stage 1 the left and right boxes change `page`, and every
 * other box goes to the inherited build logic. `close` from stage 1 returns to the category view
 * instead of closing.
 */
package com.jalnetor.ui;

import com.esotericsoftware.spine.AnimationState;
import com.jalnetor.myclass.BuildList;

public class JianZao extends ShengChan
{
	/**
	 * Example: stage 1, type 2, page 0 selects the skin "1_2_0".
	 */
	int type, page;
	short stage;
	/**
	 * One flag per category box, so `type` must stay within 0–5.
	 */
	boolean[] showRedPoint = new boolean[6];

	public JianZao(String spinePath, int count, BuildInterfaceListener listener)
	{
		super(spinePath, count, listener);
	}
	
	private void refreshSkin()
	{
		setSkin(stage+"_"+type+"_"+page);
	}
	
	public void turnPageOut()
	{
		// First half of a page turn; complete() with state 3 calls turnPageIn to swap the skin.
		setAnimation("1", false);
		state = 3;
	}
	
	public void turnPageIn()
	{
		// `refreshInfo` runs after the skin swap because it reads the "_tu" attachments of the new
		// skin.
		refreshSkin();
		setAnimation("2", false);
		refreshInfo();
		state = 4;
	}
	
	@Override
	protected void clickBoundingBox(String boxName)
	{
		// A category click clears that category's red point and always starts at page 0.
		if(stage==0)
		{
			stage = 1;
			String[] splits = boxName.split("_");
			type = Integer.parseInt(splits[0]);
			showRedPoint[type] = false;
			page = 0;
			turnPageOut();
		}
		else if(boxName.equals("zuo_boundingbox"))
		{
			// `page` has no bound here, so the skin built from the new number has to exist in the
			// skeleton data.
			page--;
			turnPageOut();
		}
		else if(boxName.equals("you_boundingbox"))
		{
			page++;
			turnPageOut();
		}
		else
		{
			super.clickBoundingBox(boxName);
		}
	}
	
	@Override
	public boolean close()
	{
		boolean can = false;
		if(animationComplete())
		{
			// Only stage 0 really closes, cancelling production and returning true; in stage 1 the
			// panel turns back to the category view and reports false.
			if(stage==0)
			{
				setAnimation("close", false);
				state = 1;
				producer.cancelProduce();
				can = true;
			}
			else
			{
				stage = 0;
				type = 0;
				page = 0;
				turnPageOut();
			}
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
			case 3:
				turnPageIn();
				break;
			case 4:break;
		}
	}
	
	@Override
	public void confirmBuild()
	{
		// After the inherited confirm hides the panel, navigation is reset so the next open starts
		// at the category view.
		super.confirmBuild();
		stage = 0;
		type = 0;
		page = 0;
	}
	
	@Override
	public void open()
	{
		// State 2 comes from `hide()` when a build box was opened, so reopening then keeps the
		// current stage, type and page instead of resetting to "0_0_0".
		if(state!=2)
		{
			stage = 0;
			type = 0;
			page = 0;
			setSkin("0_0_0");
		}
		super.open();
	}
	
	@Override
	public void refreshInfo()
	{
		BuildList list;
		// The category view clears every lock and draws red points from the flags, without calling
		// the inherited refresh, so `lists` keeps its last contents.
		if(stage==0)
		{
			int len = lists.length;
			for (int i = 0; i < len; i++)
			{
				setAttachment(i+"_suo", null);
			}
			len = showRedPoint.length;
			for (int i = 0; i < len; i++)
			{
				if(showRedPoint[i])
				{
					setAttachmentByName(i+"_hongdian", "hongdian");
				}
				else
				{
					setAttachment(i+"_hongdian", null);
				}
			}
			return;
		}
		// For type 5 neither the lists nor the red points are updated.
		if(type!=5)
		{
			super.refreshInfo();
			int len = lists.length;
			for (int i = 0; i < len; i++)
			{
				list = lists[i];
				if(list!=null&&list.canBuild()&&list.isFirstBuild())
				{
					setAttachmentByName(i+"_hongdian", "hongdian");
				}
				else
				{
					setAttachment(i+"_hongdian", null);
				}
			}
		}
	}
	
	public void showRedPoint(int type)
	{
		// Requests that arrive while a category is open are dropped, not queued.
		if(stage==0)
		{
			showRedPoint[type] = true;
		}
	}
	
	@Override
	protected void touchDownBoundingBox(String boxName)
	{
		// The arrows have their own highlight attachments instead of the default "boundingbox" to
		// "xuanzhongkuang" rename.
		if(boxName.equals("zuo_boundingbox"))
		{
			setAttachmentByName("zuo_xuanzhongkuang", "zuo_xzk");
		}
		else if(boxName.equals("you_boundingbox"))
		{
			setAttachmentByName("you_xuanzhongkuang", "you_xzk");
		}
		else
		{
			super.touchDownBoundingBox(boxName);
		}
	}
}
