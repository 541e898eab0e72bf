/*
 * Same calendar as Time, but advanced from frame deltas: updateTimer adds each delta and calls
 * updateDate once a second has built up, unless the timer is paused. An hour has 45 seconds, a day
 * 16 hours and a year 70 days. Listener events follow the same order as in Time. start only sends
 * timeStart with the current values, so setListener must come first. save stores totalDay, hour
 * and sec, and load rebuilds the derived fields through setTime.
 */
package com.jalnetor.world;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;

import java.io.IOException;

/**
 * 游戏计时器，由帧更新推进游戏时间，并通知监听器。
 */
public class Timer{
	//------------游戏设置区---------
	TimerListener listener;

	//Count
	int [] dayOfSeason = new int[]{ 20, 35, 55, 70 };

	//一年中各阶段的分界日
	private int[] boundOfYear = { 5, 14, 15, 24, 31, 35, 40, 49, 55, 59, 66, 70 };

	//各年阶段中一天的分界小时
	private int[][] boundOfDay = new int[][]{{5,12},{5,13},{8,13},{8,13},{11,12},{10,13},{9,13},{8,14},{7,12},{6,12},{5,10},{5,11}};
	
	//累计的帧时间（秒）
	float deltaTime;
	//是否暂停
	boolean paused;
	//当前总天数
	int totalDay;
	//当前阶段日，日，时，秒数
	int day,hour,sec,stageOfYear,season,stageOfDay;
	
	//时间构造器
	public Timer(){
		
	}
	
	public int convertPassTime( int lastTotalDay, int lastHour, int lastSec ){
		// Counts elapsed ticks. Example: from total day 3, hour 15, sec 40 to day 4, hour 0, sec 5
		// gives ((1×16)+0−15)×45+5−40 = 10.
		int second = ( ( totalDay - lastTotalDay ) * 16 + hour - lastHour ) * 45 + sec - lastSec;
		return second;
	}
	//计算一年中所处的阶段
	private int calculateStageOfYear( int day ){
		int i;
		if( day == 0 ) i = 0;
		else for( i = 0; day >= boundOfYear[i] ; i ++ );
		return i;
	}
	//计算年季
	private int calculateSeason( int day ){
		int i;
		if( day == 0 ) i = 0;
		else for( i = 0; day >= dayOfSeason[i] ; i ++ );
		return i;
	}
	//计算天段
	private int calculateStageOfDay( int stageOfYear ){
		// Hour thresholds come from boundOfDay for the current year stage; this reads the field
		// hour, so hour must be set first.
		if( hour < boundOfDay[stageOfYear][0] ) return 0;
		else if( hour < boundOfDay[stageOfYear][1] ) return 1;
		else return 2;
	}
	
	
	public int getDay(){ return day; }
	public int getHour(){ return hour;}
	public int getSec(){ return sec; }
	public int getTotalDay(){ return totalDay; }
	public int getSeason(){ return season; }
	public int getStageOfDay(){ return stageOfDay; }
	

	public void setListener(TimerListener listener){
		this.listener = listener ;
	}
	
	public void setTime( int totalDay, int hour, int sec ){
		//设置时间
		this.totalDay = totalDay;
		this.day = totalDay % 70 ;
		this.hour = hour;
		this.sec = sec;
		this.stageOfYear = calculateStageOfYear( day );
		this.season = calculateSeason( day );
		this.stageOfDay = calculateStageOfDay( stageOfYear );
	}
	
	
	public void pause(){
		if(!paused) {
			this.paused = true;
			System.out.println("timer.paused");
		}
	}
	public void resume(){
		if(paused) {
			this.paused = false;
			System.out.println("timer.resume");
		}
	}
	
	//开始
	public void start(){
		listener.timeStart(day,hour,sec,season,stageOfDay);
	}
	
	@Override
	public String toString(){ return season+":"+day+":"+hour+":"+sec;}
	public void updateDate(){

		sec ++ ;
		if( sec >= 45 ){
			sec = 0;
			hour ++;
			if( hour >= 16 ){
				hour = 0;
				totalDay ++; day = totalDay % 70;
				stageOfYear = calculateStageOfYear( day );
				int newSeason = calculateSeason( day );
				if( newSeason != season ){
					season = newSeason;
					listener.seasonChanged(newSeason);
				}
				listener.dayChanged( day);
			}
			int newStageOfDay = calculateStageOfDay( stageOfYear );
			if( newStageOfDay != stageOfDay ){
				stageOfDay = newStageOfDay;
				listener.stageOfDayChanged( newStageOfDay );
			}
			listener.hourChanged(hour);
		}
		listener.secChanged(sec);
	}

	public void updateTimer( float delta ){
		if(paused ){
			System.out.println("timer.paused");
			return;
		}
		deltaTime += delta;
		// deltaTime is reset rather than reduced, so the surplus is dropped: deltas summing to 1.3
		// advance one tick and discard 0.3.
		if( deltaTime >= 1 ){
			deltaTime = 0;
			updateDate();
		}
	}
	
	
	public void load(DataInput input) throws IOException {
		// This is the total day count that save wrote first, not the day of the year.
		int day = input.readInt(true);
		int hour = input.readInt(true);
		int sec = input.readInt(true);
		// setTime rebuilds day, season and stages, and the read order matches save. The stage
		// scans start from 0, so a saved day before the running timer's stage is found too.
		setTime( day, hour, sec );
	}
	public void save(DataOutput output) throws IOException {
		//存放总天数、小时、秒
		output.writeInt( totalDay, true );
		output.writeInt( hour, true );
		output.writeInt( sec, true );
	
	}
}
