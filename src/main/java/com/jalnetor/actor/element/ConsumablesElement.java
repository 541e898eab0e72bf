/*
 * Material template that adds a use script path, read last, and builds Consumables actors.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.Consumables;
import com.jalnetor.game.JalneTorGame;

public class ConsumablesElement extends MaterialElement {
	public String useScript;
	
	@Override
	public Consumables newActor() {
		return new Consumables(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		useScript = data[i++];
		// The script is queued in the asset manager while the record is parsed, not in loadAsset.
		JalneTorGame.assetManager.load(useScript, CompiledScript.class);
		return i;
	}
}
