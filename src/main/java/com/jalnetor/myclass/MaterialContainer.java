/*
 * Fixed-size array of material slots that merges, splits, consumes and saves material stacks, and
 * passes every timer event on to each stored material. addInBag first tries to merge with a
 * matching stack; if none matches, it fills blank slots from the first one onward with stacks no
 * larger than the material's max. consume and beSteal lower counts and empty any slot that reaches
 * zero, calling removeFromWorld and remove on that material. save and load go through every slot
 * in order, empty ones too, using the game screen's actor serialisation.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.Material;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.world.TimerListener;

import java.io.IOException;

public class MaterialContainer implements TimerListener {

	final int size;
	GameScreen world;
	Material[] materials;

	public MaterialContainer(GameScreen world, int size) {
		this.world = world;
		this.size = size;
		materials = new Material[size];
	}

	/**
	 * Stores the material in blank slots, splitting it into stacks of at
	 * most its max number.
	 * 
	 * @param material
	 * @return the part that did not fit, or null
	 */
	public Material addInBag(Material material) {
		// isundo stays true until a blank slot is seen, and j records the first blank index.
		boolean isundo = true;
		int j = 0;
		for (int i = 0; i < size; i++) {
			Material tex = materials[i];
			if (tex != null) {
				// The scan checks every slot before any blank is used, so a matching stack after
				// the first blank still takes the material. The incoming actor then gets
				// removeFromWorld and remove, and null is returned.
				if (tex.same(material)) {
					tex.combine(material);
					material.removeFromWorld();
					material.remove();
					return null;
				}
			} else {
				if (isundo) {
					j = i;
					isundo = false;
				}
			}
		}
		if (!isundo) {
			int num = material.getNum();
			int maxNum = material.getMaxNum();
			// Each pass stores the split-off part in slot j and moves j to the next blank. The
			// loop ends once the remainder is no larger than maxNum or no blank slot is left.
			while (num>maxNum&&j != -1) {
				Material splitMaterial = material.split(maxNum);
				num = material.getNum();
				materials[j]=splitMaterial;
				j = findBlank(j+1);
			}
			// If the blanks ran out, the remainder is returned, and the stacks already placed stay
			// in their slots.
			if (j != -1) {
				materials[j]=material;
				material=null;
			} else
				System.out.println("collectToShortCut::" + material);
		}
		return material;
	}
	
	/**
	 * Takes one from every occupied slot and empties any slot left at zero.
	 */
	public void beSteal() {
		for (int i = 0; i < size; i++) {
			Material m = materials[i];
			if (m != null) {
				m.addNum(-1);
				if (m.getNum() == 0) {
					materials[i] = null;
					m.removeFromWorld();
					m.remove();
				}
			}
		}
	}
	
	/**
	 * Takes from stacks named name in slot order until demand is met, and returns the amount still
	 * unmet (0 on success). The result of addNum is used as the new count, so a negative value is
	 * the shortfall: that stack is emptied and the rest carries on. Example: demand 7 over stacks
	 * of 4 and 5 gives -3 (stack emptied, demand 3), then 2 (demand 0).
	 */
	public int consume(String name, int demand) {
		if (demand == 0)
			return 0;
		for (int i = 0; i < size; i++) {
			Material m = materials[i];
			if (m == null) {
				System.out.println("material=null");
				continue;
			}
			if (name.equals(m.getName())) {
				System.out.println("equals");
				int num = m.addNum(-demand);
				if (num < 0) {
					demand = -num;
					materials[i] = null;
					m.removeFromWorld();
					m.remove();
					continue;
				} else {
					if (num == 0) {
						materials[i] = null;
						m.removeFromWorld();
						m.remove();
					}
					demand = 0;
					break;
				}
			}
		}
		return demand;
	}

	@Override
	public void dayChanged(int day) {
		for (Material material : materials) {
			if (material != null)
				material.dayChanged(day);
		}
	}

	/**
	 * Returns the first empty slot at or after i, or -1; an i at or past size returns -1 at once.
	 */
	public int findBlank(int i) {
		for (; i < size; i++) {
			if (materials[i] == null)
				return i;
		}
		return -1;
	}

	public Material getMaterial(int index) {
		return materials[index];
	}

	public int getSize() {
		return size;
	}

	@Override
	public void hourChanged(int hour) {
		for (Material material : materials) {
			if (material != null)
				material.hourChanged(hour);
		}
	}

	/**
	 * Reads exactly size actors, one per slot, in the same order as save, which writes every slot
	 * including empty ones.
	 */
	public void load(DataInput input) throws IOException {
		for (int i = 0; i < size; i++) {
			materials[i] = (Material) world.loadActor(input);
		}
	}

	public void positionChanged(int mapState,int mapIndex) {
		for (Material material : materials) {
			if (material != null)
				material.setLandform(mapState);
		}
	}

	public void save(DataOutput output) throws IOException {
		for (Material m : materials) {
			world.saveActor(output, m);
		}
	}

	@Override
	public void seasonChanged(int season) {
		for (Material shortCut : materials) {
			if (shortCut != null)
				shortCut.seasonChanged(season);
		}
	}

	@Override
	public void secChanged(int sec) {
		for (Material material : materials) {
			if (material != null)
				material.secChanged(sec);
		}
	}

	/**
	 * Overwrites the slot without checking it, and material must not be null because
	 * removeFromWorld is called on it.
	 */
	public void setMaterial(int index, Material material) {
		materials[index] = material;
		material.removeFromWorld();
	}

	@Override
	public void stageOfDayChanged(int stageOfDay) {
		for (Material m : materials) {
			if (m != null)
				m.stageOfDayChanged(stageOfDay);
		}
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season,
			int stageOfDay) {
		for (Material material : materials) {
			if (material != null)
				material.timeStart(day, hour, sec, season, stageOfDay);
		}
	}

}
