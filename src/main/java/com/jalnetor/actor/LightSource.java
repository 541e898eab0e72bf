/*
 * A fuel-burning build that owns a box2dLight Light. The fuel level picks the light distance and
 * the "lv" animation. After build success, each second ticks a ten-step countdown, and each time
 * it runs out one unit of fuel is burned. Empty fuel removes the light source if its element says
 * to.
 */
package com.jalnetor.actor;

import box2dLight.Light;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.element.LightSourceElement;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public class LightSource extends Build{

	Light light;
	float burnValue;
	CompiledScript script;
	int level=-1,interval=-1;
	public final int MaxInterval=10;
	
	public LightSource(LightSourceElement lightSourceElement) {
		super(lightSourceElement);
		burnValue=lightSourceElement.getDefaultValue();
		script=JalneTorGame.assetManager.get(lightSourceElement.script, CompiledScript.class);
	}
	
	private void updateLightDistance(){
		LightSourceElement lightSourceElement=(LightSourceElement) buildElement;
		int lv=lightSourceElement.getLevel(burnValue);
		// level starts at -1, and hide resets it, so the first update on a new light always sets
		// distance and animation.
		if(level!=lv){
			level=lv;
			light.setDistance(lightSourceElement.getDistance(level));
			spineObject.setAnimation("lv"+level, true);
		}
	}
	
	@Override
	public void act (float delta) {
		super.act(delta);
		if(isBuildSuccess()){
			updateLightDistance();
		}
	}
	
	public void addburnValue(float number) {
		burnValue+=number;
		if(burnValue<=0){
			burnValue=0;
		}
	}
	
	@Override
	protected void buildSuccess() {
		light=gameScreen.addLight(this);
		updateLightDistance();
		interval=MaxInterval;
		System.out.println("lightsource::BuildSuccess");
	}
	
	@Override
	public short getBuildType() {
		return Constant.LIGHTSOURCE;
	}

	public int getLevel(){
		return level;
	}
	
	@Override
	public void hide () {
		super.hide();
		// Only a built light source owns a light to remove.
		if(isBuildSuccess()){
			level=-1;
			light.remove();
		}
	}
	
	@Override
	public void load(DataInput dataInput) throws IOException {
		// Fuel and interval are written only when built. Loading relies on super.load restoring
		// the build state first, so reads match writes.
		super.load(dataInput);
		if(isBuildSuccess()){
			burnValue=dataInput.readFloat();
			interval=dataInput.readInt(true);
		}
	}
	@Override
	public void save(DataOutput dataOutput) throws IOException {
		super.save(dataOutput);
		if(isBuildSuccess()){
			dataOutput.writeFloat(burnValue);
			dataOutput.writeInt(interval,true);
		}
	}

	@Override
	public void secChanged(int secOfDay) {
		super.secChanged(secOfDay);
		// Before build success, interval is -1 and nothing ticks. With fuel 3, the light lasts 30
		// ticks. The script runs every tick while fuel remains.
		if(interval<=0 || burnValue<=0){return;}
		interval--;
		if(interval==0){
			addburnValue(-1);
			interval=MaxInterval;
			if(burnValue==0 && ((LightSourceElement)buildElement).isDispose()){
				light.remove();remove();removeFromWorld();
			}
		}
		gameScreen.runScript(script, this);
	}

	@Override
	public void show () {
		super.show();
		if(isBuildSuccess()){
			light=gameScreen.addLight(this);
			updateLightDistance();
		}
	}
	
	@Override
	public void timeStart(int day, int hour, int sec, int season, int stage) {
		super.timeStart(day, hour, sec, season, stage);
	}
}
