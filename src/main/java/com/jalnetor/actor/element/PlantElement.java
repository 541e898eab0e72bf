/*
 * Base for harvestable plants: after the shared record it reads the collectTime and growAge lists,
 * a harvest way code and a drop script path, and loads and unloads that script with the base
 * assets.
 */
package com.jalnetor.actor.element;

import com.torvomex.tea.CompiledScript;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

/**植物
 * 
 * 有生长周期
 * 
 * 收获指令 : 
 * [action] [ who ]
 * 
 * @see Plant
 * 		Tree
 * 
 * */
public abstract class PlantElement extends ActorElement {
	public int[] collectTime, growAge; // 生长至对应时间不可再生长
	public short way; // 收获方式
	
	public String dropScript;
	
	@Override
	public short getElementType() {
		return Constant.PLANT;
	}
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(dropScript, CompiledScript.class);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		// Both lists are comma-separated integers, and the way code must fit in a short or
		// Short.parseShort throws.
		String[] tmp = data[i++].split(",");
		collectTime = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) collectTime[j] = Integer.parseInt(tmp[j]);
		tmp = data[i++].split(",");
		growAge = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) growAge[j] = Integer.parseInt(tmp[j]);
		way = Short.parseShort(data[i++]);
		dropScript = data[i++];
		return i;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		// Paired with the script load in loadAsset.
		JalneTorGame.assetManager.unload(dropScript);
	}
}
