/*
 * Build with an attached compiled script: the script path follows the build record, is queued next
 * to the skeleton files in loadAsset, and is released in unloadAsset; actors are BuffBuild.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.BuffBuild;
import com.jalnetor.actor.MyActor;
import com.jalnetor.game.JalneTorGame;

/**带Buff建筑
 * 
 * 
 * */
public class BuffBuildElement extends BuildElement {
	public String script;
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(script, CompiledScript.class);
	}
	
	@Override
	public MyActor newActor() {
		return new BuffBuild(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		script = data[i++];
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		JalneTorGame.assetManager.unload(script);
	}
}
