package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import psd.Pic;
import psd.PsdFile;
import psd.framework.PsdReflectUtil;

/** A convenience PSD image that sizes itself to the specified Psd.Pic. */
public class PsdImage extends Image {

	protected final Pic psdPic;

	public PsdImage(Pic pic) {
		this(pic, null);
	}

	/** Creates an image of the specified Psd.Pic and with the specified AssetManager.
	 * @param assetManager if null, the shared PsdGroup asset manager is used */
	public PsdImage(Pic pic, AssetManager assetManager) {
		// getTexture is a static helper because the region has to be ready before super runs.
		super(getTexture(pic.getPsdFile(), pic, assetManager));
		this.psdPic = pic;
	}

	/**
	 * The PSD's atlas comes first, looked up by textureName. Without an atlas, textureName is
	 * loaded as a standalone texture. The result is null if the atlas lacks the region or the name
	 * is null or empty.
	 */
	protected static final TextureRegion getTexture(final PsdFile psdFile, final Pic pic, AssetManager assetManager) {
		if (assetManager == null)
			assetManager = PsdGroup.getAssetManager();
		TextureRegion textureRegion = null;
		if (psdFile != null && psdFile.atlas != null) {
			final TextureAtlas textureAtlas = PsdReflectUtil.load(assetManager, psdFile.getAtlasPath(), TextureAtlas.class);
			final TextureAtlas.AtlasRegion atlasRegion = textureAtlas.findRegion(pic.textureName);
			if (atlasRegion != null) {
				// The filter is set on the whole atlas texture, so it applies to every region
				// sharing that page.
				atlasRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				textureRegion = new TextureRegion(atlasRegion);
			}
		} else if (pic.textureName != null && pic.textureName.length() > 0) {
			final Texture texture = PsdReflectUtil.load(assetManager, pic.textureName, Texture.class);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			textureRegion = new TextureRegion(texture);
		}

		return textureRegion;
	}

	public Pic getPsdPic() {
		return this.psdPic;
	}
}
