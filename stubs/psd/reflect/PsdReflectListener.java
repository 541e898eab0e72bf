// Stands in for the missing part of the PSD layout library: makes the actor of each layer.
package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import psd.Element;

public interface PsdReflectListener {

	Actor onReflectElement(PsdGroup psdGroup, Element element, AssetManager assetManager) throws Exception;

	/** Called once, for the root, after the @PsdAn fields are set. */
	void onReflectSuccess(PsdGroup group);
}
