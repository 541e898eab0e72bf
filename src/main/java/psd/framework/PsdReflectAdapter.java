/*
 * Saves the reflected group before calling the subclass's onCreate, so getSource already returns
 * it during onCreate and after.
 */
package psd.framework;

import psd.reflect.PsdGroup;
import psd.reflect.PsdReflectListener;

/**
 * @see PsdReflectListener
 */
public abstract class PsdReflectAdapter implements PsdReflectListener {

	private PsdGroup source;
	
	
	abstract protected void onCreate(PsdGroup source);
	
	@Override
	public final void onReflectSuccess(PsdGroup source) {
		this.source = source;
		onCreate(source);
	}
	
	protected PsdGroup getSource() {
		return source;
	}
	
	protected String getPsdJsonPath() {
		return null;
	}
}
