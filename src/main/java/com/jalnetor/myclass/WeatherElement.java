/*
 * Holds one weather rule parsed from a string array in fixed column order: landform, begin, a
 * comma-separated pool of weather ids, then fixedWeather, time, duration, rate, maxTemperature and
 * minTemperature.
 */
package com.jalnetor.myclass;

public class WeatherElement {
		public int landform,begin;
		public int[] randomWeathers;
		public int fixedWeather,time,duration,rate,maxTemperature,minTemperature;

		public void readData(String[] param){
			int index=0;
			landform=Integer.parseInt(param[index++]);
			begin=Integer.parseInt(param[index++]);
			// Splitting "1,3" gives {1,3}, and each piece must be an int or parseInt throws.
			String[] pool=param[index++].split(",");
			randomWeathers=new int[pool.length];
			for(int i=0;i<pool.length;i++)randomWeathers[i]=Integer.parseInt(pool[i]);
			fixedWeather=Integer.parseInt(param[index++]);
			time=Integer.parseInt(param[index++]);
			duration=Integer.parseInt(param[index++]);
			rate=Integer.parseInt(param[index++]);
			maxTemperature=Integer.parseInt(param[index++]);
			minTemperature=Integer.parseInt(param[index++]);
		}

}
