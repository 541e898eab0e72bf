/*
 * A food element whose newActor builds a Water actor instead.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Water;

public class WaterElement extends FoodElement {
	@Override
	public Water newActor() {
		return new Water(this);
	}

}
