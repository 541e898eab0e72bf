/*
 * Bird template: it reads one width and one height after the base record, links one SkeletonData
 * per file name, and builds Bird actors.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.actor.Bird;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

/**鸟
 * 
 * 
 * 
 * */
public class BirdElement extends ActorElement {
	public SkeletonData[] skeletonData;
	
	public int width, height;
	
	@Override
	public short getElementType() {
		return Constant.BIRD;
	}
	
	@Override
	public boolean linkAsset() {
		// True only once per link cycle, after loaded reaches 2; unloadAsset clears linked and
		// nulls the array so it can be rebuilt.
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
	public Bird newActor() {
		return new Bird(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		width = Integer.parseInt(data[i++]);
		height = Integer.parseInt(data[i++]);
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		skeletonData = null;
	}
}
