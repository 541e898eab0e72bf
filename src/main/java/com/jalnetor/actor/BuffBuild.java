/*
 * A building whose compiled script runs once per second, with the building as its argument, for as
 * long as it is on screen; its build type is 64.
 */
package com.jalnetor.actor;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.element.BuffBuildElement;
import com.jalnetor.game.JalneTorGame;

public class BuffBuild extends Build {

	CompiledScript script;

	public BuffBuild(BuffBuildElement buffBuildElement) {
		super(buffBuildElement);
		// The script must already be loaded in the asset manager when the building is constructed.
		this.script = JalneTorGame.assetManager.get(buffBuildElement.script, CompiledScript.class);
	}

	@Override
	protected void buildSuccess() {
		spineObject.setAnimation("jingzhi", false);
	}

	@Override
	public short getBuildType() {
		return 64;
	}

	@Override
	public void secChanged(int second) {
		super.secChanged(second);
		// Runs on every tick, whatever the build state, after the parent's build progress update.
		gameScreen.runScript(script, this);
	}

	@Override
	public void show() {
		super.show();
		if (isBuildSuccess()) {
			buildSuccess();
		}
	}
}
