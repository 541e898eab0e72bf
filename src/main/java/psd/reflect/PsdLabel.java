/*
 * Shows a PSD text layer's string as a centred label, coloured from its RGBA fields and always
 * drawn with the font at font/number/number.fnt.
 */
package psd.reflect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.JalneTorGame;

import psd.Text;

/** A convenience PSD label that sizes itself to the specified Psd.Text. */
public class PsdLabel extends Label {

	protected final Text psdText;

	public PsdLabel(Text text) {
		super(text.text, getLabelStyle(text));
		this.psdText = text;
		this.setAlignment(Align.center);
		
	}

	private static final LabelStyle getLabelStyle(Text text) {
		// The font must already be loaded in the game's shared asset manager, because
		// AssetManager.get throws for an asset it has not loaded.
		return new LabelStyle(JalneTorGame.assetManager.get("font/number/number.fnt",BitmapFont.class),new Color(text.r, text.g, text.b, text.a));
	}

	public Text getPsdText() {
		return this.psdText;
	}
}
