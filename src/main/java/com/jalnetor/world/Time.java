/*
 * Game clock driven by a libGDX Timer task that fires every intervalSysTime real seconds. Each
 * tick raises sec, which rolls into hours at SecOfHour and days at HourOfDay, and days wrap within
 * a 70-day year. Events go out in this order: seasonChanged, dayChanged, stageOfDayChanged,
 * hourChanged, secChanged. setListener must be called before initTimer, which schedules the task
 * and sends timeStart. Season, year stage and day stage are looked up from boundary tables.
 */
package com.jalnetor.world;

/**
 * 时间类，按固定间隔推进游戏时间，并通知监听器。
 */
public class Time {
	//------------游戏设置区---------

	//时间速度
	float intervalSysTime = 1f;
	TimerListener listener;
	//Count
		public static final int DayOfYear = 70;
		public static final int HourOfDay = 16;
		public static final int SecOfHour = 5;
		/**
		 * Exclusive end day of each season: days 0–19 are spring, 20–34 summer, 35–54 autumn and
		 * 55–69 winter.
		 */
		int[] dayOfSeason = new int[]{ 20, 35, 55, 70 };


	//核心参数
	//季节
	public static final int SPRING = 0;
	public static final int SUMMER = 1;
	public static final int AUTUMN = 2;
	public static final int WINTER = 3;

	//一年中各阶段的分界日
	private int[] boundOfYear = { 5, 14, 15, 24, 31, 35, 40, 49, 55, 59, 66, 70 };

	//各年阶段中一天的分界小时
	private int[][] boundOfDay = new int[][]{{5,12},{5,13},{8,13},{8,13},{11,12},{10,13},{9,13},{8,14},{7,12},{6,12},{5,10},{5,11}};
	
	//当前总天数
	int totalDay;
	//当前阶段日，日，时，秒数
	int day,hour,sec,stageOfYear,season,stageOfDay;
	//倒计时器
	com.badlogic.gdx.utils.Timer timer;
	com.badlogic.gdx.utils.Timer.Task countTimeTask; 
	
	//时间构造器
	public Time(){ 	}
	public Time( int totalDay, int hour, int sec ){
		//设置时间
		this.totalDay = totalDay;
		this.day = totalDay % DayOfYear ;
		this.hour = hour;
		this.sec = sec;
		this.stageOfYear = calculateStageOfYear( day );
		this.season = calculateSeason( day );
		this.stageOfDay = calculateStageOfDay( stageOfYear );
	}

	
	//计算一年中所处的阶段
	private int calculateStageOfYear( int day ){
		// Returns the index of the first bound above day. Example: for day 14, 14≥5 and 14≥14 but
		// 14<15, so the stage is 2. The last bound is 70, so days 0–69 stay inside the array.
		int i;
		// The scan starts from stage 0, so any day, even one before the current stage, finds its
		// stage.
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
		// Each year stage's two hours split a day into parts 0, 1 and 2. Example: stage 2 is
		// {8,13}, so hour 10 gives 1.
		if( hour < boundOfDay[stageOfYear][0] ) return 0;
		else if( hour < boundOfDay[stageOfYear][1] ) return 1;
		else return 2;
	}
	
	public int getTotalDay(){ return totalDay; }

	public void initTimer(){
		countTimeTask =  new com.badlogic.gdx.utils.Timer.Task() {
			public void run() {
				updateDate();
			}
		};
		timer = new com.badlogic.gdx.utils.Timer();
		// The first run comes after one interval, then one run per interval.
		timer.scheduleTask( countTimeTask, intervalSysTime, intervalSysTime );
		// Throws a NullPointerException if setListener has not been called.
		listener.timeStart(day,hour,sec,season,stageOfDay);
		System.out.println("timerStart");
	}

	public void setListener(TimerListener listener){
		this.listener = listener ;
	}
	
	public void setTime( int totalDay, int hour, int sec ){
		//设置时间
		this.totalDay = totalDay;
		this.day = totalDay % DayOfYear ;
		this.hour = hour;
		this.sec = sec;
		this.stageOfYear = calculateStageOfYear( day );
		this.season = calculateSeason( day );
		this.stageOfDay = calculateStageOfDay( stageOfYear );
	}
	
	
	public void start(){
		timer.start();
	}
	
	public void stop(){
		timer.stop();
	}
	
	@Override
	public String toString(){ return season+":"+day+":"+hour+":"+sec;}
	public void updateDate(){

		sec ++ ;
		if( sec >= SecOfHour ){
			sec = 0;
			hour ++;
			if( hour >= HourOfDay ){
				hour = 0;
				totalDay ++; day = totalDay % DayOfYear;
				// The year stage changes only with the day, so it is recomputed only here.
				stageOfYear = calculateStageOfYear( day );
				int newSeason = calculateSeason( day );
				if( newSeason != season ){
					season = newSeason;
					listener.seasonChanged(newSeason);
				}
				listener.dayChanged(day);
			}
			// The day stage depends on the hour, so it is checked on every hour change.
			int newStageOfDay = calculateStageOfDay( stageOfYear );
			if( newStageOfDay != stageOfDay ){
				stageOfDay = newStageOfDay;
				listener.stageOfDayChanged(newStageOfDay);
			}
			listener.hourChanged(hour);
		}
		listener.secChanged(sec);
	}

	
	
}
