// Stands in for the missing part of the PSD layout library: a folder layer as a Group, and the building of a layout.
package psd.reflect;

import java.lang.reflect.Field;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.jalnetor.game.JalneTorGame;

import psd.Element;
import psd.Folder;
import psd.PsdFile;
import psd.framework.PsdReflectUtil;

public class PsdGroup extends Group {

	public static AssetManager getAssetManager() {
		return JalneTorGame.assetManager;
	}

	/** Loads the listener's layout, builds it, sets the listener's @PsdAn fields and calls onReflectSuccess. */
	public static PsdGroup reflect(PsdReflectListener listener) {
		AssetManager am = getAssetManager();
		PsdFile psdFile = PsdReflectUtil.load(am, PsdReflectUtil.getPsdJsonPath(listener), PsdFile.class);
		PsdGroup group = new PsdGroup(psdFile, am, listener);
		for (Field field : listener.getClass().getDeclaredFields()) {
			PsdAn an = field.getAnnotation(PsdAn.class);
			if (an == null)
				continue;
			field.setAccessible(true);
			try {
				field.set(listener, group.findActor(an.value().length() > 0 ? an.value() : field.getName()));
			} catch (IllegalAccessException ex) {
				throw new GdxRuntimeException(ex);
			}
		}
		listener.onReflectSuccess(group);
		return group;
	}

	/** Named and sized as the folder; its children are built in order through the listener. */
	public PsdGroup(Folder folder, AssetManager assetManager, PsdReflectListener listener) {
		setName(folder.layerName);
		setSize(folder.width, folder.height);
		for (Element e : folder.children) {
			try {
				Actor actor = listener.onReflectElement(this, e, assetManager);
				actor.setPosition(e.x, e.y);
				addActor(actor);
			} catch (Exception ex) {
				throw new GdxRuntimeException("Cannot reflect " + e.layerName, ex);
			}
		}
	}
}
