/*
 * Holds one build recipe parsed from a tab-separated line and tracks whether the player can build
 * it now. BuildData parses the columns in order: type, name, label, description, comma-separated
 * material names and counts, a lock flag, and comma-separated stage times. refreshInfo adds up
 * owned materials against the required counts to set canBuild, and getBuildStage maps elapsed work
 * seconds to a stage index. Only the lock flag is saved and loaded; reset restores it from the
 * recipe and turns default timing off.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.utils.Array;
import com.jalnetor.actor.Material;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BuildList {

	public String label;
	public String description;

	public class BuildData {
		private String[] materialNames;
		private int[] num;
		private String name;
		private int type;
		private boolean lock;
		private int[] buildTime;
		private int totalTime;

		public BuildData(String dataText) {
			String[] msg = dataText.split("\t");
			int offset = 0;

			type = Integer.parseInt(msg[offset++]);
			name = msg[offset++];
			// label and description belong to the enclosing BuildList, so parsing a BuildData
			// fills them on the outer object.
			label = msg[offset++];
			description = msg[offset++];
			materialNames = msg[offset++].split(",");
			// num is sized by the material names, so a count list longer than the name list throws
			// ArrayIndexOutOfBoundsException, and a shorter one leaves the trailing counts at
			// zero.
			num = new int[materialNames.length];
			String[] buildNumString = msg[offset++].split(",");
			for (int i = 0; i < buildNumString.length; i++) {
				num[i] = Integer.parseInt(buildNumString[i]);
			}
			lock = Boolean.parseBoolean(msg[offset++]);
			String[] buildTimeString = msg[offset++].split(",");
			buildTime = new int[buildTimeString.length];
			for (int i = 0; i < buildTimeString.length; i++) {
				buildTime[i] = Integer.parseInt(buildTimeString[i]);
				// totalTime is the sum of all stage times and is used only when default timing is
				// off.
				totalTime += buildTime[i];
			}
		}

		/**
		 * Subtracts each stage's length in turn until the remaining seconds fall inside a stage;
		 * with default timing every stage lasts Constant.DEFAULTTIME. Example: buildTime {5,8} and
		 * 7 seconds gives 7 - 5 = 2, and 2 < 8 returns stage 1. At or past the full duration (20
		 * for two default stages) it returns -1.
		 */
		public int getBuildStage(int haveWorkSec) {
			int stage = -1;
			if (useDefaultTime) {
				if (haveWorkSec < Constant.DEFAULTTIME * buildTime.length) {
					for (int i = 0, len = buildTime.length; i < len; i++) {
						if (haveWorkSec < Constant.DEFAULTTIME)
							return i;
						haveWorkSec -= Constant.DEFAULTTIME;
					}
					return 0;
				}
			} else {
				if (haveWorkSec < totalTime) {
					for (int i = 0, len = buildTime.length; i < len; i++) {
						if (haveWorkSec < buildTime[i])
							return i;
						haveWorkSec -= buildTime[i];
					}
					return 0;
				}
			}
			return stage;
		}

		/**
		 * Remaining time is the full duration minus elapsed time and goes negative past the end.
		 * Example: default timing, three stages and time 12 gives 30 - 12 = 18.
		 */
		public int getCutdownTime(int time) {
			return useDefaultTime ? Constant.DEFAULTTIME * buildTime.length - time
					: totalTime - time;
		}

		public String getMaterialName(int index) {
			return materialNames[index];
		}

		public int getMaterialNum(int index) {
			return num[index];
		}

		public String getName() {
			return name;
		}

		public int getSize() {
			return materialNames.length;
		}

		public int getType() {
			return type;
		}
	}

	private BuildData data;
	/**
	 * haveNum[j] holds the owned amount of the j-th required material, as last counted by
	 * refreshInfo.
	 */
	private int[] haveNum;
	private boolean canBuild;
	private boolean useDefaultTime;
	private boolean lock;
	private boolean firstBuild = true;

	public BuildList(String dataText) {
		data = new BuildData(dataText);
		// lock starts from the recipe's value; save and load then carry the current value.
		lock = data.lock;
		haveNum = new int[data.materialNames.length];
	}

	public boolean canBuild() {
		return canBuild;
	}

	public BuildData getData() {
		return data;
	}

	public int getHaveNum(int index) {
		return haveNum[index];
	}

	public String getName() {
		return data.name;
	}

	public int getType() {
		return data.type;
	}

	public boolean isFirstBuild() {
		return firstBuild;
	}

	public boolean isLocked() {
		return lock;
	}

	public void load(DataInputStream input) throws IOException {
		lock = input.readBoolean();
	}

	/**
	 * For each required name it sums every owned material with that name, across several stacks if
	 * needed, and canBuild becomes true only if every sum meets its requirement. If the recipe is
	 * locked or the list is empty, canBuild becomes false and haveNum keeps its old values.
	 */
	public void refreshInfo(Array<Material> haveBuildMaterial) {
		if (lock)
			canBuild = false;
		else if (haveBuildMaterial.size != 0) {
			for (int j = 0, jlen = data.materialNames.length; j < jlen; j++) {
				String name = data.materialNames[j];
				haveNum[j] = 0;
				for (int i = 0, len = haveBuildMaterial.size; i < len; i++) {
					if (name.equals(haveBuildMaterial.get(i).getName()))
						haveNum[j] += haveBuildMaterial.get(i).getNum();
				}
			}
			for (int i = 0, len = haveNum.length; i < len; i++) {
				// The first shortfall ends the check with canBuild false.
				if (haveNum[i] < data.num[i]) {
					canBuild = false;
					return;
				}
			}
			canBuild = true;
		} else {
			canBuild = false;
		}
	}

	public void reset() {
		lock = data.lock;
		useDefaultTime = false;
	}

	public void save(DataOutputStream output) throws IOException {
		output.writeBoolean(lock);
	}

	public void setFirstBuild(boolean firstBuild) {
		this.firstBuild = firstBuild;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void useDefaultTime(boolean useDefaultTime) {
		this.useDefaultTime = useDefaultTime;
	}

}
