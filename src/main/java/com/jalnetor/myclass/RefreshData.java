/*
 * Holds one refresh rule parsed from a split text record and derives a cap and an interval from
 * it; these default formulas ignore the type argument.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.math.MathUtils;

public class RefreshData{
  	public String name;
  	protected float density;
  	protected int refreshTime;
  	protected String attachment;
  	
  	
  	public String getAttachment() {
  		return attachment;
  	}
  	
  	
  	
  	//根据密度,刷新天数计算最大数量.默认计算方法
	public int getMaxNum(float size,int type) {
		return MathUtils.floor(density*size);
	}


	//默认根据时间,获取下次刷新时间
	public int getRefreshTime(int type) {
		return refreshTime;
	}
	

  	
  	
  	//读取刷新属性
	public int readData(String[] str) {
	    // Index 0 is skipped; fields come from indices 1 to 4, and the returned 5 is the next
	    // unread index.
	    int i=1;
		this.name=str[i++];
		this.density=Float.parseFloat(str[i++]);
		this.refreshTime=Integer.parseInt(str[i++]);
		this.attachment=str[i++];
        return i;
	}


	public boolean refreshAble() {
		return refreshTime!= 0;
	}
	
	
	
}
