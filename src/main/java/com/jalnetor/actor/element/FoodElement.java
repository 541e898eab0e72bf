/*
 * Consumable template that adds a shelf life and a bakeFood name, read in that order, and builds
 * Food actors.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Food;

public class FoodElement extends ConsumablesElement {
	public int shelfLife;
	public String bakeFood;
	
	@Override
	public Food newActor() {
		return new Food(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		shelfLife = Integer.parseInt(data[i++]);
		bakeFood = data[i++];
		return i;
	}
}
