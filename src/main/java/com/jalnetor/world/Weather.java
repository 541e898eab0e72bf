/*
 * Builds an hour-by-hour weather schedule for each day from the WeatherElement list and derives
 * temperature from a sine curve. initWeather must supply the elements first. dayChanged picks the
 * element for the next day, appends its TimeLine entries and points curLine at the list's head.
 * hourChanged uses up the head's hours, and secChanged recomputes temperature. timeStart catches
 * up mid-day by consuming hours already passed. load and save keep the day, the temperature terms
 * and the remaining schedule.
 */
package com.jalnetor.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.myclass.WeatherElement;

import java.io.IOException;

public class Weather {

	public Array<TimeLine> timeLine = new Array();
	
	//当天的数据
	float tempSub,tempSum;
	private float temperature;
	int day,hour;
	
	//本地区符合要求的天气数局
	WeatherElement[] localElement;
	//最近的天气时刻
	TimeLine curLine;
	//是否是特殊天气
	boolean special;
	int index = 0;//本地区最新一次天气数据的更新状况。
	
	private void calculateTemperature(int sec,int hour){
		// Angle has a 24-hour period, with sec/45 as the fraction of an hour. At hour 0 the angle
		// is π/4, and hour 3 reaches π/2, the maximum tempSum + tempSub.
		double rad = (sec/45f + hour)*Math.PI/12 + Math.PI/4;
		temperature = tempSub * (float)Math.sin( rad )+ tempSum ;
	}
	
	/**生成本地区最新的未来天气*/
	private void newInstance(int day){
		// index moves forward to the last element whose begin is at or below day+1. Example: with
		// begins 0, 10, 20 and day 9, index becomes 1.
		int delayDay = day+1;
		int nextIndex = index ;
		int length = localElement.length;
		for( nextIndex++; nextIndex < length; nextIndex++ ){
			if( delayDay < localElement[nextIndex].begin  ) break;
			else index ++;
		}
		newInstance(localElement[index]);
		
	}
	/**当天气数据更新时，刷新时刻表*/
	private void newInstance( WeatherElement element ){
		// Midpoint and half-range: max 30 and min 10 give 20 and 10.
		tempSum = (element.maxTemperature + element.minTemperature)/2;
		tempSub = (element.maxTemperature - element.minTemperature)/2;
		
		int hour = Time.HourOfDay; 
		if( element.fixedWeather != 0 ){
			
			//先添加固定天气
			for(int i = 0; i< element.time; i ++ ){
				TimeLine line = new TimeLine( element.fixedWeather, element.duration);
				timeLine.add(line);
				hour -= element.duration;
			}
			
			//程序要拆除剩余的时间
			while( hour > 0 ){
				// Remaining hours are split into random chunks of 1 to hour, each with a random
				// type, placed at random positions among the fixed blocks.
				int time = MathUtils.random( 1, hour );
				// randomWeathers must not be empty.
				int randomWeather = MathUtils.random( element.randomWeathers.length-1 );
				int type = element.randomWeathers[randomWeather];
				TimeLine line = new TimeLine(type,time);
				int randomPlace = MathUtils.random( timeLine.size );
				timeLine.insert( randomPlace, line);
				hour -= time;
			}
		}else{
			int randomWeather = MathUtils.random( element.randomWeathers.length-1 );
			int type = element.randomWeathers[randomWeather];
			// Without fixed weather, one random type covers the whole day.
			TimeLine line = new TimeLine(type,hour);
			timeLine.add(line);
		}
		
	}
	
	
	public void dayChanged( int day ){
		this.day = day;
		// Day 0 starts a new year, so the search restarts from the first element.
		if( day == 0 ) index = 0;//初始化
		newInstance( day );
		// New entries are appended after any left over, so curLine takes the list's head.
		curLine = timeLine.get(0);
	}
	
	//当前时段的温度
	public float getTemperature(){
		return temperature ;
	}
	//获取当前的天气类型
	public int getWeatherType(){
		return curLine.type;
	}
	public void hourChanged( int hour ){
		this.hour = hour;
		curLine.duration -- ;
		if( curLine.duration == 0 ){
			timeLine.removeIndex( 0 );
			curLine = timeLine.get(0);
		}
	}

	
	public void initWeather( WeatherElement[] localElement ){
		this.localElement = localElement;
		timeLine.clear();
	}
	
	
	public void load(DataInput input) throws IOException {
		timeLine.clear();
		day = input.readInt(true);
		tempSub =  input.readFloat();
		tempSum =  input.readFloat();
		
		int length = input.readInt(true);
		TimeLine line;
		for( int i = 0; i < length; i ++ ){
			// Java evaluates arguments left to right, so type is read before duration, matching
			// save.
			line = new TimeLine(input.readInt(true),input.readInt(true));
			timeLine.add(line);
		}
	}
	
	public void save(DataOutput output) throws IOException {
		//存放
		output.writeInt( day, true );
		output.writeFloat( tempSub );
		output.writeFloat( tempSum );
		
		output.writeInt( timeLine.size, true );
		for( TimeLine line : timeLine ){
			output.writeInt( line.type, true );
			output.writeInt( line.duration, true );
		}
		
	}
	
	public void secChanged( int sec ){
		calculateTemperature( sec, hour );
	}
	public void timeStart( int day, int hour, int sec){
		
		//日期变化时清空时刻表
		if( this.day != day ){
			this.day = day;
			timeLine.clear();
		}
		
		this.hour = hour;
		int hours = hour;
		if( timeLine.size == 0){
			newInstance( day );
			int time; 
			// Example: at hour 5 with a 3-hour head, the head is removed and 2 hours remain; a
			// 4-hour next head is cut to 2 and the loop ends.
			while( hours > 0){
				//当前阶段的小时数量
				time = timeLine.get(0).duration;
				if( hours >= time )	timeLine.removeIndex(0);
				else {
					//减少
					TimeLine line = timeLine.get(0);
					line.duration -= hours;
				}
				hours -= time;
			}
		}
		curLine = timeLine.get(0);
		calculateTemperature( sec, hour );
		
	}
	
	/**
	 * A weather type and the hours it has left.
	 */
	private class TimeLine{
		private int type;
		private int duration;
		public TimeLine(int type, int duration) {
			this.type = type;
			this.duration = duration;
		}
		
	};
}
