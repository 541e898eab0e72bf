/*
 * Holds the player's element data, which inherits the animal element data and adds hunger, sanity
 * and thirst, read after the parent's fields. It also loads and unloads a head skeleton next to
 * each body skeleton file. canFight, changeActive, getAggressive and sleep all return false, and
 * newActor wraps this element in a Player.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.actor.Player;
import com.jalnetor.game.JalneTorGame;

public class PlayerElement extends AnimalElement {
	public float hunger;
	public float sanity;
	public float thirst;

	@Override
	public boolean canFight() {
		return false;
	}

	@Override
	public boolean changeActive(int id) {
		return false;
	}

	@Override
	public boolean getAggressive() {
		return false;
	}

	@Override
	public void loadAsset() {
		super.loadAsset();
		// head skeletons share the body file names
		for(String fileName : fileName) 
			if(fileName.endsWith("json"))
				JalneTorGame.assetManager.load(fileName.replace("shenti", "tou"), SkeletonData.class);
	}

	@Override
	public Player newActor() {
		return new Player(this);
	}

	@Override
	public int readData(String[] data) {
		// The three stats are parsed with Integer.parseInt and then stored as floats, so each
		// field in the data must be a whole number.
		int index = super.readData(data);
		hunger = Integer.parseInt(data[index++]);
		sanity = Integer.parseInt(data[index++]);
		thirst = Integer.parseInt(data[index++]);
		return index;
	}

	@Override
	public boolean sleep() {
		return false;
	}

	@Override
	public void unloadAsset() {
		super.unloadAsset();
		// This applies the same "shenti" to "tou" mapping as loadAsset, so every head skeleton
		// queued there is released here; the two replacements must be kept identical.
		for(String fileName : fileName)
			if(fileName.endsWith("json"))
				JalneTorGame.assetManager.unload(fileName.replace("shenti", "tou"));
	}

}
