/*
 * Monster template built on the animal record: it adds a list of action start ids, an action end
 * id, aggression, fight and sleep flags, a level and a drop script, and answers the animal queries
 * from those fields.
 */
package com.jalnetor.actor.element;

import com.badlogic.gdx.math.MathUtils;
import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.Monster;
import com.jalnetor.game.JalneTorGame;

/**怪物
 * 
 * 
 * @see Monster
 * 
 * */
public class MonsterElement extends AnimalElement {
	public boolean aggressive, canFight, sleep;
	
	public int actEnd, level;
	public int[] actBegin;
	
	public String dropScript;
	
	@Override
	public boolean canFight() {
		return canFight;
	}
	
	@Override
	public boolean changeActive(int num) {
		// True when num equals the configured end action.
		return num==actEnd;
	}
	
	public int getActBegin() {
		// MathUtils.random(int) includes its bound, so random(length-1) can pick any index; e.g.
		// actBegin {2, 5} returns 2 or 5.
		int i = MathUtils.random(actBegin.length-1);
		return actBegin[i];
	}
	
	@Override
	public boolean getAggressive() {
		return aggressive;
	}
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		JalneTorGame.assetManager.load(dropScript, CompiledScript.class);
	}
	
	@Override
	public Monster newActor() {
		return new Monster(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		// action
		String[] tmp = data[i++].split(",");
		actBegin = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) actBegin[j] = Integer.parseInt(tmp[j]);
		actEnd = Integer.parseInt(data[i++]);
		
		aggressive = Boolean.parseBoolean(data[i++]);
		canFight = Boolean.parseBoolean(data[i++]);
		sleep = Boolean.parseBoolean(data[i++]);
		level = Integer.parseInt(data[i++]);
		dropScript = data[i++];
		return i;
	}
	
	@Override
	public boolean sleep() {
		return sleep;
	}
	
	@Override
	public void unloadAsset() {
		super.unloadAsset();
		JalneTorGame.assetManager.unload(dropScript);
	}
}
