/*
 * Keeps a fixed array of inventory slot actors looked up from a UI group, of which only the first
 * usableSize are shown and used, and every method walks just those slots. Materials enter through
 * addInBag, which first tops up matching stacks and then fills empty slots. They leave through
 * consume, beSteal, cleanBag or a smaller usable size. The timer callbacks and positionChanged
 * forward game time and location to each held material, and a slot change reported by a BlankBox
 * calls materialChanged, which refreshes the screen's collection.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.actor.Material;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.world.TimerListener;

import psd.framework.BlankBox;
import psd.framework.BlankBoxListener;

public class StaticBag implements TimerListener,BlankBoxListener {
	protected BlankBox[] boxs;
	protected  GameScreen world;
	private int defaultSize;
	protected int usableSize;
	/**
	 * Slots are found by the actor names ck_dj1 to ck_djN and all start hidden; setUseableSize
	 * then shows the first defaultSize, so defaultSize must not exceed size.
	 */
	public StaticBag(GameScreen world, Group group,int size,int defaultSize){
		this.world=world;
		this.defaultSize=defaultSize;
		boxs=new BlankBox[size];
		for(int i=0,sz=boxs.length;i<sz;i++){
			boxs[i]=(BlankBox)group.findActor("ck_dj"+(i+1));
			boxs[i].setBoxListener(this);
			boxs[i].setVisible(false);
		}
		setUseableSize(defaultSize);
	}
	/**
	 * Any leftover that fits nowhere stays in the passed material with its count reduced. Example
	 * with maxNum 10: adding 15 to a bag holding a stack of 7 of the same kind puts 3 on that
	 * stack, then 10 into the first empty slot and the last 2 into the next one.
	 */
	public void addInBag(Material material){
		if(material!=null){
			int free;
			for(int i=0,sz=usableSize;i<sz;i++){
				Material held=boxs[i].getMaterial();
				if(held!=null&&held.same(material)){
					free=boxs[i].getFreeNum();
					// A full stack is skipped rather than splitting off nothing.
					if (free==0)continue;
					if(free>=material.getNum()){
						held.combine(material);
						material.remove();
						return;
					}
					// Only part fits, so the free amount is split off onto this stack and the rest
					// keeps looking.
					held.combine(material.split(free));
				}
			}
			int num=material.getMaxNum();
			for(int i=0,sz=usableSize;i<sz;i++){
				if(boxs[i].getMaterial()==null){
					// The remainder fits one slot, so the material object itself goes in;
					// otherwise a full maxNum stack is split off and the loop goes on.
					if(material.getNum()<=material.getMaxNum()){
						boxs[i].setMaterial(material);
						material.addInBag();
						return;
					}
					Material split=material.split(num);
					boxs[i].setMaterial(split);
					split.addInBag();
				}
			}
		}

	}

	public void auto(int point) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.auto(point);
			}
		}
	}

	/**
	 从第一个非空格子中扣除一个物品
	 @return 为是否偷盗成功
	 */
	public boolean beSteal(){
		// A stack that drops to zero is cleared from its slot and removed; the result is false
		// only when every usable slot is empty.
		Material material=null;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if(material!=null){
				material.addNum(-1);
				if(material.getNum()==0){
					boxs[i].setMaterial(null);
					material.removeFromWorld();
					material.remove();
				}
				System.out.println("material=null");
				return true;
			}
		}
		return false;
	}
	public void cleanBag(){
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if(material!=null){
				material.remove();
				boxs[i].setMaterial(null);
			}
		}

	}

	/**
	 * Takes num of the named material across stacks in slot order and returns the amount still
	 * missing, 0 when all was taken. The code treats addNum's result as the count left, negative
	 * for a shortfall: with stacks of 3 and 5 and num 6, the first returns -3, is cleared and
	 * leaves num 3, then the second is cut to 2.
	 */
	public int consume(String name,int num){
		if(num==0) return 0;
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material==null){
				System.out.println("material=null");
				continue;
			}
			if (name.equals(material.getName())){
				System.out.println("equals");
				int re=material.addNum(-num);
				if(re>=0){
					if(re==0){
						boxs[i].setMaterial(null);
						material.removeFromWorld();
						material.remove();
					}
					return 0;
				}
				boxs[i].setMaterial(null);
				material.removeFromWorld();
				material.remove();
				num=-re;
			}
		}
		return num;
	}

	/**
	 * Each timer callback reaches only materials in the usable slots.
	 */
	@Override
	public void dayChanged(int day) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.dayChanged(day);
			}
		}
	}

	/**
	 * Searches from index from onward; -1 means no empty usable slot there.
	 */
	public int findBlank(int from){
		for(int i=from,sz=usableSize;i<sz;i++){
			if(boxs[i].getMaterial()==null) return i;
		}
		return -1;
	}
	/**
	 * Prefers the first matching stack with room, else the first empty slot, else null.
	 */
	public BlankBox findTarget(Material material){
		BlankBox blankBox = null;
		boolean find = false;
		for(int i=0,sz=usableSize;i<sz;i++){
			Material held=boxs[i].getMaterial();
			if(held!=null){
				if(held.same(material)&&boxs[i].getFreeNum()>0) return boxs[i];
			}else if(!find){
				find=true;
				blankBox=boxs[i];
			}
		}
		return find?blankBox:null;
	}

	/**
	 * Sums the room on matching stacks plus, for each empty slot, its room capped at the
	 * material's maxNum.
	 */
	public int getFreeNum(Material material){
		Material held;
		int free=0;
		for(int i=0,sz=usableSize;i<sz;i++){
			held=boxs[i].getMaterial();
			if(held!=null){
				if(held.same(material)){
					free+=boxs[i].getFreeNum();
				}
			}else{
				free+=Math.min(boxs[i].getFreeNum(),material.getMaxNum());
			}
		}
		return free;
	}

	/**
	 * An index at or past usableSize gives null rather than a hidden slot's content.
	 */
	public Material getMaterial(int i){
		return i<usableSize?boxs[i].getMaterial():null;
	}
	public int getSize() {
		return usableSize;
	}

	@Override
	public void hourChanged(int hour) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.hourChanged(hour);
			}
		}
	}

	@Override
	public void materialChanged(){
		world.refreshCollection();
	}

	public void positionChanged(int position){
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.setLandform(position);
			}
		}
	}
	/**
	 * cleanBag clears only the usable slots; setUseableSize then clears and hides any slots beyond
	 * the default.
	 */
	public void reset(){
		cleanBag();
		setUseableSize(defaultSize);
	}

	@Override
	public void seasonChanged(int season) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.seasonChanged(season);
			}
		}
	}

	@Override
	public void secChanged(int sec) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.secChanged(sec);
			}
		}
	}

	public void setMaterial(int arg, Material material) {
		// Writes at or past usableSize are ignored.
		if(arg<usableSize) boxs[arg].setMaterial(material);
	}

	/**
	 * Shrinking removes the materials in the dropped slots before hiding them; growing only shows
	 * slots, which must exist in boxs.
	 */
	public void setUseableSize(int size){
		if(size>usableSize){
			for(int i=usableSize;i<size;i++){
				boxs[i].setVisible(true);
			}
		}else if(size<usableSize){
			Material material;
			for(int i=size,e=usableSize;i<e;i++){
				material=boxs[i].getMaterial();
				if(material!=null){
					material.remove();
					boxs[i].setMaterial(null);
				}
				boxs[i].setVisible(false);
			}
		}
		usableSize=size;
	}

	@Override
	public void stageOfDayChanged(int stageOfDay) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.stageOfDayChanged(stageOfDay);
			}
		}
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
		Material material;
		for(int i=0,sz=usableSize;i<sz;i++){
			material=boxs[i].getMaterial();
			if (material!=null){
				material.timeStart(day, hour, sec, season, stageOfDay);
			}
		}
	}

	/**
	 * Shows i more slots without touching their contents; usableSize plus i must stay within
	 * boxs.length.
	 */
	public void upgrade(int i){
		int num=i+usableSize;
		while (usableSize<num){
			boxs[usableSize].setVisible(true);
			usableSize++;
		}
	}

}
