/*
 * Extends the decoration element with a script path and builds WaterPool actors.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.WaterPool;
import com.jalnetor.game.JalneTorGame;

public class WaterPoolElement extends DecorationElement {
	public String script;

	@Override
	public WaterPool newActor() {
		return new WaterPool(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		script = data[index];
		// The script is queued for loading inside readData itself rather than in a loadAsset
		// override.
		JalneTorGame.assetManager.load(script, CompiledScript.class);
		// The pre-increment returns the index just past the script field.
		return ++index;
	}

}
