/*
 * Holds 200 rain and 200 snow flakes built from the rain.png and snow.png textures, which must
 * already be loaded in the asset manager. updateAnimation picks a pool and a target count from the
 * weather, secChanged eases the active count toward that target, update moves the active flakes
 * and render draws them. While type is −1, all three do nothing.
 */
package com.jalnetor.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public class WeatherAnimation {
	SpriteBatch batch;
	
	private static final int NUM_RAINFLAKES = 200;
	private static final int NUM_SNOWFLAKES = 200;
	private Flake[] rainFlakes = new RainFlake[NUM_RAINFLAKES];
	private Flake[] snowFlakes;
	private Flake[] curFlakes;
	
	/**
	 * −1 means no weather effect, 0 means rain and 1 means snow.
	 */
	int type = -1;
	int maxNum;
	int curNum;

	public WeatherAnimation() {
		Texture rainFlake = JalneTorGame.assetManager.get("rain.png", Texture.class); 
		for(int i = 0; i < NUM_RAINFLAKES; i++)
			rainFlakes[i] = new RainFlake(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, rainFlake);

		snowFlakes = new SnowFlake[NUM_SNOWFLAKES];
		Texture snowFlake = JalneTorGame.assetManager.get("snow.png", Texture.class); 
		for(int i = 0; i < NUM_SNOWFLAKES; i++)
			snowFlakes[i] = new SnowFlake(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT, snowFlake);
	}

	public void dispose() {
		if (batch != null)
			batch.dispose();
	}

	public void render(Batch batch) {
		if(type != -1) {
			// render begins and ends the batch itself, so callers must not pass a batch that is
			// already begun.
			batch.begin();
			// Only the first curNum flakes of the chosen pool are drawn or moved.
			for(int i = 0; i < curNum; i++)
				curFlakes[i].draw(batch);
			batch.end();
		}
	}

	// moves the flake count towards maxNum by at most 5 per call
	public void secChanged(int minute) {
		if(type != -1) {
			// Example: curNum 100 and maxNum 150 give +5 per call, so the count is reached after
			// 10 calls.
			float gap = maxNum - curNum;
			if(gap != 0) {
				if(gap > 0) {
					if(gap > 5)
						gap = 5;
					curNum += gap;
				} else {
					if(gap < -5)
						gap = -5;
					curNum += gap;
				}
			}
		}
	}
	
	public void update() {
		if(type != -1) {
			for(int i = 0; i < curNum; i++)
				curFlakes[i].update(Constant.VIEWPORT_WIDTH, Constant.VIEWPORT_HEIGHT);
		}
	}
	
	public void updateAnimation(int curWeather) {
		switch(curWeather) {
		// Weather values 2, 3 and 4 give maxNum 100, 150 and 200 rain flakes.
		case 2:
		case 3:
		case 4:
			// The count starts at half the pool only when switching from another type. A change
			// within rain keeps the current count and eases toward the new target.
			if(type != 0) {
				type = 0;
				curNum  = NUM_RAINFLAKES / 2;
			}
			maxNum = NUM_RAINFLAKES - (4 - curWeather) * 50;
			curFlakes = rainFlakes;
			break;
		// Weather values 5 and 6 give 150 and 200 snow flakes; switching to snow starts the count
		// at 150.
		case 5:
		case 6:
			if(type != 1) {
				type = 1;
				curNum  = NUM_SNOWFLAKES * 3/4;
			}
			maxNum = NUM_SNOWFLAKES - (6 - curWeather) * 50;
			curFlakes = snowFlakes;
			break;
		default:
			// Any other value disables the effect, leaving curFlakes and curNum as they were.
			type = -1;
		}
	}
}
