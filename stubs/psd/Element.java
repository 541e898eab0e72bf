// Stands in for the missing part of the PSD layout library: the base of the layer tree read from a layout JSON.
package psd;

public class Element {

	public String layerName;

	public boolean isVisible = true;

	/** Bottom-left corner relative to the parent folder (y up), and size. */
	public float x, y, width, height;
}
