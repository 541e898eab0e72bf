/*
 * An element type whose newActor builds a fresh SpecialBuild bound to this element on every call.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.SpecialBuild;

/**
 * Adds no fields. It uses the build layout and creates SpecialBuild actors (chuan, rigui, bileizhen).
 */
public class SpecialBuildElement extends BuildElement {

	@Override
	public SpecialBuild newActor() {
		return new SpecialBuild(this);
	}
}
