/*
 * Contract for an object that keeps seeds, gives birth to children at a position, caps them by
 * season, tracks child deaths and saves and loads its state.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.MyActor;

import java.io.IOException;

public interface BirthUpdater {

	public void updateSeed();

	
	public void birthChildren(float x, float y);

	public void addSeed(int time);

	public void updateLimit(int season);

	public void oneChildDie(MyActor child);

	void save(DataOutput output) throws IOException;

	public void load(DataInput input) throws IOException;
}
