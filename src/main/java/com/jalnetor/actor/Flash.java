/*
 * A one-shot frame animation that hits a captured target with hitByFlash when the animation
 * finishes, then removes itself.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Flash extends MyActor {

	Animation<TextureRegion> animation;
	TextureRegion curFrame;
	float stateTime;
	MyActor target;
	boolean lockTarget;
	float targetDistance;
	
	public Flash(Animation<TextureRegion> animation){
		this.animation=animation;
		curFrame=animation.getKeyFrame(0);
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
		updateLandform=false;
	}
	
	@Override
	public void act (float delta) {
		super.act(delta);
		if(animation.isAnimationFinished(stateTime)){
			if(target!=null){
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				target.hitByFlash();
			}
			remove();removeFromWorld();
		}else{
			stateTime+=delta;
			curFrame=animation.getKeyFrame(stateTime);
		}
	}
	
	@Override
	public void checkImpact(MyActor actor,boolean flag) {
		// Once a successfully built "bileizhen" within 1500 captures the flash, it jumps to that
		// build's foot and ignores other actors. Unbuilt builds are skipped. Otherwise the last
		// actor seen within 50 becomes the target.
		if(lockTarget){return;}
		float distance=getDistance(actor);
		if(actor instanceof Build){
			if(!((Build) actor).isBuildSuccess()){return;}
			if(actor.getName().equals("bileizhen") && distance<1500){
				target=actor;
				setFootPosition(target.footX, target.footY);
				lockTarget=true;
				return;
			}
		}
		if(distance<50){
			this.target=actor;
		}
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		drawTexture(batch, parentAlpha,curFrame);
	}
	
}
