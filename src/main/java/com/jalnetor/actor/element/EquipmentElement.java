/*
 * Material template for wearable items: it adds durability, an equip script path and weight, and
 * loads and unloads that script alongside the base assets.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.game.JalneTorGame;

public abstract class EquipmentElement extends MaterialElement {
	public int durability;
	public float weight;
	public String equipScript;
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(equipScript, CompiledScript.class);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		// The record order is durability, script path, weight, which is not the order the fields
		// are declared in.
		durability = Integer.parseInt(data[i++]);
		equipScript = data[i++];
		weight = Float.parseFloat(data[i++]);
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		JalneTorGame.assetManager.unload(equipScript);
	}
}
