/*
 * A square flake, 10–20 units in size, that falls at speed 1–3 along an angle near straight down.
 * The angle drifts a little on each update, so the flake wanders sideways. It respawns at the top
 * when it leaves the area through the sides, the top or below its floor.
 */
package com.jalnetor.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

public class SnowFlake extends Flake {
	private static final float INCREMENT_LOWER = 1f;
	private static final float INCREMENT_UPPER = 3f;
	private static final float ANGLE_SEED = 25f;
	private static final float FLAKE_SIZE_UPPER = 20f;
	private static final float FLAKE_SIZE_LOWER = 10f;
	private static final float ANGLE_DIVISOR = 10000f;
    private static final float ANGLE_RANGE = 0.1f;
    private static final float HALF_PI = 1.5707964f;
    private static final float HALF_ANGLE_RANGE = ANGLE_RANGE / 2f;

	public SnowFlake(int width, int height, Texture texture) {
		super(width, height, texture);
		
		speed = MathUtils.random(INCREMENT_LOWER, INCREMENT_UPPER);
		
		float size = MathUtils.random(FLAKE_SIZE_LOWER, FLAKE_SIZE_UPPER);
		this.width = size;
		this.height = size;
		
		// random(25)/25 lies in [0, 1]; scaled by 0.1 and shifted by −0.05, this gives an angle in
		// [π/2 − 0.05, π/2 + 0.05], which is nearly vertical.
		this.angle = HALF_PI + (MathUtils.random(ANGLE_SEED) / ANGLE_SEED) * ANGLE_RANGE - HALF_ANGLE_RANGE;
	}

	@Override
	protected void act() {
		// The next position is computed from the current angle before the angle changes.
		float newX = x + speed * MathUtils.cos(angle);
		float newY = y - speed * MathUtils.sin(angle);
		// This is a random walk of at most ±0.0025 radians per update. Nothing bounds it except a
		// reset.
		angle += MathUtils.random(-ANGLE_SEED, ANGLE_SEED) / ANGLE_DIVISOR;
		x = newX;
		y = newY;
	}

	@Override
	protected boolean isInside(int width, int height) {
	    // Unlike rain, leaving through the left or right side also triggers a reset.
	    return !(x > width || (y > height || x + this.width < 0.0f)|| y + this.height < bottom);
	}

	@Override
	protected void reset(int width, int height) {
		x = MathUtils.random(width);
		y = height;
		// Picking a new angle clears any wander the flake built up before its reset.
		this.angle = HALF_PI + (MathUtils.random(ANGLE_SEED) / ANGLE_SEED) * ANGLE_RANGE - HALF_ANGLE_RANGE;
	}

}
