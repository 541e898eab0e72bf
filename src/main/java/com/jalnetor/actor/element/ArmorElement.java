/*
 * Equipment template whose newActor builds Armor actors from this record.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Armor;

public class ArmorElement extends EquipmentElement{
	
	@Override
	public Armor newActor() {
		return new Armor(this);
	}
}
