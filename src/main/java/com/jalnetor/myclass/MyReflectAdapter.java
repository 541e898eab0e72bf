/*
 * Turns parsed layout elements into scene2d actors. Folders whose layer name starts with "btn"
 * become PsdButton, those starting with "ck" become BlankBox, and other folders become PsdGroup;
 * pictures become PsdTexture and text becomes PsdLabel. The adapter passes itself into each
 * container it builds, and every actor takes the element's visibility and layer name.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import psd.Element;
import psd.Folder;
import psd.Pic;
import psd.Text;
import psd.framework.BlankBox;
import psd.framework.PsdReflectAdapter;
import psd.reflect.PsdButton;
import psd.reflect.PsdGroup;
import psd.reflect.PsdLabel;
import psd.reflect.PsdTexture;

public class MyReflectAdapter extends PsdReflectAdapter{

	@Override
	public Actor onReflectElement(PsdGroup group, Element element,
			AssetManager assetManager) throws Exception {
		Actor actor=null;
		if (element instanceof Folder) {
			Folder folder = (Folder) element;
			if(folder.layerName.startsWith("btn"))//按钮
				actor = new PsdButton(folder, assetManager,this);
			else if(folder.layerName.startsWith("ck"))
				actor = new BlankBox(folder, assetManager,this);
			else {
				actor = new PsdGroup(folder, assetManager, this);
			}
		} else {
			if (element instanceof Pic) {
				Pic pic = (Pic) element;
				actor = new PsdTexture(pic, assetManager);
			} else if (element instanceof Text) {
				Text text = (Text) element;
				actor = new PsdLabel(text);
			} else {
				Folder folder = (Folder) element;
				if(folder.layerName.startsWith("btn"))//按钮
					actor = new PsdButton(folder, assetManager,this);
				else if(folder.layerName.startsWith("ck"))
					actor = new BlankBox(folder, assetManager,this);
				else {
					actor = new PsdGroup(folder, assetManager, this);
					// Only groups reached by this branch ignore touches on themselves while still
					// passing touches to their children.
					actor.setTouchable(Touchable.childrenOnly);
				}
			}
		}
		// Copying the layer name lets other code find the actor later by name.
		actor.setVisible(element.isVisible);
		actor.setName(element.layerName);
		return actor;
	}

	@Override
	protected void onCreate(PsdGroup group) {
	}

}
