// Stands in for the missing part of the PSD layout library: on-demand asset loading and the layout path of a listener.
package psd.framework;

import com.badlogic.gdx.assets.AssetManager;

import psd.reflect.PsdAn;
import psd.reflect.PsdReflectListener;

public class PsdReflectUtil {

	/** Loads the asset now if the manager does not hold it yet. */
	public static <T> T load(AssetManager am, String path, Class<T> type) {
		if (!am.isLoaded(path, type)) {
			am.load(path, type);
			am.finishLoadingAsset(path);
		}
		return am.get(path, type);
	}

	/** An adapter's getPsdJsonPath(), otherwise the @PsdAn value on the listener's class. */
	public static String getPsdJsonPath(PsdReflectListener listener) {
		if (listener instanceof PsdReflectAdapter)
			return ((PsdReflectAdapter) listener).getPsdJsonPath();
		return listener.getClass().getAnnotation(PsdAn.class).value();
	}
}
