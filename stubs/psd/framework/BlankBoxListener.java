// Stands in for the missing part of the PSD layout library: told whenever a BlankBox's material changes.
package psd.framework;

public interface BlankBoxListener {

	void materialChanged();
}
