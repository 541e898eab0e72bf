/*
 * Counts the showings handed out through tip(). With maxTime 2 the text comes twice, then null
 * until reset.
 */
package com.jalnetor.myclass;

/**
 * A tip row; it may be shown at most maxTime times until the next reset (each game day).
 */
public class Tip {
	TipElement element;
	int time;

	public Tip(TipElement element) {
		this.element = element;
	}

	/**
	 * Returns the text and counts one showing, or null once maxTime showings were used.
	 */
	public String tip() {
		if (time >= element.maxTime) {
			return null;
		}
		time++;
		return element.string;
	}

	public void reset() {
		time = 0;
	}
}
