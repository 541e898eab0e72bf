/*
 * Reuses TimelinessTask's totalSec and sec, but here sec is the position within the cycle, running
 * from 0 to secPerLoop-1. secChanged never returns false.
 */
package com.jalnetor.buff;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

/**
 * Repeats a cycle of secPerLoop seconds and works in the first totalSec seconds of each cycle; it
 * never finishes. Example: totalSec 2, secPerLoop 5 works in seconds 1, 2, 6, 7, 11, 12...
 */
public class LoopTask extends TimelinessTask {
	int secPerLoop;

	public LoopTask(int processId, float perSec, int totalSec, int secPerLoop) {
		super(processId, perSec, totalSec);
		this.secPerLoop = secPerLoop;
	}

	@Override
	public boolean secChanged(BuffListener listener) {
		// Trace for totalSec 1 and secPerLoop 3: position 0 works, positions 1 and 2 are idle,
		// then it wraps back to 0.
		if (sec < totalSec) {
			listener.addValue(processId, perSec);
		}
		// A secPerLoop of 0 throws ArithmeticException here. A totalSec at or above secPerLoop
		// works every second.
		sec = (sec + 1) % secPerLoop;
		return true;
	}

	@Override
	public int getType() {
		return Constant.LOOPTASK;
	}

	@Override
	public void load(DataInput input) throws IOException {
		super.load(input);
		// Written after the parent's fields, so it is read last.
		secPerLoop = input.readInt(true);
	}

	@Override
	public void save(DataOutput output) throws IOException {
		super.save(output);
		output.writeInt(secPerLoop, true);
	}
}
