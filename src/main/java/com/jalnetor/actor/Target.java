/*
 * Implementers decide what beSteal changes; the interface carries no state.
 */
package com.jalnetor.actor;

/**
 * Something a Monkey can steal from; beSteal is called when its steal animation completes.
 */
public interface Target {
	public void beSteal();
}
