/*
 * A thin, long streak whose speed (20–30), width (0.2–3) and length (50–300) are fixed at random
 * when it is built. It falls straight down and restarts at the top edge.
 */
package com.jalnetor.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;

public class RainFlake extends Flake {
	private static final float INCREMENT_LOWER =  20f;
    private static final float INCREMENT_UPPER =  30f;
    private static final float WIDTH_LOWER =  0.2f;
    private static final float WIDTH_UPPER =  3.0f;
    private static final float HEIGHT_LOWER = 50f;
    private static final float HEIGHT_UPPER = 300f;

	public RainFlake(int width, int height, Texture texture) {
		super(width, height, texture);
		speed = MathUtils.random(INCREMENT_LOWER, INCREMENT_UPPER);
		this.width = MathUtils.random(WIDTH_LOWER, WIDTH_UPPER);
		this.height = MathUtils.random(HEIGHT_LOWER, HEIGHT_UPPER);
	}

	@Override
	protected void act() {
		// sin(1.5) is a constant of about 0.997, so each update moves the streak down by almost
		// its full speed, with no sideways drift.
		float dy = speed * MathUtils.sin(1.5f);
		y -= dy;

	}

	@Override
	protected boolean isInside(int width, int height) {
        // The streak counts as outside once it is above the top, or once its top end (y plus
        // length) has dropped below its own floor.
        return !((y > height) || (y + this.height < bottom));
	}

	@Override
	protected void reset(int width, int height) {
		x = MathUtils.random(width);
		// The streak restarts at the top edge at a new random x. Its floor from construction is
		// kept.
		y = height;
	}
}
