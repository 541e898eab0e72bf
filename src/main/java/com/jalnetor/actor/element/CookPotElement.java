/*
 * Build template whose newActor creates CookPot actors from this record.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.CookPot;

public class CookPotElement extends BuildElement {
	
	@Override
	public CookPot newActor() {
		return new CookPot(this);
	}
}
