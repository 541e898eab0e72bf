package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.ProductiveBuildElement;
import com.jalnetor.myclass.BuildList;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.Productive;

import java.io.IOException;

/**
 * A building that makes the recipes its ShengChan panel lists (duanzaotai). Tapping it opens the
 * panel; a chosen recipe is paid at once, worked for the recipe's time, and the product is handed
 * over on the next tap. Animations: jingzhi, gongzuo_0, wancheng.
 */
public class ProductiveBuild extends Build implements Productive {

	Material production;
	String productionName;
	int workTime, produceTime;
	boolean working;

	public ProductiveBuild(ProductiveBuildElement buildElement) {
		super(buildElement);
	}

	@Override
	public void auto(int second) {
		super.auto(second);
		if (isBuildSuccess()) {
			if (working) {
				workTime += second;
				if (workTime >= produceTime) {
					working = false;
					production = gameScreen.newActor(productionName);
					production.auto(workTime - produceTime);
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

	@Override
	public void cancelProduce() {
		// Closing the panel without a choice; work already started goes on.
		if (!working) {
			stay();
		}
	}

	/**
	 * Pays the recipe and works for its total build time; the product is the recipe's name unless
	 * a script names another through setProduction.
	 */
	@Override
	public void confirmProduce(BuildList.BuildData buildData) {
		gameScreen.consumeList(buildData);
		productionName = buildData.getName();
		produceTime = buildData.getCutdownTime(0);
		workTime = 0;
		workBegin();
	}

	@Override
	public short getBuildType() {
		return Constant.PRODUCTIVEBUILD;
	}

	public Material getProduction() {
		return production;
	}

	@Override
	public void load(DataInput dataInput) throws IOException {
		super.load(dataInput);
		if (isBuildSuccess()) {
			working = dataInput.readBoolean();
			if (working) {
				produceTime = dataInput.readInt(true);
				workTime = dataInput.readInt(true);
				productionName = dataInput.readString();
			} else {
				production = gameScreen.loadActor(dataInput);
			}
		}
	}

	@Override
	public boolean openBuildBox() {
		return ((ProductiveBuildElement) buildElement).openBuildBox;
	}

	/**
	 * Returns true only when idle and empty, which opens the panel. A ready product is handed to
	 * the player instead.
	 */
	@Override
	public boolean openInterface() {
		if (!working) {
			if (production == null) {
				return true;
			}
			stay();
			gameScreen.pick(production);
			production = null;
			// Tutorial step 13: the forge built in steps 9-12 has handed over its first product.
			gameScreen.teachNext(13);
		}
		return false;
	}

	@Override
	public void save(DataOutput dataOutput) throws IOException {
		super.save(dataOutput);
		if (isBuildSuccess()) {
			dataOutput.writeBoolean(working);
			if (working) {
				dataOutput.writeInt(produceTime, true);
				dataOutput.writeInt(workTime, true);
				dataOutput.writeString(productionName);
			} else {
				gameScreen.saveActor(dataOutput, production);
			}
		}
	}

	@Override
	public void secChanged(int second) {
		super.secChanged(second);
		if (working) {
			workTime++;
			if (workTime >= produceTime) {
				workEnd();
			}
		}
		if (production != null) {
			production.secChanged(second);
		}
	}

	// Script "farm": names the product of the current or next work.
	public void setProduction(String productionName) {
		this.productionName = productionName;
	}

	@Override
	public void show() {
		super.show();
		if (isBuildSuccess()) {
			if (working) {
				spineObject.setAnimation("gongzuo_0", true);
			} else if (production != null) {
				spineObject.setAnimation("wancheng", false);
			} else {
				spineObject.setAnimation("jingzhi", false);
			}
		}
	}

	public void stay() {
		spineObject.setAnimation("jingzhi", false);
		working = false;
	}

	public void workBegin() {
		spineObject.setAnimation("gongzuo_0", true);
		working = true;
	}

	public void workEnd() {
		spineObject.setAnimation("wancheng", false);
		working = false;
		production = gameScreen.newActor(productionName);
	}
}
