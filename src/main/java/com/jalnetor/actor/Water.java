/*
 * Food built from a WaterElement. It overrides nothing but getMaterialType, which returns
 * Constant.WATER.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.WaterElement;
import com.jalnetor.myclass.Constant;

/**
 * A drinkable food. Stores and cook pots clear canRot every second, so it keeps fresh inside them.
 */
public class Water extends Food {

	public Water(WaterElement waterElement) {
		super(waterElement);
	}

	@Override
	public short getMaterialType() {
		// Type 2 fits only boxes whose mask has bit 2, the water containers.
		return Constant.WATER;
	}
}
