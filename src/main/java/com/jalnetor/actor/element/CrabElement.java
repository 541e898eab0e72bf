/*
 * Crab template deriving straight from the base element: it reads size, warn range, walk and run
 * speed and a drop script path, loads that script next to its skeleton files, and links one
 * SkeletonData per file name.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.Crab;
import com.jalnetor.game.JalneTorGame;

/**螃蟹
 * 
 * 
 * */
public class CrabElement extends ActorElement {
	public SkeletonData[] skeletonData;
	
	public int width, height;
	public int warnRange, walkSpeed, runSpeed;
	
	public String dropScript;
	
	@Override
	public short getElementType() {
		return 0;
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
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(dropScript, CompiledScript.class);
	}
	
	@Override
	public Crab newActor() {
		return new Crab(this);
	}
	
	@Override
	public int readData(String[] data) {
		// After the base record the fields come in this order: width, height, warnRange,
		// walkSpeed, runSpeed, then the drop script path as a raw string.
		int i = super.readData(data);
		width = Integer.parseInt(data[i++]);
		height = Integer.parseInt(data[i++]);
		warnRange = Integer.parseInt(data[i++]);
		walkSpeed = Integer.parseInt(data[i++]);
		runSpeed = Integer.parseInt(data[i++]);
		dropScript = data[i++];
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		skeletonData = null;
		// Releases the drop script that loadAsset queued.
		JalneTorGame.assetManager.unload(dropScript);
	}
}
