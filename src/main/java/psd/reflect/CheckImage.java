/*
 * Groups a single PsdTexture built from the given picture and asset manager.
 */
package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import psd.Pic;

public class CheckImage extends Group {

	public CheckImage(Pic pic, AssetManager assetManager) {
		super();

		addActor(new PsdTexture(pic, assetManager));
	}

}
