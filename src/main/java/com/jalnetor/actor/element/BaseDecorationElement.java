/*
 * An element type whose newActor builds a fresh BaseDecoration bound to this element on every
 * call.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.BaseDecoration;

/**
 * Adds no fields. It reads the decoration layout and creates BaseDecoration actors.
 */
public class BaseDecorationElement extends DecorationElement {

	@Override
	public BaseDecoration newActor() {
		return new BaseDecoration(this);
	}
}
