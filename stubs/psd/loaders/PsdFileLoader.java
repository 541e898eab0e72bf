// Stands in for the missing part of the PSD layout library: the AssetManager loader of layout JSON files.
package psd.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import psd.PsdFile;

public class PsdFileLoader extends SynchronousAssetLoader<PsdFile, PsdFileLoader.PsdFileParameter> {

	public PsdFileLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public PsdFile load(AssetManager assetManager, String fileName, FileHandle file, PsdFileParameter parameter) {
		PsdFile psdFile = new Json().fromJson(PsdFile.class, file);
		psdFile.init(fileName);
		return psdFile;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PsdFileParameter parameter) {
		return null;
	}

	public static class PsdFileParameter extends AssetLoaderParameters<PsdFile> {
	}
}
