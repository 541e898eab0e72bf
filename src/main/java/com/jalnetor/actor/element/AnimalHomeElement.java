/*
 * Decoration that also records the name of an animal, read as the one field after the decoration
 * record, and builds AnimalHome actors.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.AnimalHome;

public class AnimalHomeElement extends DecorationElement {
	public String animalName;
	
	@Override
	public AnimalHome newActor() {
		return new AnimalHome(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		animalName = data[i++];
		return i;
		
	}
}
