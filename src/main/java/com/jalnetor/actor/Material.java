/*
 * An abstract stackable item actor that either lies in the world or sits in a bag slot held as a
 * BlankBox. The stack count lives in num, and every change made through addNum or setNum refreshes
 * the slot's label whenever a slot is attached. flyTo animates the item to a slot and then hands
 * it to gameScreen.addInBag. addInBag stops the item following the landform. pushed reverses all
 * of this: it detaches the item from its slot and owner, puts it back on the screen and scatters
 * it with boom. save and load add only the stack count after the superclass data, in the same
 * order.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.MaterialElement;

import java.io.IOException;

import psd.framework.BlankBox;

public abstract class Material extends MyActor{
	

	public boolean inBag = false;
	
	boolean isUsed;
	
	public Player user;
	
	MaterialElement materialElement;
	BlankBox box;
	TextureRegion texture;
	/**
	 * Stack count; the constructor starts it at 1.
	 */
	int num;
	boolean boom;
	float animationTime;
	public Material(MaterialElement materialElement){
		super();
		setMaterialElement(materialElement);
		setTouchable(Touchable.disabled);
		num = 1;
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		
	}
	public void addInBag(){
		inBag = true;
		this.updateLandform = false;
		this.footX = 0;
		this.footY = 0;
	}
	public void addInBagAgain(){
		if(user!=null){
		box = null;
		gameScreen.addInBag(this,false,true);
		}
	}
	public int addNum(int num) {
		this.num = this.num + num;
		if(box!=null)
			box.updateText();
		return this.num;
	}
	// Drops the material at a random offset in front of the user's feet
	public void boom(MyActor user){

		float x = user.getFootX();
		float y = user.getFootY();
		// MathUtils.random(int,int) gives whole offsets from 20 to 70 inclusive. Flight time
		// scales with the larger offset, so a larger offset of 70 takes 0.4 s and one of 35 takes
		// 0.2 s.
		float boomX = MathUtils.random(20,70);
		float boomY = MathUtils.random(20,70);
		float duration = 0.4f * (Math.max(boomX, boomY)/70f);
		if(MathUtils.randomBoolean())
			boomX = -boomX;
		// Only the horizontal sign is random; the vertical offset is always negated, so the item
		// lands below the feet.
		boomY = -boomY;
		// The foot position jumps straight to the landing spot while the drawn body starts at the
		// user's feet and travels there; pow2In makes the vertical move speed up like a fall.
		this.setFootPosition(x+boomX, y+boomY);
		this.setPosition(x, y,Align.bottom);
		this.setSize(texture.getRegionWidth(), texture.getRegionHeight());
		addAction(Actions.parallel(Actions.moveBy(boomX,0,duration),Actions.moveBy(0,boomY,duration,Interpolation.pow2In)));	
	}
	public boolean burn(LightSource lightSource){
		System.out.println(getName()+"::"+materialElement.burnable);
		if(materialElement.burnable){
			lightSource.addburnValue(materialElement.burnValue);
			addNum(-1);
			return true;
		}else 
			return false;
	}
	public boolean burnable(){
		return materialElement.burnable;
	}
	public void combine(Material material){
		addNum(material.num);
	}
	public boolean cookable() {
		return materialElement.cookable;
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(texture!=null)
			drawTexture(batch,parentAlpha,texture);
	}
	public boolean fireBurnValue(int temperature) {
		System.out.println(getName()+".burnValue=="+(materialElement.burnValue*num));
		// The whole stack's burn value must cover the temperature. With burnValue 10 and num 2, a
		// temperature of 25 returns false and consumes nothing.
		if(materialElement.burnValue*num<temperature)
			return false;
		else 
			{addNum(-MathUtils.ceil(temperature / materialElement.burnValue));
			return true;}
	}
	public void flyTo(float x,float y,boolean shortcut){
		
		System.out.println("flyTo.x="+x+",,,flyTo.y="+y);
		// Flight always starts from the fixed point 960,540. The bag is joined only in the final
		// run step, after the 0.2 s move and the scale pulse.
		setPosition(960,540);
		SequenceAction sequenceAction = Actions.sequence(Actions.moveTo(x, y,0.2f),Actions.scaleTo(1.2f, 1.2f,0.1f),Actions.scaleTo(1f, 1f,0.1f),Actions.run(new Runnable() {
			
			
			@Override
			public void run() {
				gameScreen.addInBag(Material.this, true,shortcut);
			}
		}));
		addAction(sequenceAction);
	}
	public BlankBox getBox() {
		return box;
	}
	public float getCookValue(int nextStage) {
		return materialElement.getCookValue(nextStage);
	}
	public abstract short getMaterialType();
	
	public int getMaxNum() {
		return materialElement.maxNum;
	}
	public int getNum() {
		return num;
	}
	public boolean isUsed() {
		return isUsed;
	}
	@Override
	public void load(DataInput input) throws IOException {
		super.load(input);
		this.num = input.readInt(true);
	}
	public void pushed() {
		// Needs both an owner and a slot. boom runs before user is cleared because it reads the
		// user's feet.
		if(user!=null&&box!=null){
		if(isUsed)
			reset();
		box.setMaterial(null);
		this.remove();
		gameScreen.insertActor(this);
		box = null;
		this.inBag = false;
		this.updateLandform = true;
		boom(user);
		user = null;
		}
	}

	public void reset() {
		isUsed = false;
		
	}
	public boolean same(Material material){
		return materialElement.equals(material.materialElement);
	}
	@Override
	public void save(DataOutput output) throws IOException {
		super.save(output);
		output.writeInt(num,true);
	}
	public void setBox(BlankBox blankBox) {
		box = blankBox;
	}
	
	

	protected void setMaterialElement(MaterialElement materialElement) {
		this.materialElement = materialElement;
		this.texture = materialElement.textures[0];
		if(texture!=null)
			setSize(texture.getRegionWidth(),texture.getRegionHeight());
	}
	public void setNum(int num) {
		this.num = num;
		if(box!=null)
			box.updateText();
	}
	public void setTexture(int index) {
		// Indexes at or past the array length are ignored and keep the current texture.
		if(index<materialElement.textures.length){
			texture = materialElement.textures[index];
			if(texture!=null)
				setSize(texture.getRegionWidth(),texture.getRegionHeight());
		}
	}
	public void setUser(Player user) {
		this.user = user;
	}
	




	@Override
	public void show() {
		super.show();
		footPositionChanged();
		
	}
	public abstract Material split(int splitNum);
	public void used() {
		isUsed = true;
		
	}


	
	
}
