/*
 * Measures a countdown against the wall clock, with two separate pause sources: the timer's own
 * pause and an application pause. Remaining time is start plus length minus now, and while either
 * pause is active the time since pauseTime is added back. pauseTime is recorded only when the
 * first pause begins, and startTime is pushed forward by the paused span only when the last one
 * ends, so the countdown resumes where it stopped. A new timer is paused until start() is called.
 */
package com.jalnetor.utils;

public class CountdownTimer {

	//计时长度
	private long millisecond;
	//计时开始时间。
	private long startTime;
	//计时停止时间
	private long pauseTime;
	//计时器是否停止
	private boolean paused;
	//应用程序是否停止
	private boolean appPaused;

	/**
	 * 创建实例。
	 * @param millis 要计时的毫秒数。
	 */
	public CountdownTimer(long millis){
		setMillis(millis);
		reset();
	}


	/**
	 * 返回计时长度（毫秒）。
	 * @return 计时长度，毫秒数。
	 */
	public long getMillis(){
		return this.millisecond;
	}

	/**
	 * 返回剩余时间（毫秒）。
	 * @return 剩余时间，毫秒数。如果已超时，则为0。
	 */
	public long getSurplusMillis(){
		
		long nowTime = System.currentTimeMillis();
		
		
		// Example: length 10000, startTime 1000, paused at 4000, now 9000 gives
		// 1000+10000-9000+5000 = 7000.
		long surplusMillis = startTime + millisecond - nowTime + 
						(paused || appPaused ? nowTime - pauseTime : 0);
		//计时器结束，剩余的时间已经负数，返回0
		return surplusMillis <= 0 ? 0 : surplusMillis;
	}


	/**
	 * 通知计时器，应用程序已暂停。
	 */
	public void notifyPaused(){
		
		if(!appPaused){
			
			appPaused = true;
			// When the timer is already paused, pauseTime already marks where the frozen span
			// began and must not be moved.
			if(!paused) pauseTime = System.currentTimeMillis();
		}
	}

	/**
	 * 通知计时器，应用程序已开始。
	 */
	public void notifyStarted(){
		
		if(appPaused){
			
			appPaused = false;
			if(!paused) startTime += System.currentTimeMillis() - pauseTime;
		}
	}

	/**
	 * 暂停计时器。
	 */
	public void pause(){
		
		if(!paused){
			
			paused = true;
			if(!appPaused) pauseTime = System.currentTimeMillis();
		}
	}

	/**
	 * 检查计时器是否已暂停。
	 * @return 如果计时器已暂停，则为 <b>true</b>，否则为 <B>false</b>。
	 */
	public boolean paused(){
		return paused;
	}

	/**
	 * 重置计时器。
	 */
	public void reset(){
		
		paused = true;
		startTime = pauseTime = System.currentTimeMillis();
	}

	/**
	 * 设置计时长度。
	 * @param millis 计时长度，毫秒数。
	 */
	public void setMillis(long millis){
		this.millisecond = millis;
	}

	/**
	 * 设置剩余时间。
	 * @param millis 剩余时间，毫秒数。
	 */
	public void setSurplusMillis(long millis){
		
		pauseTime = System.currentTimeMillis();
		// startTime is set so that startTime + millisecond - pauseTime equals millis, which is
		// correct whether or not the timer is paused.
		startTime = pauseTime + millis - millisecond;
	}

	/**
	 * 开始计时。
	 */
	public void start(){
		
		if(paused){
			
			paused = false;
			// While the application is still paused the shift is left to notifyStarted, which
			// measures the same span.
			if(!appPaused) startTime += System.currentTimeMillis() - pauseTime;
		}
	}

	/**
	 * 使计时器立即超时。
	 */
	public void timeout(){
		// With startTime 0 the sum start plus length minus now is negative whenever the clock
		// exceeds the length, so getSurplusMillis returns 0.
		startTime = 0;
	}
	
}
