/*
 * A stackable item that, when used, runs its element's use script, takes one off the stack, and
 * leaves its box and the world when the count reaches 0. split() returns null for it.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.ConsumablesElement;
import com.jalnetor.actor.element.MaterialElement;
import com.jalnetor.myclass.Constant;

public class Consumables extends Material {

	public Consumables(MaterialElement materialElement) {
		super(materialElement);
	}

	@Override
	public short getMaterialType() {
		return Constant.CONSUMABLES;
	}

	@Override
	public Material split(int value) {
		return null;
	}

	public void used() {
		super.used();
		if(getName().equals("zhuqingting")){
			user.playBambooDragonfly();
		}
		ConsumablesElement consumablesElement = (ConsumablesElement) materialElement;
		gameScreen.runScript(consumablesElement.useScript, this);
		// Clears the used flag so the item can be used again while units remain.
		isUsed = false;
		if (addNum(-1) == 0) {
			// Empties the owning box slot before dropping the actor, so the box no longer refers
			// to it.
			box.setMaterial(null);
			remove();
			removeFromWorld();
		}
	}

}
