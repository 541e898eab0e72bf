/*
 * Callbacks for each unit of game time that changes, each given the unit's new value, plus
 * timeStart carrying the full time when the timer starts.
 */
package com.jalnetor.world;

/**
 * 时间监听器，由Timer按秒推进时通知。
 * On a rollover Timer calls seasonChanged, dayChanged, stageOfDayChanged, hourChanged, then secChanged.
 */
public interface TimerListener {
	public void secChanged(int sec);
	public void hourChanged(int hour);
	public void dayChanged(int day);
	public void stageOfDayChanged(int stageOfDay);
	public void seasonChanged(int season);
	// Timer.start() passes the current time in this order.
	public void timeStart(int day, int hour, int sec, int season, int stageOfDay);
}
