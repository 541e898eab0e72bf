/*
 * Shared template for creatures with per-state Spine skeletons. readData extends the base record
 * with per-state sizes, a direction flag and combat and movement stats; linkAsset turns the loaded
 * skeleton files into SkeletonData, and unloadAsset drops them again. Subclasses answer the
 * fighting, action-switch, sleep and aggression questions through the four abstract queries. Calls
 * go loadAsset, then linkAsset once loaded has reached 2; unloadAsset resets the state so linking
 * can happen again.
 */
package com.jalnetor.actor.element;

import com.esotericsoftware.spine.SkeletonData;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

/**动物
 * 
 * @see Animal
 * 
 * 
 * */
public abstract class AnimalElement extends ActorElement {
	/**
	 * One skeleton per fileName entry, in the same order; null until linkAsset succeeds and again
	 * after unloadAsset.
	 */
	public SkeletonData[] skeletonData;
	
	public int[] width, height;
	
	// 是否纯方向
	public boolean pureDirection;
	
	// 属性
	public int health, warnRange, followRange, attackValue, attackRange, defenceValue, walkSpeed, runSpeed;
	public float attackInterval;
	
	/**是否可以战斗
	 * 
	 * */
	public abstract boolean canFight();
	
	/**主动调用切换动作
	 * 
	 * @return 是否结束动画
	 * */
	public abstract boolean changeActive(int num);
	
	/**睡眠动作
	 * 
	 * @return 是否进入睡眠
	 * */
	public abstract boolean sleep();
	
	/**是否主动攻击
	 * */
	public abstract boolean getAggressive();
	
	@Override
	public short getElementType() {
		return Constant.ANIMAL;
	}
	
	@Override
	public boolean linkAsset() {
		// The base call is true only the first time after loaded reaches 2, so the array is built
		// once per link cycle.
		if (super.linkAsset()) {
			skeletonData = new SkeletonData[fileName.length];
			for (int i = 0, l = skeletonData.length; i<l; i++) { // 动画数据
				skeletonData[i] = JalneTorGame.assetManager.get(fileName[i]);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		
		// Width and height are comma-separated lists, e.g. "40,60" gives width {40, 60}; a
		// non-integer entry throws NumberFormatException.
		String[] tmp = data[i++].split(",");
		width = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) width[j] = Integer.parseInt(tmp[j]);
		
		tmp = data[i++].split(",");
		height = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) height[j] = Integer.parseInt(tmp[j]);
		
		pureDirection = Boolean.parseBoolean(data[i++]);
		
		// The stats follow in this fixed order, and attackInterval is the only float among them.
		health = Integer.parseInt(data[i++]);
		warnRange = Integer.parseInt(data[i++]);
		followRange = Integer.parseInt(data[i++]);
		attackValue = Integer.parseInt(data[i++]);
		attackRange = Integer.parseInt(data[i++]);
		attackInterval = Float.parseFloat(data[i++]);
		defenceValue = Integer.parseInt(data[i++]);
		walkSpeed = Integer.parseInt(data[i++]);
		runSpeed = Integer.parseInt(data[i++]);
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		skeletonData = null;
	}
}
