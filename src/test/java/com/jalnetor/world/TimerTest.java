/*
 * Drives Timer by hand through a listener that logs every change event and counts seconds. The
 * first test checks the order of events at a day and season boundary and that time passed while
 * paused is dropped. The second checks that loading or setting an earlier day recomputes season
 * and stage.
 */
package com.jalnetor.world;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class TimerTest {
	/**
	 * Seconds are only counted, not logged, so the log stays readable over hundreds of updates.
	 */
	static class Log implements TimerListener {
		StringBuilder log = new StringBuilder();
		int secs;

		public void secChanged(int sec) { secs++; }
		public void hourChanged(int hour) { log.append(" h").append(hour); }
		public void dayChanged(int day) { log.append(" d").append(day); }
		public void stageOfDayChanged(int stageOfDay) { log.append(" st").append(stageOfDay); }
		public void seasonChanged(int season) { log.append(" se").append(season); }
		public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
			log.append("start ").append(day).append(',').append(hour).append(',').append(sec).append(',')
					.append(season).append(',').append(stageOfDay);
		}
	}

	@Test
	public void framesDriveSecondsHoursDaysStagesAndSeasons() {
		Timer timer = new Timer();
		Log l = new Log();
		timer.setListener(l);
		// Last second of the last hour of day 19 (summer starts on day 20), at night.
		timer.setTime(19, 15, 44);
		timer.start();
		assertEquals("start 19,15,44,0,2", l.log.toString());
		l.log.setLength(0);
		// Half a second completes no second; the second half completes one, which ends day 19 and
		// fires season, day, stage and hour in that order.
		timer.updateTimer(0.5f);
		assertEquals(0, l.secs);
		timer.updateTimer(0.5f);
		assertEquals(" se1 d20 st0 h0", l.log.toString());
		// Day 20 has its dusk at hour 8 and night at 13 (boundOfDay {8,13}).
		l.log.setLength(0);
		// The 5 seconds given while paused are dropped: 585 updates after resume reach exactly
		// h13, and secs is 1 + 585.
		timer.pause();
		timer.updateTimer(5);
		timer.resume();
		for (int i = 0; i < 13 * 45; i++) timer.updateTimer(1);
		assertEquals(" h1 h2 h3 h4 h5 h6 h7 st1 h8 h9 h10 h11 h12 st2 h13", l.log.toString());
		assertEquals(1 + 13 * 45, l.secs);
		// convertPassTime counts the seconds since day 20 at 0:0, here 13 × 45 = 585.
		assertEquals(13 * 45, timer.convertPassTime(20, 0, 0));
	}

	@Test
	public void anEarlierDayLoadedOrSetFindsItsOwnSeasonAndStages() throws Exception {
		Timer saved = new Timer();
		saved.setTime(10, 11, 0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		saved.save(new DataOutput(bytes));
		// A timer already in winter (day 60) loads the spring save: day 10 has night from hour 13.
		Timer timer = new Timer();
		timer.setTime(60, 0, 0);
		timer.load(new DataInput(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(0, timer.getSeason());
		assertEquals(1, timer.getStageOfDay());
		Time time = new Time(60, 0, 0);
		time.setTime(30, 0, 0);
		assertEquals("1:30:0:0", time.toString());
	}
}
