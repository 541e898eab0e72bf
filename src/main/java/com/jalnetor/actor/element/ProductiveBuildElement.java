/*
 * Reads one extra flag after the build element's fields and creates ProductiveBuild actors from
 * this element.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.ProductiveBuild;

public class ProductiveBuildElement extends BuildElement {
	public boolean openBuildBox;

	@Override
	public ProductiveBuild newActor() {
		return new ProductiveBuild(this);
	}

	@Override
	public int readData(String[] data) {
		int index = super.readData(data);
		// Boolean.parseBoolean gives true only for "true" in any case; any other text gives false.
		openBuildBox = Boolean.parseBoolean(data[index++]);
		return index;
	}

}
