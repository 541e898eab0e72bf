/*
 * A fading ghost that chases its Player at 320 units per second. Within 50 it takes 1 health, then
 * waits a one-second cooldown. Once the player's sanity reaches 15, it fades out over one second
 * and removes itself. setTarget must be called before the first act.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Ghost extends DirectionalActor{

	float interval;
	float stateTime;
	boolean active=true;
	boolean canFight=true;
	Player player;
	Animation<TextureRegion> animation;
	TextureRegion curFrame;
	boolean isMoving;
	int state;
	
	public Ghost(Animation<TextureRegion> animation){
		this.animation=animation;
		curFrame=animation.getKeyFrame(0);
		setSize(curFrame.getRegionWidth(), curFrame.getRegionHeight());
		updateLandform=false;
		getColor().a=0;
		addAction(Actions.fadeIn(1));
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		stateTime+=delta;
		curFrame=animation.getKeyFrame(stateTime);
		float dist=getDistance(player);
		if(dist<=50){
			if(canFight){
				canFight=false;
				player.loseHealth(1);
			}
		}else{
			setAngleRad(getRelativeAngle(player));
			// With delta 0.5, the step is 160 along the angle to the player.
			float x=320*(float) Math.cos(angleRad)*delta;
			float y=320*(float) Math.sin(angleRad)*delta;
			setFootPosition(footX+x,footY+y);
		}
		if(active){
			// Deactivation resets interval, so the second branch counts the one-second fade before
			// removal.
			if(player.sanity>=15){
				canFight=false;
				active=false;
				interval=0;
				addAction(Actions.fadeOut(1));
			}else if(!canFight){
				interval+=delta;
				if(interval>=1){
					canFight=true;
					interval=0;
				}
			}
		}else{
			interval+=delta;
			if(interval>=1){
				remove();removeFromWorld();
			}
		}
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// Applying the actor's alpha is what makes the fadeIn and fadeOut actions visible.
		Color c=getColor();
		batch.setColor(c.r, c.g, c.b, c.a*parentAlpha);
		drawTexture(batch,parentAlpha,curFrame);
	}
	
	public void setTarget(Player player){
		this.player=player;
	}
	
}
