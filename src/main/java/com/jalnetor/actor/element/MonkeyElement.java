/*
 * Each newActor call returns a new Monkey bound to this element.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Monkey;

/**
 * Reads the same columns as MonsterElement; only the spawned actor type differs.
 */
public class MonkeyElement extends MonsterElement {

	@Override
	public Monkey newActor() {
		return new Monkey(this);
	}
}
