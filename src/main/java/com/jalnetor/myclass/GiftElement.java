/*
 * Parses one gift row: column 0 is skipped, column 1 is the name, and column 2 is a min,max amount
 * pair.
 */
package com.jalnetor.myclass;

public class GiftElement {

	public String name;
	public int minNum;
	public int maxNum;

	public void readData(String[] msg) {
		int offset = 1;
		name = msg[offset++];
		String[] num = msg[offset++].split(",");
		minNum = Integer.valueOf(num[0]);
		maxNum = Integer.valueOf(num[1]);
	}
}
