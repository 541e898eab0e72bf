/*
 * Tip returns its element's text only as many times as the count read from the row (2 here), then
 * null until reset restores it.
 */
package com.jalnetor.myclass;

import static org.junit.Assert.*;

import org.junit.Test;

public class TipTest {
	@Test
	public void aTipShowsAtMostItsCountUntilTheDayResetsIt() {
		TipElement e = new TipElement();
		e.readData("60\tThe bag is full\t2".split("\t"));
		Tip tip = new Tip(e);
		assertEquals("The bag is full", tip.tip());
		assertEquals("The bag is full", tip.tip());
		assertNull(tip.tip());
		tip.reset();
		assertEquals("The bag is full", tip.tip());
	}
}
