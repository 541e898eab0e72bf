// Stands in for Spine's SkeletonDataLoader, which spine-libgdx 3.6.53.1 lacks: an AssetManager loader that reads a
// Spine JSON skeleton <name>.json with the <name>.atlas beside it (loaded first, as a dependency).
package com.esotericsoftware.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, AssetLoaderParameters<SkeletonData>> {

	public SkeletonDataLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	static String atlasPath (String fileName) {
		int dot = fileName.lastIndexOf('.');
		return (dot < 0 ? fileName : fileName.substring(0, dot)) + ".atlas";
	}

	/**
	 * The parameter is ignored and the file is always parsed as JSON. Spine's own loader also
	 * reads binary .skel files and applies the scale and atlas name from its parameter.
	 */
	public SkeletonData load (AssetManager assetManager, String fileName, FileHandle file,
		AssetLoaderParameters<SkeletonData> parameter) {
		TextureAtlas atlas = assetManager.get(atlasPath(fileName), TextureAtlas.class);
		return new SkeletonJson(atlas).readSkeletonData(file);
	}

	@SuppressWarnings("rawtypes")
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file,
		AssetLoaderParameters<SkeletonData> parameter) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		deps.add(new AssetDescriptor<TextureAtlas>(atlasPath(fileName), TextureAtlas.class));
		return deps;
	}
}
