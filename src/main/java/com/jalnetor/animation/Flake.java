/*
 * Base for a falling weather particle. The constructor places the particle at a random point in
 * the area and picks a random floor height. Subclasses set speed, size and angle. On each update,
 * act moves the particle, and reset respawns it once isInside reports it has left the area.
 */
package com.jalnetor.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

public abstract class Flake {
	protected Texture texture;

	protected float width;
	protected float height;

	protected float x;
	protected float y;
	protected float bottom;

	protected float speed;
    protected float angle;
    
	/**
	 * Here width and height are the area size, not the particle size; the particle size fields are
	 * set by subclasses.
	 */
	public Flake (int width, int height, Texture texture) {
		x = MathUtils.random(width);
		y = MathUtils.random(height);
		
		// This uses integer math; for example, height 480 gives 480/5*3 = 288, so the floor falls
		// in the lower three fifths.
		this.bottom = MathUtils.random(0, height/5*3);
		
		this.texture = texture;
	}

    protected abstract void act();

	public void draw(Batch batch) {
		batch.draw(texture, x, y, width, height);
	}

	protected abstract boolean isInside(int width, int height);
	
	protected abstract void reset(int width, int height);
	
	/**
	 * act must run before isInside so that a particle is respawned as soon as a move takes it out.
	 */
	public void update(int width, int height) {
		act();
		if(false == isInside(width, height)) 
			reset(width, height);
	}
}
