package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Bullet extends Actor {

	Animal listener;

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void moveBy(float x, float y) {
		// Moves over 0.1 s instead of instantly, then tells the listener. moveTo, since a moveBy
		// action would call this method again on every step.
		addAction(Actions.sequence(Actions.moveTo(getX() + x, getY() + y, 0.1f), Actions.run(new Runnable(){
			@Override
			public void run() {
				if(listener!=null){
					listener.beAttacked(listener);
				}
			}
		})));
	}
	
	public void setListener(Animal listener) {
		this.listener = listener;
	}

}
