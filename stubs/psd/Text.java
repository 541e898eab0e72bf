// Stands in for the missing part of the PSD layout library: a text layer.
package psd;

public class Text extends Element {

	public String text = "";

	/** Colour, each 0..1. */
	public float r = 1, g = 1, b = 1, a = 1;
}
