/*
 * Extends the equipment element with weapon attack data and builds Weapon actors.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Weapon;

public class WeaponElement extends EquipmentElement {
	public int attackRange;
	public int animationIndex;
	public short collectWay;

	@Override
	public Weapon newActor() {
		return new Weapon(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		// The data order is animationIndex, collectWay, attackRange, which differs from the order
		// the fields are declared in.
		animationIndex = Integer.parseInt(data[index++]);
		collectWay = Short.parseShort(data[index++]);
		attackRange = Integer.parseInt(data[index++]);

		return index;
	}

}
