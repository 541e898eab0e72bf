/*
 * Extends the build element with a size, a rate and a short mask, and creates Store actors from
 * it.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.Store;

public class StoreElement extends BuildElement {
	public int size;
	public int rate;
	public short[] mask;

	@Override
	public MyActor newActor() {
		return  new Store(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		size = Integer.parseInt(data[index++]);
		rate = Integer.parseInt(data[index++]);
		// The mask is a comma-separated field; for example "1,4,7" gives mask {1, 4, 7}, with one
		// entry per comma-separated part.
		String[] temp = data[index++].split(",");
		
		mask = new short[temp.length];
		for(int i = 0, length = mask.length; i < length; i++) 
			mask[i] = Short.parseShort(temp[i]);
		return index;
	}

}
