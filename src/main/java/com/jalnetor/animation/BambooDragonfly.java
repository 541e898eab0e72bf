/*
 * An actor that plays a looping animation. Once up sets a target, it moves its foot position
 * toward that point at a fixed ground speed while rising in z. When the flight time runs out, it
 * removes itself from the stage and the world.
 */
package com.jalnetor.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.actor.MyActor;
import com.jalnetor.myclass.Constant;

public class BambooDragonfly extends MyActor {
	Animation<TextureRegion> animation;
	TextureRegion curFrame;
	float stateTime;
	
	float time;
	float speedX, speedY, speedZ;
	
	/**
	 * The actor is sized from the first key frame, and updateLandform is turned off.
	 */
	public BambooDragonfly(Animation<TextureRegion> animation) {
		this.animation = animation;
		curFrame = animation.getKeyFrame(0);
		
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
		updateLandform = false;
	}

	@Override
	public void act(float delta) {
		if(time > 0) {
			// The step is clamped to the remaining time so the final move lands on the target and
			// time becomes exactly 0, which the equality check below relies on.
			float changtime = Math.min(delta, time);
			setFootPosition(footX + speedX * changtime, footY + speedY * changtime);
			setFootZ(footZ + speedZ * changtime);
			time -= changtime;
			if(time == 0) {
				remove();
				removeFromWorld();
			}
		}
		stateTime += delta;
		curFrame = animation.getKeyFrame(stateTime, true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawTexture(batch, parentAlpha, curFrame);
	}
	
	// flies towards the target point while rising
	public void up(float px, float py) {
		// The ground speed is split into x and y parts along the angle to the target.
		float angle = getRelativeAngle(px, py);
		speedX = Constant.BAMBOODRAGONFLYSPEED * (float)Math.cos(angle);
		speedY = Constant.BAMBOODRAGONFLYSPEED * (float)Math.sin(angle);
		// Flight time is the x distance divided by the x speed. For example, a target 300 units to
		// the right at angle 0 with speed S gives time 300/S, and speedZ = 1000/time makes the
		// actor rise 1000 units in total.
		time = (px - footX)/speedX;
		speedZ = 1000/time;
	}

}
