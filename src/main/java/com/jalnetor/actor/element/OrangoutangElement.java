/*
 * Non-combat animal template: every behaviour query answers false, and readData adds two
 * comma-separated integer lists, growTime and feedNum, after the animal record.
 */
package com.jalnetor.actor.element;

import com.jalnetor.actor.Orangoutang;

/**猩猩
 * 
 * @see Orangoutang
 * 
 * */
public class OrangoutangElement  extends AnimalElement {
	
	// 成长时间
	public int[] growTime, feedNum;
	
	@Override
	public boolean canFight() {
		return false;
	}

	@Override
	public boolean changeActive(int num) {
		return false;
	}
	
	@Override
	public boolean getAggressive() {
		return false;
	}
	
	@Override
	public Orangoutang newActor() {
		return new Orangoutang(this);
	}
	
	@Override
	public int readData(String[] data) {
		int i = super.readData(data);
		// Both lists are parsed the same way, e.g. "30,60" gives {30, 60}; their lengths are not
		// checked against each other.
		String[] tmp = data[i++].split(",");
		growTime = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) growTime[j] = Integer.parseInt(tmp[j]);
		tmp = data[i++].split(",");
		feedNum = new int[tmp.length];
		for (int j = 0; j<tmp.length; j++) feedNum[j] = Integer.parseInt(tmp[j]);
				
		return i;
	}

	@Override
	public boolean sleep() {
		return false;
	}
}
