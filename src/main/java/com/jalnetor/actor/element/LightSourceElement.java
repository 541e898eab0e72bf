/*
 * Build template for light-giving structures: it reads brightness thresholds, a distance per
 * brightness step, a maximum burn value, a dispose flag and a script path. getLevel maps a burn
 * value to a step index, and getDistance looks up the distance for a step.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.LightSource;
import com.jalnetor.actor.MyActor;
import com.jalnetor.game.JalneTorGame;

/**提供灯光的建筑
 * 
 * 
 * 
 * */
public class LightSourceElement extends BuildElement {
	/** 火光等级*/
	private int[] level;
	/** 火光距离*/
	private int[] distance;
	/**燃烧时间最大值*/
	private float burnValue;
	/**是否销毁*/
	private boolean dispose;
	
	public String script;
	
	public float getDefaultValue() {
		return burnValue;
	}
	
	/**获得火光距离
	 * 
	 * @param level: 火光等级
	 * 
	 * @return 火光距离
	 * */
	public int getDistance(int level) {
		// level must be a valid index into distance, or ArrayIndexOutOfBoundsException is thrown.
		return distance[level];
	}
	
	/**获得燃材亮度
	 * 
	 * @param value:当前燃烧值
	 * 
	 * @return 当前亮度
	 * */
	public int getLevel(float value) {
		// Returns the first index whose threshold is at least value; e.g. with level {10, 20, 30},
		// value 15 gives 1, and value 35 falls through and gives 2.
		for (int i = 0, l = level.length; i<l; i++) {
			if (value <= level[i]) return i;
		}
		return level.length-1;
	}
	
	public boolean isDispose() {
		return dispose;
	}
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(script, CompiledScript.class);
	}
	
	@Override
	public MyActor newActor() {
		return new LightSource(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		String[] tmp = data[i++].split(",");
		level = new int[tmp.length];
		for (int j = 0, l = level.length; j<l; j++) level[j] = Integer.parseInt(tmp[j]);
		tmp = data[i++].split(",");
		distance = new int[tmp.length];
		for (int j = 0, l = distance.length; j<l; j++) distance[j] = Integer.parseInt(tmp[j]);
		burnValue = Float.parseFloat(data[i++]);
		dispose = Boolean.parseBoolean(data[i++]);
		script = data[i++];
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		JalneTorGame.assetManager.unload(script);
	}
}
