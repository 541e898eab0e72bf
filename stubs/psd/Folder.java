// Stands in for the missing part of the PSD layout library: a folder layer, its children listed back to front.
package psd;

import com.badlogic.gdx.utils.Array;

public class Folder extends Element {

	public Array<Element> children = new Array<Element>();
}
