/*
 * A store building that also serves as a bed. sleep marks it working, plays "shuijiao" once, hides
 * maker and starts game sleep. Completion of that animation ends sleep, and day stage 0 wakes the
 * house.
 */
package com.jalnetor.actor;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.jalnetor.actor.element.StoreElement;
import com.jalnetor.myclass.Constant;

public class House extends Store implements AnimationState.AnimationStateListener {

	public House(StoreElement buildElement) {
		super(buildElement);
	}

	@Override
	protected void buildSuccess() {
		super.buildSuccess();
	}

	@Override
	public void complete(AnimationState.TrackEntry entry) {
		// Any track completing while working ends sleep, so the sleep animation's end drives
		// sleepEnd.
		if(working){
			gameScreen.sleepEnd();
		}
	}

	@Override
	public void dispose(AnimationState.TrackEntry entry) {
	}

	@Override
	public void end(AnimationState.TrackEntry entry) {
	}

	@Override
	public void event(AnimationState.TrackEntry entry, Event event) {
	}

	@Override
	public short getBuildType() {
		return Constant.HOUSE;
	}

	@Override
	public void interrupt(AnimationState.TrackEntry entry) {
	}

	@Override
	public boolean openInterface(){
		if(working || open){return false;}
		open();
		return true;
	}
	
	public void openStore(){
		gameScreen.openStore(this);
	}
	
	@Override
	public void show(){
		super.show();
		spineObject.addListener(this);
		// A house that is still asleep when shown again resumes the sleep animation on the new
		// skeleton.
		if(!isBuildSuccess() || !working){return;}
		open=false;
		spineObject.setAnimation("shuijiao", false);
		maker.setVisible(false);
	}

	public void sleep(){
		working=true;
		open=false;
		spineObject.setAnimation("shuijiao", false);
		maker.setVisible(false);
		gameScreen.sleepBegin();
	}

	@Override
	public void stageOfDayChanged(int stage) {
		// Only a sleeping house reacts, and only at stage 0.
		if(!working || stage!=0){return;}
		wakeUp();
	}

	@Override
	public void start(AnimationState.TrackEntry entry) {
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stage) {
		super.timeStart(day, hour, sec, season, stage);
	}

	public void wakeUp(){
		maker.setVisible(true);
		working=false;
		stay();
	}
}
