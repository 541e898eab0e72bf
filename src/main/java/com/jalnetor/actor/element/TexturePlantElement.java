/*
 * Adds a rectangle x1,y1,x2,y2 to the plant element and resolves one plant atlas region per file
 * name, so TexturePlant actors can draw static frames.
 */
package com.jalnetor.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.actor.MyActor;
import com.jalnetor.actor.TexturePlant;
import com.jalnetor.game.JalneTorGame;

public class TexturePlantElement extends PlantElement {
	public float x1,y1,x2,y2;
	public TextureRegion[] textures;

	@Override
	public MyActor newActor() {
		return new TexturePlant(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		// The four floats follow directly after the plant element's fields, in the order x1, y1,
		// x2, y2.
		x1 = Float.parseFloat(data[index++]);
		y1 = Float.parseFloat(data[index++]);
		x2 = Float.parseFloat(data[index++]);
		y2 = Float.parseFloat(data[index++]);
		// The regions come from plantAtlas in fileName order, so the atlas must be loaded before
		// readData runs.
		textures = new TextureRegion[fileName.length];
		for(int i = 0, length = textures.length; i < length; i++) 
			textures[i] = JalneTorGame.plantAtlas.findRegion(fileName[i]);
		return index;
	}
	
}
