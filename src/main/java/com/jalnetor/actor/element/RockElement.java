/*
 * Describes a rock. After the shared actor fields, readData reads a collection time, a way value,
 * a drop script path and four rectangle floats, then looks up one plant atlas region per file
 * name. The drop script is queued in the asset manager by loadAsset and released by unloadAsset,
 * so these calls must come in pairs. newActor builds a Rock.
 */
package com.jalnetor.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.Rock;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public class RockElement extends ActorElement {
	public int collectTime;
	public short way;
	public float x1,y1,x2,y2;
	public String dropScript;
	public TextureRegion[] textures;
	
	@Override
	public short getElementType() {
		return Constant.ROCK;
	}
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		// The asset manager only queues the load here, and dropScript must already have been set
		// by readData.
		JalneTorGame.assetManager.load(dropScript, CompiledScript.class);
	}

	@Override
	public Rock newActor() {
		return new Rock(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		// The fields are read in this order: collectTime, way, dropScript, then x1, y1, x2, y2.
		// The data layout must match this order.
		collectTime = Integer.parseInt(data[index++]);
		way = Short.parseShort(data[index++]);
		dropScript = data[index++];
		x1 = Float.parseFloat(data[index++]);
		y1 = Float.parseFloat(data[index++]);
		x2 = Float.parseFloat(data[index++]);
		y2 = Float.parseFloat(data[index++]);
		
		// plantAtlas must be loaded before readData runs. findRegion returns null for a name the
		// atlas lacks, so entries can be null.
		textures = new TextureRegion[fileName.length];
		for(int i = 0, length = textures.length; i < length; i++) 
			textures[i] = JalneTorGame.plantAtlas.findRegion(fileName[i]);
		return index;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		JalneTorGame.assetManager.unload(dropScript);
	}

}
