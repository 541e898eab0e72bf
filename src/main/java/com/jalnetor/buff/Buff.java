/*
 * Holds a list of BuffTasks and a countdown. Each secChanged call runs every task against the
 * listener, drops finished ones, then counts time down. The listener must be set before isActive
 * or secChanged is called, and it is not saved. save and load cover level, time, recoveryRate,
 * nextPath and the tasks, each task behind its type tag, so a loaded buff needs setListener again.
 */
package com.jalnetor.buff;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

/**
 * A status effect such as poison, made and set up by scripts (newBuff, setLevel, setBuffTime,
 * setRecoveryRate, setNextBuff and the task methods). Each second its tasks change the listener's
 * attributes; when its time runs out it ends through listener.end(this, recoveryRate).
 */
public class Buff {
	// Face skin name, UI icon "btn2_"+name, and the key of findBuff.
	public String name;
	// Script run when the buff ends and the recovery roll fails.
	public String nextPath;

	BuffListener listener;
	Array<BuffTask> tasks = new Array<BuffTask>();
	int level;
	// Seconds left; 0 or less lasts until removeBuff.
	int time;
	float recoveryRate;
	/**
	 * Set once, when time reaches 0. It is not saved, so a loaded buff starts active again.
	 */
	boolean ended;

	public Buff(String name) {
		this.name = name;
	}

	public void addTask(BuffTask task) {
		tasks.add(task);
	}

	// Drops every task; level, time and the next script stay.
	public void clear() {
		tasks.clear();
	}

	public int getLevel() {
		return level;
	}

	public float getRecoveryRate() {
		return recoveryRate;
	}

	public int getTime() {
		return time;
	}

	public boolean isActive() {
		// Reads listener, so it throws NullPointerException if setListener has not been called.
		return !ended && listener.active();
	}

	/**
	 * Field order must match save(); the name is read by GameScreen before this.
	 */
	public void load(DataInput input) throws IOException {
		// Appends to tasks without clearing them, so load into a fresh Buff.
		level = input.readInt(true);
		time = input.readInt(false);
		recoveryRate = input.readFloat();
		nextPath = input.readString();
		int size = input.readInt(true);
		for (int i = 0; i < size; i++) {
			BuffTask task;
			// The zero constructor arguments are overwritten by task.load. An unknown tag falls
			// back to a plain BuffTask.
			switch (input.readInt(true)) {
			case Constant.LOOPTASK:
				task = new LoopTask(0, 0, 0, 1);
				break;
			case Constant.TIMELINESSTASK:
				task = new TimelinessTask(0, 0, 0);
				break;
			default:
				task = new BuffTask(0, 0);
				break;
			}
			task.load(input);
			tasks.add(task);
		}
	}

	public void save(DataOutput output) throws IOException {
		output.writeInt(level, true);
		output.writeInt(time, false);
		output.writeFloat(recoveryRate);
		output.writeString(nextPath);
		// Each task is preceded by its getType tag, which load switches on.
		output.writeInt(tasks.size, true);
		for (BuffTask task : tasks) {
			output.writeInt(task.getType(), true);
			task.save(output);
		}
	}

	/**
	 * One game second: every task works once (finished ones are dropped), then the time counts
	 * down and the buff ends when it reaches 0.
	 */
	public void secChanged() {
		// Walks backwards so removeIndex never shifts a task that has not been visited yet.
		for (int i = tasks.size - 1; i >= 0; i--) {
			if (!tasks.get(i).secChanged(listener)) {
				tasks.removeIndex(i);
			}
		}
		if (time > 0) {
			time--;
			if (time == 0) {
				// Set before end is called, so isActive is already false inside end. With time 5
				// this happens on the fifth call.
				ended = true;
				// Without a next script there is nothing to roll for.
				listener.end(this, nextPath == null ? 1 : recoveryRate);
			}
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setListener(BuffListener listener) {
		this.listener = listener;
	}

	public void setNext(String nextPath) {
		this.nextPath = nextPath;
	}

	public void setRecoveryRate(float recoveryRate) {
		this.recoveryRate = recoveryRate;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
