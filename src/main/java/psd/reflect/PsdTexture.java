/*
 * Draws one texture region for a PSD picture, taken from the PSD file's atlas when it has one and
 * loaded as a standalone texture otherwise. setTexture records the region's full texture
 * coordinates. The percent setters use those coordinates to crop the region to a fraction of its
 * width or height and resize the actor to match. draw renders the region with the actor's tint,
 * origin, scale and rotation.
 */
package psd.reflect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import psd.Pic;
import psd.PsdFile;
import psd.framework.PsdReflectUtil;

public class PsdTexture extends Actor {

	protected final Pic psdPic;
	private TextureRegion textureRegion;
	private float u, u2, v, v2;

	public PsdTexture(Pic pic, AssetManager assetManager) {
		super();
		this.psdPic = pic;
		setTexture(getTexture(pic.getPsdFile(), pic, assetManager));
	}

	public PsdTexture(TextureRegion texture) {
		super();
		this.psdPic = null;
		setTexture(texture);
	}

	protected static final TextureRegion getTexture(final PsdFile psdFile, final Pic pic, AssetManager assetManager) {
		// A null manager falls back to the one shared through PsdGroup.
		if (assetManager == null)
			assetManager = PsdGroup.getAssetManager();
		// Stays null when the atlas lacks the named region or the picture has no texture name; the
		// linear filter is set on the whole texture, so it applies to every region sharing it.
		TextureRegion textureRegion = null;
		if (psdFile != null && psdFile.atlas != null) {
			final TextureAtlas textureAtlas = PsdReflectUtil.load(assetManager, psdFile.getAtlasPath(), TextureAtlas.class);
			final TextureAtlas.AtlasRegion atlasRegion = textureAtlas.findRegion(pic.textureName);
			if (atlasRegion != null) {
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

	public void draw(Batch batch, float parentAlpha) {
		Color color = this.getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = this.getX();
		float y = this.getY();
		float scaleX = this.getScaleX();
		float scaleY = this.getScaleY();

		batch.draw(this.textureRegion, x, y, this.getOriginX(), this.getOriginY(), this.getWidth(), this.getHeight(), scaleX, scaleY,
				this.getRotation());
	}

	public void setPercentX(float percent) {
		// Cropping starts from the stored full U range, so calls never compound: with u 0, u2 0.5
		// and percent 0.5, U2 becomes 0.25, which keeps the left half.
		this.textureRegion.setU2(u + (u2 - u) * percent);
		this.setWidth(this.textureRegion.getRegionWidth());
	}

	public void setPercentY(float percent) {
		// V is the top edge, so moving it keeps the bottom part: v 0, v2 1 and percent 0.25 give V
		// 0.75, which shows the bottom quarter.
		this.textureRegion.setV(v2 - (v2 - v) * percent);
		this.setHeight(this.textureRegion.getRegionHeight());
	}

	public void setTexture(TextureRegion tr) {
		textureRegion = tr;
		u = textureRegion.getU();
		v = textureRegion.getV();
		u2 = textureRegion.getU2();
		v2 = textureRegion.getV2();
		setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
	}
}
