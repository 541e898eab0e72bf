/*
 * A bird actor that lands inside an area, idles through random animations, and flies away when a
 * player comes within 200 units or after its second idle animation finishes. act() moves it in a
 * straight line for `time` seconds, with height (footZ) changing at speedZ. A descending flight
 * ends on the ground and an ascending one removes the bird and lowers the screen's birdNum.
 * flying, lockState, the three speeds and time survive save/load. show() rebuilds the Spine object
 * from that state, so show() must run before act(), up() or any listener callback.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.jalnetor.actor.element.BirdElement;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.SpineObject;

import java.io.IOException;

public class Bird extends MyActor implements AnimationState.AnimationStateListener {

	BirdElement birdElement;

	/**
	 * While true, checkImpact ignores every contact. up() and down() set it, and it is cleared
	 * only on landing.
	 */
	boolean lockState;
	/**
	 * act() moves the bird only while this is true. up() clears it, so the bird stays put until
	 * "qifei" completes.
	 */
	boolean flying;
	/**
	 * Units per second. The sign of speedY tells act() and show() whether the flight lands
	 * (negative) or leaves.
	 */
	float speedX, speedY, speedZ;
	/**
	 * Seconds of flight left.
	 */
	float time;
	/**
	 * Counts completed "dh_" animations. The second one makes the bird take off.
	 */
	int index;
	SpineObject spineObject;

	public Bird(BirdElement birdElement) {
		this.birdElement = birdElement;
		setSize(birdElement.width, birdElement.height);
		updateLandform = false;
	}

	@Override
	public void act(float delta) {
		spineObject.update(delta);
		if (flying && time > 0) {
			// Clamping to the remaining time makes the last step subtract exactly `time`, so time
			// becomes exactly 0 and the == 0 test below fires. Example: time 0.01 and delta 0.016
			// give dt 0.01, then time 0.
			float dt = Math.min(delta, time);
			setFootPosition(footX + speedX * dt, footY + speedY * dt);
			setFootZ(footZ + speedZ * dt);
			time -= dt;
			if (time == 0) {
				if (speedY < 0) {
					// Snaps height to the ground, because the summed float steps may not reach
					// exactly 0.
					setFootZ(0);
					flying = false;
					lockState=false;
					spineObject.setAnimation("jiangluo", false);
					// MathUtils.random(2) returns 0, 1 or 2. Two idle clips are queued, and each
					// completion is counted in complete().
					spineObject.addAnimation("dh_"+MathUtils.random(2), false, 0);
					spineObject.addAnimation("dh_"+MathUtils.random(2), false, 0);
				} else {
					remove();
					removeFromWorld();
					gameScreen.birdNum--;
				}
			}
		}
	}

	@Override
	public void checkImpact(MyActor actor, boolean canPass) {
		if(!lockState){
			super.checkImpact(actor, canPass);
			if (actor instanceof Player) {
				// A player within 200 units scares the bird off, once, since up() sets lockState.
				if (getDistance(actor) <= 200) {
					up();
				}
			}
		}
	}

	@Override
	public void complete(AnimationState.TrackEntry entry) {
		String animationName = entry.getAnimation().getName();
		System.out.println("entry.getAnimation().getName()==" + animationName + "::complete");
		// Movement starts only after the take-off clip ends; then "qi" loops for the rest of the
		// flight.
		if (animationName.equals("qifei")) {
			flying = true;
			spineObject.setAnimation("qi", true);
		}else if(animationName.startsWith("dh")){
			index++;
			if(index==2){
				up();
			}
		}
	}

	@Override
	public void dispose(AnimationState.TrackEntry entry) {

	}

	public void down(Rectangle area, float x, float y) {
		System.out.println("*****************down");
		// Starts at a random x along the top edge of the area, 2000 above the ground, heading for
		// (x, y).
		setFootPosition(area.x + MathUtils.random(area.width), area.y + area.height);
		setFootZ(2000);
		lockState=true;
		flying = true;
		float angle = getRelativeAngle(x, y);
		speedX = Constant.BIRDSPEED * (float) Math.cos(angle);
		speedY = Constant.BIRDSPEED * (float) Math.sin(angle);
		// Flight time is horizontal distance over horizontal speed. speedZ then brings height from
		// 2000 to 0 in that time. Example: 600 units at speedX 300 gives time 2 and speedZ -1000.
		time = (x - footX) / speedX;
		speedZ=-2000/time;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		spineObject.draw(batch);
	}

	@Override
	public void end(AnimationState.TrackEntry entry) {

	}

	@Override
	public void event(AnimationState.TrackEntry entry, Event event) {

	}

	@Override
	protected void footPositionChanged() {
		super.footPositionChanged();
	}

	@Override
	public void hide() {
		super.hide();
		removeFromWorld();
	}

	@Override
	public void interrupt(AnimationState.TrackEntry entry) {

	}

	@Override
	public void load(DataInput dataInput) throws IOException {
		super.load(dataInput);
		flying=dataInput.readBoolean();
		lockState=dataInput.readBoolean();
		speedX=dataInput.readFloat();
		speedY=dataInput.readFloat();
		speedZ=dataInput.readFloat();
		time=dataInput.readFloat();
	}

	@Override
	protected void positionChanged() {
		// getX(1) is the actor's horizontal centre (align 1 is center in libGDX), so the skeleton
		// sits centred on the actor's bottom edge.
		spineObject.setPosition(getX(1), getY());
	}

	@Override
	public void save(DataOutput dataOutput) throws IOException {
		// Order must match load(): the parent's fields first, then flying, lockState, speedX,
		// speedY, speedZ and time.
		super.save(dataOutput);
		dataOutput.writeBoolean(flying);
		dataOutput.writeBoolean(lockState);
		dataOutput.writeFloat(speedX);
		dataOutput.writeFloat(speedY);
		dataOutput.writeFloat(speedZ);
		dataOutput.writeFloat(time);
	}

	@Override
	protected void scaleChanged() {
		spineObject.setScale(getScaleX(), getScaleY());
	}

	@Override
	public void show() {
		super.show();
		// A fresh skeleton is built on every show, and the bird listens for its animation events.
		spineObject = new SpineObject(birdElement.skeletonData);
		spineObject.addListener(this);
		if(flying){
			// Faces the direction of horizontal travel: flipped when moving right or straight up.
			if(speedX<0){
				spineObject.setFlipX(false);
			}else{
				spineObject.setFlipX(true);
			}
			if(speedY<0){
				spineObject.setAnimation("jiang", true);
			}else{
				spineObject.setAnimation("qi", true);
			}
		}else{
			// Not flying with speedY < 0 means the bird has landed, so the landing and idle clips
			// replay. Any other state where it is not flying, including all-zero speeds or a
			// take-off saved before "qifei" ended, takes the removal branch.
			if(speedY<0){
				spineObject.setAnimation("jiangluo", false);
				spineObject.addAnimation("dh_"+MathUtils.random(2), false, 0);
				spineObject.addAnimation("dh_"+MathUtils.random(2), false, 0);
			}else{
				remove();
				removeFromWorld();
				gameScreen.birdNum--;
			}
		}
	}

	@Override
	public void start(AnimationState.TrackEntry entry) {

	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {

	}

	public void up() {
		System.out.println("*****************up");
		// Pick a point up to 1920 to either side and 1080 above the current position. The flight
		// lasts as long as the vertical leg takes at speedY, and height rises by 2000 over it.
		float x=footX+MathUtils.randomSign()*MathUtils.random(1920);
		float y=footY+1080;
		// lockState stops further impacts from retriggering take-off. flying stays false until
		// complete() sees "qifei" end.
		lockState=true;
		flying = false;
		float angle=getRelativeAngle(x, y);
		speedX=Constant.BIRDSPEED*(float)Math.cos(angle);
		speedY=Constant.BIRDSPEED*(float)Math.sin(angle);
		time=(y-footY)/speedY;
		// A positive speedZ raises the bird by 2000 over the flight, matching the descent in
		// down().
		speedZ=2000/time;
		if(speedX<0){
			spineObject.setFlipX(false);
		}else{
			spineObject.setFlipX(true);
		}
		spineObject.setAnimation("qifei", false);
	}
}
