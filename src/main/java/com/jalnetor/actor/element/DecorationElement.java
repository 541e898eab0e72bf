/*
 * Static decoration template: it reads two corner points as floats and resolves each fileName
 * entry to a region of the plant atlas while parsing, so it has no separate link step.
 */
package com.jalnetor.actor.element;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

/**装饰物
 * 
 * 具有贴图动画
 * 
 * 
 * @see Decoration
 * 		AnimationDecoration
 * 
 * */
public abstract class DecorationElement extends ActorElement {
	public TextureRegion[] textures;
	public float x1, y1, x2, y2; 
	
	@Override
	public short getElementType() {
		return Constant.DECORATION;
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		x1 = Float.parseFloat(data[i++]);
		y1 = Float.parseFloat(data[i++]);
		x2 = Float.parseFloat(data[i++]);
		y2 = Float.parseFloat(data[i++]);
		// findRegion returns null for a name that is missing from the atlas, which leaves that
		// slot null.
		textures = new TextureRegion[fileName.length];
		for (int j = 0, l = textures.length; j<l; j++) // 贴图数据
			textures[j] = JalneTorGame.plantAtlas.findRegion(fileName[j]);
		return i;
	}
}
