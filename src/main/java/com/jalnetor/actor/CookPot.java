/*
 * A cooking building that works only once its construction is finished. confirmCook() starts a
 * timed job, each secChanged() counts one second, and workEnd() creates the Food product and shows
 * it in the "chanwu" slot. openInterface() either opens the empty pot or hands the finished
 * product to the player. auto() advances a job over skipped time and passes any extra time on to
 * the product. Saved state is either the running job or the product plus all five material slots.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.ActorElement;
import com.jalnetor.actor.element.BuildElement;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public class CookPot extends Build {

	Food production;
	String productionName;
	int workTime, cookTime;
	boolean working;
	/**
	 * Five fixed slots, indexed 0 to 4; empty slots stay null.
	 */
	Material[] materials = new Material[5];

	public CookPot(BuildElement buildElement) {
		super(buildElement);
	}

	@Override
	public void auto(int second) {
		super.auto(second);
		if (isBuildSuccess()) {
			if (working) {
				workTime += second;
				// Example: with cookTime 60, workTime 50 and 30 skipped seconds, workTime becomes
				// 80, and the new product ages by the 20 seconds left over.
				if (workTime >= cookTime) {
					working = false;
					ActorElement actorElement = gameScreen.findActorElement(productionName);
					production = (Food) gameScreen.newActor(actorElement);
					production.auto(workTime - cookTime);
				}
			} else if (production != null) {
				production.auto(second);
			}
		}
	}

	@Override
	protected void buildSuccess() {
		stay();
	}

	public void cancelCook() {
		stay();
	}

	public void confirmCook(String productionName, int cookTime) {
		this.productionName = productionName;
		this.cookTime = cookTime;
		workTime = 0;
		workBegin();
		// Starts at 1, so slot 0 keeps its material while slots 1 to 4 are removed from the world
		// and cleared.
		for (int i = 1; i < 5; i++) {
			if (materials[i] != null) {
				materials[i].removeFromWorld();
				materials[i].remove();
				materials[i] = null;
			}
		}
	}

	public short getBuildType() {
		return Constant.COOKPOT;
	}

	public Material getMaterial(int index) {
		return materials[index];
	}

	public void load(DataInput dataInput) throws IOException {
		super.load(dataInput);
		// Cooking data is read only for a finished building, in the same order save() writes it.
		if (isBuildSuccess()) {
			working = dataInput.readBoolean();
			if (working) {
				cookTime = dataInput.readInt(true);
				workTime = dataInput.readInt(true);
				productionName = dataInput.readString();
			} else {
				production = (Food) gameScreen.loadActor(dataInput);
				for (int i = 0, n = materials.length; i < n; i++) {
					materials[i] = (Material) gameScreen.loadActor(dataInput);
				}
			}
		}
	}

	public void open() {
		spineObject.setAnimation("dakai", false);
	}

	public boolean openInterface() {
		// Returns true only when the pot is idle and empty. Collecting a product, or any call
		// while cooking, returns false.
		if (!working) {
			if (production == null) {
				open();
				return true;
			} else {
				stay();
				gameScreen.pick(production);
				production = null;
				spineObject.setAttachment("chanwu", null);
			}
		}

		return false;
	}

	public void save(DataOutput dataOutput) throws IOException {
		super.save(dataOutput);
		if (isBuildSuccess()) {
			dataOutput.writeBoolean(working);
			if (working) {
				dataOutput.writeInt(cookTime, true);
				dataOutput.writeInt(workTime, true);
				dataOutput.writeString(productionName);
			} else {
				gameScreen.saveActor(dataOutput, production);
				for (int i = 0, n = materials.length; i < n; i++) {
					gameScreen.saveActor(dataOutput, materials[i]);
				}
			}
		}
	}

	public void secChanged(int second) {
		super.secChanged(second);
		if (working) {
			// Counts one second per call, whatever `second` is.
			workTime++;
			System.out.println("working");
			if (workTime >= cookTime) {
				workEnd();
			}
		}
		for (Material material : materials) {
			if (material != null) {
				material.secChanged(second);
				if (material instanceof Water) {
					((Water) material).canRot = false;
				}
			}
		}
		if (production != null) {
			production.secChanged(second);
		}
	}

	public void setMaker(Player maker) {
		super.setMaker(maker);
		// The new maker becomes the user of every held material and of the product.
		for (Material material : materials) {
			if (material != null) {
				material.setUser(this.maker);
			}
		}
		if(production != null){
			production.setUser(this.maker);
		}
	}

	public void setMaterial(int index, Material material) {
		materials[index] = material;
	}

	public void show() {
		super.show();
		if (isBuildSuccess()) {
			if (working) {
				spineObject.setAnimation("gongzuo_0", true);
			} else if (production != null) {
				spineObject.setAnimation("wancheng", false);
				// A restored product is shown by its actor name, while workEnd() uses the element
				// name.
				spineObject.setAttachmentByName("chanwu", production.getName());
			} else {
				spineObject.setAnimation("jingzhi", false);
			}
		}
	}

	public void stay() {
		spineObject.setAnimation("jingzhi", false);
		System.out.println("jingzhi");
		working = false;
	}

	public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
		super.timeStart(day, hour, sec, season, stageOfDay);
	}

	public void workBegin() {
		spineObject.setAnimation("gongzuo_0", true);
		working = true;
	}

	public void workEnd() {
		spineObject.setAnimation("wancheng", false);
		working = false;
		ActorElement actorElement = gameScreen.findActorElement(productionName);
		production = (Food) gameScreen.newActor(actorElement);
		// The finished product's name selects the attachment shown in the "chanwu" slot.
		spineObject.setAttachmentByName("chanwu", actorElement.name);
	}

}
