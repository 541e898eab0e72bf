/*
 * Extends the material element with durability, level, attack and a drop flag, and builds Trap
 * actors from it.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Trap;

public class TrapElement extends MaterialElement {
	public float durability;
	public int level;
	public float attack;
	public boolean drop;
	@Override
	public Trap newActor() {
		return new Trap(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		// The data order is durability, level, attack, drop; only level is parsed as an integer.
		durability = Float.parseFloat(data[index++]);
		level = Integer.parseInt(data[index++]);
		attack = Float.parseFloat(data[index++]);
		drop = Boolean.parseBoolean(data[index++]);
		return index;
	}

}
