/*
 * Nothing in this class changes time; it is a public counter.
 */
package com.jalnetor.world;

/**
 * 等待出生的种子，time为剩余的更新次数（小时），到0时孵化。
 */
public class Seed {
	public int time;

	public Seed(int time) {
		this.time = time;
	}
}
