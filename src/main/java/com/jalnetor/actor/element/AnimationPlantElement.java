/*
 * Plant template with Spine animation: it adds per-state width and height lists to the plant
 * record and, once linked, holds a SkeletonData for every fileName entry for AnimationPlant
 * actors.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.actor.AnimationPlant;
import com.jalnetor.actor.Plant;
import com.jalnetor.game.JalneTorGame;

/**动画植物
 * 
 * 
 * @see Plant
 * @see Tree
 * @see AnimationPlant
 * 
 * */
public class AnimationPlantElement extends PlantElement{
	public SkeletonData[] skeletonData;
	
	public int width[], height[];
	
	@Override
	public boolean linkAsset() {
		// The plant and base checks run first, and the skeleton array is filled only on the single
		// successful link after loaded reaches 2.
		if (super.linkAsset()) {
			skeletonData = new SkeletonData[fileName.length];
			for (int i = 0, l = skeletonData.length; i<l; i++) { // 动画数据
				skeletonData[i] = JalneTorGame.assetManager.get(fileName[i]);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public Plant newActor() {
		return new AnimationPlant(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		// Each list is comma-separated with one integer per entry, read after the plant's drop
		// script.
		String[] tmp = data[i++].split(",");
		width = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) width[j] = Integer.parseInt(tmp[j]);
		tmp = data[i++].split(",");
		height = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) height[j] = Integer.parseInt(tmp[j]);
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		skeletonData = null;
	}
}
