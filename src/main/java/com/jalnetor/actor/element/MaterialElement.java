/*
 * Inventory material template: it reads description, stack limit, burn data and cook data after
 * the base record, and resolves its textures from the material atlas while parsing.
 */
package com.jalnetor.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

public abstract class MaterialElement extends ActorElement {
	public TextureRegion[] textures;
	public String description;
	public int maxNum;
	public boolean burnable;
	public float burnValue;
	public boolean cookable;
	/**
	 * Fixed at six slots; readData overwrites them in place and getCookValue indexes them
	 * directly.
	 */
	public float[] cookValue = new float[6];
	
	public float getCookValue(int num) {
		return cookValue[num];
	}
	
	@Override
	public short getElementType() {
		return Constant.MATERIAL;
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		description = data[i++];
		maxNum = Integer.parseInt(data[i++]);
		burnable = Boolean.parseBoolean(data[i++]);
		burnValue = Float.parseFloat(data[i++]);
		cookable = Boolean.parseBoolean(data[i++]);
		String[] tmp = data[i++].split(",");
		// Needs at least six comma-separated floats; extra entries are ignored, and fewer throw
		// ArrayIndexOutOfBoundsException.
		for (int j = 0, l = cookValue.length; j<l; j++) cookValue[j] = Float.parseFloat(tmp[j]);
		textures = new TextureRegion[fileName.length];
		for (int j = 0, l = textures.length; j<l; j++) // 贴图数据
			textures[j] = JalneTorGame.materialAtlas.findRegion(fileName[j]);
		return i;
	}
}
