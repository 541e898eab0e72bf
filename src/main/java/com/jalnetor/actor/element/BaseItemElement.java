/*
 * Each newActor call returns a new BaseItem bound to this element.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.BaseItem;

/**
 * Adds no fields. It reads the material layout and creates BaseItem actors.
 */
public class BaseItemElement extends MaterialElement {

	@Override
	public BaseItem newActor() {
		return new BaseItem(this);
	}
}
