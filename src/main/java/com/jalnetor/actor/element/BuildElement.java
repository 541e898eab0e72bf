/*
 * Base for placeable structures: after the shared record it reads width, height and durability,
 * then links and unlinks Spine skeletons like the other animated templates.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

/**地基 ( 可放置可拾取 )
 * 
 * @see AircraftWreckage
 * 		CookPot
 * */
public abstract class BuildElement extends ActorElement {
	public SkeletonData[] skeletonData;
	
	public int width, height;
	
	public int durability; // 耐久
	
	@Override
	public short getElementType() {
		return Constant.BUILD;
	}
	
	@Override
	public boolean linkAsset() {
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
	public int readData(String[] data) {
		int i = super.readData(data);
		// These are single integers in a fixed order; e.g. fields "64", "32", "100" give width 64,
		// height 32 and durability 100.
		width = Integer.parseInt(data[i++]);
		height = Integer.parseInt(data[i++]);
		durability = Integer.parseInt(data[i++]);
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		skeletonData = null;
	}
}
