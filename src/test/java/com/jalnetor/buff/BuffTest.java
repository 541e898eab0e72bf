/*
 * Drives Buff with a Player listener that only adds up attribute changes and records end. The
 * tests check task timing, a save and load partway through, the roll threshold when there is no
 * next script, and that a buff without time never ends and becomes inactive for a dead player.
 */
package com.jalnetor.buff;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class BuffTest {
	/** Stands where GameScreen does: sums the attribute changes and records the end. */
	static class Player implements BuffListener {
		float[] values = new float[7];
		Buff ended;
		/**
		 * -1 shows that end was never called.
		 */
		float maxDeath = -1;
		boolean alive = true;

		public boolean active() { return alive; }
		public void addValue(int attrIndex, float value) { values[attrIndex] += value; }
		public void end(Buff buff, float maxDeath) { ended = buff; this.maxDeath = maxDeath; }
	}

	static void run(Buff buff) {
		// As GameScreen.secChanged: only an active buff ticks.
		for (int i = 0; i < 100 && buff.isActive(); i++) buff.secChanged();
	}

	Buff poison(Player p) {
		Buff buff = new Buff("zhongdu");
		buff.setListener(p);
		buff.setLevel(2);
		// Five seconds of life with three tasks: a plain one, one timed for 2 seconds, and a loop
		// that works 1 second in every 3.
		buff.setTime(5);
		buff.setRecoveryRate(0.3f);
		buff.setNext("jiaoben/buff/ct/zhongdu.ct");
		buff.addTask(new BuffTask(0, -1));
		buff.addTask(new TimelinessTask(1, -2, 2));
		buff.addTask(new LoopTask(2, -3, 1, 3));
		return buff;
	}

	@Test
	public void tasksWorkEachSecondUntilTheBuffEndsThroughItsListener() {
		Player p = new Player();
		Buff buff = poison(p);
		run(buff);
		// 5 s of -1; 2 s of -2; the loop works in seconds 1 and 4 of 5.
		assertArrayEquals(new float[] {-5, -4, -6, 0, 0, 0, 0}, p.values, 0);
		assertSame(buff, p.ended);
		// The threshold is the recovery rate because a next script is set.
		assertEquals(0.3f, p.maxDeath, 0);
		assertEquals(0, buff.getTime());
	}

	@Test
	public void aSavedBuffGoesOnWhereItStopped() throws Exception {
		Player p = new Player();
		Buff buff = poison(p);
		buff.secChanged();
		// After two seconds, time is 3, the timed task is spent and dropped, and the loop sits at
		// cycle position 2.
		buff.secChanged();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutput out = new DataOutput(bytes);
		// The name goes first because load starts reading after it.
		out.writeString(buff.name);
		buff.save(out);
		out.flush();

		DataInput in = new DataInput(new ByteArrayInputStream(bytes.toByteArray()));
		Buff loaded = new Buff(in.readString());
		loaded.load(in);
		Player q = new Player();
		// The listener is not saved, so it is set after load.
		loaded.setListener(q);
		assertEquals("zhongdu", loaded.name);
		assertEquals(2, loaded.getLevel());
		assertEquals(3, loaded.getTime());
		assertEquals("jiaoben/buff/ct/zhongdu.ct", loaded.nextPath);
		run(loaded);
		// Seconds 3 to 5: the timed task is spent, the loop works in second 4 only.
		assertArrayEquals(new float[] {-3, 0, -3, 0, 0, 0, 0}, q.values, 0);
		assertEquals(0.3f, q.maxDeath, 0);
	}

	@Test
	public void withoutNextScriptNothingIsRolled() {
		Player p = new Player();
		Buff buff = new Buff("xingfen");
		buff.setListener(p);
		buff.setTime(1);
		buff.setRecoveryRate(0);
		run(buff);
		// 1 even though recoveryRate is 0, because nextPath is null.
		assertEquals(1, p.maxDeath, 0);
	}

	@Test
	public void aDeadPlayerStopsTheBuffAndNoTimeMeansItLasts() {
		Player p = new Player();
		Buff buff = new Buff("xingfen");
		buff.setListener(p);
		buff.addTask(new BuffTask(2, 1));
		run(buff);
		// Time 0 never ends, so the run stops at its cap of 100 ticks.
		assertEquals(100, p.values[2], 0);
		assertNull(p.ended);
		p.alive = false;
		assertFalse(buff.isActive());
	}
}
