/*
 * Stackable food whose freshness falls each hour and turns it into the "fulandeshiwu" element at
 * zero. Stacks merge with a freshness average weighted by count. Burning bakes one unit into the
 * element's bakeFood.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.FoodElement;
import com.jalnetor.actor.element.MaterialElement;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public class Food extends Consumables {

	private float freshness;
	private boolean wet;
	private float rate;
	public boolean canRot;
	
	public Food(FoodElement materialElement) {
		super(materialElement);
		// canRot is still false during this call, so a zero shelf life clamps to 0 without
		// rotting; only positive shelf lives can rot.
		setFreshness(materialElement.shelfLife);
		if(freshness<=0){
			canRot=false;
		}else{
			canRot=true;
		}
		rate=1f;
	}
	
	private Food bake(){
		FoodElement foodElement=(FoodElement) this.materialElement;
		Food bakefood=(Food) gameScreen.newActor(foodElement.bakeFood);
		if(bakefood!=null){
			addNum(-1);
			// The baked food's starting freshness is scaled by this food's fraction: half fresh
			// with a baked start of 40 gives 20.
			bakefood.setFreshness(getFreshnessRate()*bakefood.freshness);
		}
		return bakefood;
	}
	
	@Override
	public void auto(int secOfDay) {
		super.auto(secOfDay);
		setFreshness(freshness-secOfDay/Constant.SECOFHOUR);
	}
	
	@Override
	public boolean burn(LightSource lightSource) {
		if(super.burn(lightSource)){
			return true;
		}else{
			Food bakedFood=bake();
			if(bakedFood!=null){
				gameScreen.pick(bakedFood);
			}
			return false;
		}
	}
	
	@Override
	public void combine(Material material) {
		System.out.println(getName()+".combine");
		Food food=(Food) material;
		// Weighted average: 2 units at 10 plus 3 at 20 gives 80 over 5, so 16.
		float totalFreshness=num*freshness+food.num*food.freshness;
		addNum(food.num);
		setFreshness(totalFreshness/num);
	}
	
	public float getFreshnessRate(){
		FoodElement foodElement=(FoodElement) this.materialElement;
		if(foodElement.shelfLife<=0){return 1;}
		return freshness/foodElement.shelfLife;
	}

	@Override
	public short getMaterialType() {
		return Constant.FOOD;
	}

	@Override
	public void hourChanged(int hourOfDay) {
		if(!canRot){return;}
		// At rate 1, dry food loses 1.25 per hour and wet food loses 1.
		if(wet){
			setFreshness(freshness-rate);
		}else{
			setFreshness(freshness-1.25f*rate);
		}
	}
	
	@Override
	public void load(DataInput dataInput) throws IOException {
		super.load(dataInput);
		freshness=dataInput.readFloat();
	}

	protected void rot(){
		MaterialElement materialElement=(MaterialElement) gameScreen.findActorElement("fulandeshiwu");
		setMaterialElement(materialElement);
		setName(materialElement.name);
		canRot=false;
	}

	@Override
	public void save(DataOutput dataOutput) throws IOException {
		super.save(dataOutput);
		dataOutput.writeFloat(freshness);
	}

	protected void setFreshness(float freshness) {
		// Freshness is clamped at 0. rot clears canRot, so the element swap happens once.
		this.freshness=freshness>0?freshness:0;
		if(this.freshness==0 && canRot){
			rot();
		}
		if(getBox()!=null){
			box.updateFreshness();
		}
	}
	
	public void setRate(float rate){
		this.rate=rate;
	}
	
	public void setWet(boolean wet){
		this.wet=wet;
	}
	
	@Override
	public Food split(int amount) {
		addNum(-amount);
		Food newMaterial=(Food) gameScreen.newActor(materialElement);
		newMaterial.setFreshness(freshness);
		newMaterial.setUser(user);
		newMaterial.num=amount;
		return newMaterial;
	}

	@Override
	public void used() {
		if(!user.isDie){
			user.eat();
			super.used();
		}
	}
	
}
