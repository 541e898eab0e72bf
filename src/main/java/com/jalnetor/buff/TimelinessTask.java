/*
 * Counts its worked seconds in sec. sec is saved along with totalSec, so a reloaded task resumes
 * its count.
 */
package com.jalnetor.buff;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

/**
 * A BuffTask that works for its first totalSec seconds only, then finishes.
 */
public class TimelinessTask extends BuffTask {
	int totalSec;
	// Seconds already worked.
	int sec;

	public TimelinessTask(int processId, float perSec, int totalSec) {
		super(processId, perSec);
		this.totalSec = totalSec;
	}

	@Override
	public boolean secChanged(BuffListener listener) {
		// A totalSec of 0 or less finishes at once without working.
		if (sec >= totalSec) {
			return false;
		}
		sec++;
		listener.addValue(processId, perSec);
		// Returns false right after the last working second, so Buff drops the task in that same
		// second. With totalSec 2 it works twice, then sec is 2 and false comes back.
		return sec < totalSec;
	}

	@Override
	public int getType() {
		return Constant.TIMELINESSTASK;
	}

	@Override
	public void load(DataInput input) throws IOException {
		super.load(input);
		totalSec = input.readInt(true);
		sec = input.readInt(true);
	}

	@Override
	public void save(DataOutput output) throws IOException {
		super.save(output);
		output.writeInt(totalSec, true);
		output.writeInt(sec, true);
	}
}
