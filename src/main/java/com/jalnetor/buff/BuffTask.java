/*
 * Base of the task hierarchy: a fixed change per second to one attribute index, which may be
 * negative. Subclasses override secChanged to limit when it works. They extend getType, save and
 * load, always calling super first so the base fields lead each record.
 */
package com.jalnetor.buff;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

/**
 * Adds perSec to attribute processId every second, for as long as its buff lasts.
 */
public class BuffTask {
	int processId;
	float perSec;

	public BuffTask(int processId, float perSec) {
		this.processId = processId;
		this.perSec = perSec;
	}

	/**
	 * Called once a game second; returns false when the task has finished and can be dropped.
	 */
	public boolean secChanged(BuffListener listener) {
		listener.addValue(processId, perSec);
		// Always true, so a plain task is removed only by Buff.clear.
		return true;
	}

	// Type tag written before the task, so load can rebuild the right class.
	public int getType() {
		return Constant.BUFFTASK;
	}

	public void load(DataInput input) throws IOException {
		processId = input.readInt(true);
		perSec = input.readFloat();
	}

	public void save(DataOutput output) throws IOException {
		output.writeInt(processId, true);
		output.writeFloat(perSec);
	}
}
