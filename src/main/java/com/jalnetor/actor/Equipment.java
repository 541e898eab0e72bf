/*
 * An item with durability that wears down and removes itself at zero. While isUsed, it runs its
 * equip script each second. Durability is saved and loaded after the superclass data, in the same
 * order.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.torvomex.tea.CompiledScript;
import com.jalnetor.actor.element.EquipmentElement;
import com.jalnetor.game.JalneTorGame;

import java.io.IOException;

public abstract class Equipment extends Material {

	protected float durability;
	protected CompiledScript script;

	public Equipment(EquipmentElement equipmentElement) {
		super(equipmentElement);
		durability=equipmentElement.durability;
		script=(CompiledScript) JalneTorGame.assetManager.get(equipmentElement.equipScript);
	}

	public void addDurability(float value){
		// Negative values wear the item. At zero or below, a used item is reset before it leaves
		// stage and world.
		durability+=value;
		if(box!=null){box.updateText();}
		if(durability<=0){
			if(isUsed){
				reset();
			}
			remove();removeFromWorld();
		}
	}

	public int getDurabilityPercent(){
		EquipmentElement equipmentElement=(EquipmentElement) materialElement;
		// Truncated percentage of the element's starting durability: 25 of 50 gives 50.
		return (int) ((durability/equipmentElement.durability)*100);
	}

	public float getWeight(){
		EquipmentElement equipElement=(EquipmentElement) materialElement;
		return equipElement.weight;
	}

	@Override
	public void load(DataInput input) throws IOException {
		super.load(input);
		durability=input.readFloat();
	}

	@Override
	public void save(DataOutput output) throws IOException {
		super.save(output);
		output.writeFloat(durability);
	}

	@Override
	public void secChanged(int secOfDay) {
		if(isUsed){
			gameScreen.runScript(script, this);
		}
	}

	@Override
	public Material split(int amount) {
		return null;
	}
}
