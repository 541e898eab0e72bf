// Stands in for the missing part of the PSD layout library: a picture layer.
package psd;

public class Pic extends Element {

	/** Region name in the file's atlas, or a Texture path when the file has no atlas. */
	public String textureName;

	transient PsdFile psdFile;

	public PsdFile getPsdFile() {
		return psdFile;
	}
}
