package com.jalnetor.buff;

/**
 * Receives a buff's effects; GameScreen implements it for the player.
 */
public interface BuffListener {
	// While false (the player is dead) the buff does not tick.
	public boolean active();
	// attrIndex: 0 health, 1 hunger, 2 sanity, 3 thirst, 4 speed, 5 attack, 6 defence.
	public void addValue(int attrIndex, float value);
	// Removes the buff; its next script runs when a roll in [0, 1) is >= maxDeath.
	public void end(Buff buff, float maxDeath);
}
