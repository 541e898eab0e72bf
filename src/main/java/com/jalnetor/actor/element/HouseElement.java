/*
 * Each newActor call returns a new House bound to this element.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.House;

/**
 * Reads the same columns as StoreElement; only the spawned actor type differs.
 */
public class HouseElement extends StoreElement {

	@Override
	public House newActor() {
		return new House(this);
	}
}
