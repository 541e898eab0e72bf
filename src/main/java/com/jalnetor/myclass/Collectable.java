/*
 * Lets an object report whether and how it can be collected, and react to being collected.
 */
package com.jalnetor.myclass;

public interface Collectable {
	
	boolean canCollect();

	short getCollectWay();

	void beCollect();
}
