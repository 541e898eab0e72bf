/*
 * Placeable trap material. Using it moves it from its inventory slot to the user's feet and arms
 * it; while armed, a close monster with level at most the trap's, or any crab, is caught and
 * disarms it, while a stronger monster destroys it. Caught materials are held until pickup,
 * receive time ticks, and go to the bag when the trap is picked up, which also costs durability if
 * it had fired.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.MonsterElement;
import com.jalnetor.actor.element.TrapElement;
import com.jalnetor.myclass.Constant;

import java.io.IOException;
import java.util.ArrayList;

public class Trap extends Material
{
	/** 是否工作中 **/
	boolean working;
	public float durability;
	public int level;
	public float attack;
	public boolean drop;
	/**
	 * Materials held by the trap until pickup; stays empty when drop is true.
	 */
	ArrayList<Material> arrayList;

	public Trap(TrapElement materialElement)
	{
		super(materialElement);
		durability = materialElement.durability;
		level = materialElement.level;
		attack = materialElement.attack;
		drop = materialElement.drop;
		arrayList = new ArrayList<Material>();
	}

	@Override
	public short getMaterialType()
	{
		return Constant.TRAP;
	}

	@Override
	public void used()
	{
		super.used();
		working = true;
		setTexture(1);
		// The slot is cleared before box is nulled below, and the trap then lies at the user's
		// position.
		box.setMaterial(null);
		remove();
		gameScreen.insertActor(this);
		setFootPosition(user.getX(), user.getY());
		box = null;
		inBag = false;
		updateLandform = true;
	}

	public void beDestroyed()
	{
		remove();
		removeFromWorld();
	}

	@Override
	public void checkImpact(MyActor myActor, boolean user)
	{
		if (working)
		{
			if (myActor instanceof Monster)
			{
				Monster monster = (Monster) myActor;
				MonsterElement element = (MonsterElement) monster.animalElement;
				// Negative-level monsters are ignored. The catch radius is half the smaller side:
				// a 40×60 monster must be under 20 away.
				if (element.level >= 0)
				{
					float distance = getDistance(myActor);
					if (distance < Math.min(monster.getWidth(), monster.getHeight()) / 2)
					{
						if (element.level > level)
						{
							beDestroyed();
						} else
						{
							working = false;
							setTexture(0);
							monster.beCaught(this);
						}
					}
				}
			} else if (myActor instanceof Crab)
			{
				Crab crab = (Crab) myActor;
				float distance = getDistance(myActor);
				if (distance < Math.min(crab.getWidth(), crab.getHeight()) / 2)
				{
					working = false;
					setTexture(0);
					crab.beCaught(this);
				}
			}
		}
	}

	@Override
	public Material split(int num)
	{
		return null;
	}

	@Override
	public void addInBag()
	{
		super.addInBag();
		for (Material material : arrayList)
		{
			gameScreen.addInBag(material, true, true);
		}
		arrayList.clear();
		if (isUsed)
		{
			reset();
			setTexture(0);
			// Only a trap no longer armed loses a point; one picked up still armed keeps its
			// durability.
			if (!working)
			{
				addDurability(-1);
			}
		}
	}

	@Override
	public void secChanged(int second)
	{
		super.secChanged(second);
		for (Material material : arrayList)
		{
			material.secChanged(second);
		}
	}

	@Override
	public void hourChanged(int hour)
	{
		super.hourChanged(hour);
		for (Material material : arrayList)
		{
			material.hourChanged(hour);
		}
	}

	@Override
	public void dayChanged(int day)
	{
		super.dayChanged(day);
		for (Material material : arrayList)
		{
			material.dayChanged(day);
		}
	}

	public int getDurabilityPercent()
	{
		TrapElement materialElement = (TrapElement) this.materialElement;
		// Truncated to int: 3 of 4 gives 75.
		return (int) (durability/ materialElement.durability*100);
	}

	public void addMaterial(Material material)
	{
		if (!drop)
		{
			arrayList.add(material);
		}
	}

	@Override
	public void load(DataInput input) throws IOException
	{
		super.load(input);
		// Read after the base fields, in the order save writes them.
		durability = input.readFloat();
	}

	@Override
	public void save(DataOutput output) throws IOException
	{
		super.save(output);
		output.writeFloat(durability);
	}

	public void addDurability(float durability)
	{
		this.durability += durability;
		// At zero or below the trap leaves its slot, stage and world; otherwise the slot's text is
		// refreshed.
		if (this.durability <= 0)
		{
			if (box != null)
			{
				box.setMaterial(null);
			}
			remove();
			removeFromWorld();
			
		} else if (box != null)
		{
			box.updateText();
		}
	}

	@Override
	public boolean remove()
	{
		System.out.println("trapRemove");
		return super.remove();
	}

	@Override
	public void removeFromWorld()
	{
		super.removeFromWorld();
		System.out.println("trapRemoveFromWorld");
	}
}
