/*
 * Drives a Spine panel of build options. `refreshInfo` turns the attachment name in each slot
 * "i_tu" into a `BuildList` through the listener, stores it in `lists[i]`, and shows a lock and
 * tint for it. Clicking slot i either lets the producer open a build box, hiding the panel with
 * state 2 until `confirmBuild`, or confirms production at once if the entry can be built. State 1
 * means closing, and `complete` then hides the panel. `setProducer` must run before a click or
 * `close`.
 */
package com.jalnetor.ui;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.Productive;

public class ShengChan extends SpineUI
{
	/**
	 * Supplies the panel's data and receives the chosen entry; the boolean says whether a build
	 * box was opened for it.
	 */
	public interface BuildInterfaceListener
	{
		public BuildList getBuildList(String nameTypeInt);
		public void chooseBuildList(BuildList list, boolean isOpenBox);
	}
	
	BuildInterfaceListener listener;
	/**
	 * Set by each click and read again later by `confirmBuild`.
	 */
	int choseIndex;
	BuildList[] lists;
	short state;
	Productive producer;
	
	public ShengChan(String spinePath, int count, BuildInterfaceListener listener)
	{
		super(spinePath);
		// `count` fixes how many slots, "0_tu" to "(count-1)_tu", `refreshInfo` scans.
		lists = new BuildList[count];
		this.listener = listener;
	}
	
	@Override
	protected void clickBoundingBox(String boxName)
	{
		String[] splits = boxName.split("_");
		// The prefix is the slot index and must be below `count`.
		choseIndex = Integer.parseInt(splits[0]);
		BuildList list = lists[choseIndex];
		if(list!=null&&!list.isLocked())
		{
			// When the producer opens a build box, the panel only hides and waits for
			// `confirmBuild`.
			if(producer.openBuildBox())
			{
				listener.chooseBuildList(list, true);
				hide();
			}
			else if(list.canBuild())
			{
				listener.chooseBuildList(list, false);
				setAnimation("close", false);
				state = 1;
				BuildList.BuildData data = list.getData();
				// With no box, an entry that can be built is confirmed straight away and the panel
				// closes.
				producer.confirmProduce(data);
			}
		}
	}
	
	@Override
	public boolean close()
	{
		boolean can = false;
		if(animationComplete())
		{
			setAnimation("close", false);
			producer.cancelProduce();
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
	
	public void confirmBuild()
	{
		state = 1;
		// `lists[choseIndex]` must still be the entry chosen by the click that opened the box.
		BuildList.BuildData data = lists[choseIndex].getData();
		producer.confirmProduce(data);
		// Hidden at once, with no close animation.
		setVisible(false);
	}
	
	protected void hide()
	{
		setAnimation("close", false);
		state = 2;
	}
	
	@Override
	public void open()
	{
		setVisible(true);
		setAnimation("open", false);
		// Refreshing after the open animation starts means the shown slots match the current skin.
		refreshInfo();
		state = 0;
	}
	
	public void refreshInfo()
	{
		int len = lists.length;
		for (int i = 0; i < len; i++)
		{
			String suoName = i+"_suo";
			String tuName = i+"_tu";
			// The lock is cleared first and set again only for locked entries, so a stale lock
			// never stays.
			setAttachment(suoName, null);
			Attachment attachment = getAttachment(tuName);
			if(attachment!=null)
			{
				System.out.println("attachment.name=="+attachment.getName());
				// The listener must return non-null here, because the result is used with no
				// check.
				BuildList list = listener.getBuildList(attachment.getName());
				lists[i] = list;
				RegionAttachment regionAttachment = (RegionAttachment)attachment;
				if(list.isLocked())
				{
					setAttachmentByName(suoName, "shisuo");
				}
				// Entries that can be built are tinted white, and all others dark gray.
				if(list.canBuild())
				{
					regionAttachment.getColor().set(Color.WHITE);
				}
				else
				{
					regionAttachment.getColor().set(Color.DARK_GRAY);
				}
			}
			else
			{
				lists[i] = null;
			}
		}
	}
	
	public void setProducer(Productive producer)
	{
		this.producer = producer;
	}
}
