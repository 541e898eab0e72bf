/*
 * Adds scaling per type to RefreshData: four count rates and four time rates, read from two extra
 * columns and indexed by type 0 to 3.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.math.MathUtils;

public class SeasonalRefreshData extends RefreshData{
	
	protected float[] numRate=new float[4];
  	protected float[] timeRate=new float[4];

	@Override
	public int getRefreshTime(int type){
		// Example: refreshTime 10 with timeRate 1.5 gives floor(15.0), which is 15.
		return MathUtils.floor(refreshTime*timeRate[type]);
	}
	
	@Override
	public int getMaxNum(float size,int type) {
		// With density 0.5, size 20 and numRate 0.8, the result is floor(8.0), which is 8. type
		// must be 0 to 3.
		return MathUtils.floor(density*size*numRate[type]);
	}
	
	@Override
	public int readData(String[] str) {
		int i = super.readData(str);
		// After the base fields come two comma-separated lists, each needing at least four values,
		// one per type.
		String[] strs=str[i++].split(",");
		for(int k=0;k<numRate.length;k++) {
			numRate[k]=Float.parseFloat(strs[k]);
		}
		
		strs=str[i++].split(",");
		for(int k=0;k<timeRate.length;k++) {
			// Time rates are parsed as floats, so a value like "1.5" is allowed.
			timeRate[k]=Float.parseFloat(strs[k]);
		}
		// The returned index points past both lists, so a subclass can read on from there. Lists
		// shorter than four throw ArrayIndexOutOfBoundsException.
		return i;
	}
}
