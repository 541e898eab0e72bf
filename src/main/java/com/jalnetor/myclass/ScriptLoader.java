/*
 * Lets an AssetManager load script files as CompiledScript assets. All work happens in loadSync,
 * which reads the resolved file and hands the stream to CompiledScript.loadCompiledTeaCode;
 * loadAsync does nothing and no dependencies are declared.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.torvomex.tea.CompiledScript;

import java.io.IOException;
import java.io.InputStream;

public class ScriptLoader extends AsynchronousAssetLoader<CompiledScript, ScriptLoader.ScriptParameter> {

    public ScriptLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ScriptParameter parameter) {

    }

    @Override
    public CompiledScript loadSync(AssetManager manager, String fileName, FileHandle file, ScriptParameter parameter) {
        InputStream in=file.read();
        try {
           return  CompiledScript.loadCompiledTeaCode(in);
        } catch (IOException e) {
            // An IOException is rethrown unchecked with the file name attached, so the manager
            // reports it as a load failure.
            throw new GdxRuntimeException("Couldn't load script: " + fileName, e);
        } finally {
            // Runs on success and on failure, so the stream is always closed.
            StreamUtils.closeQuietly(in);
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ScriptParameter parameter) {
        // Null tells the manager there is nothing to load first.
        return null;
    }

    /**
     * Carries no options; it only fills the loader's parameter type.
     */
    static public class ScriptParameter extends AssetLoaderParameters<CompiledScript> {

    }

}
