/*
 * Storage building holding a fixed number of material slots. Its time ticks and auto updates pass
 * on to each stored material and keep stored water from rotting. While closed, stealing takes one
 * unit from every slot, and a building named "yushuishoujiqi" counts down by weather and adds one
 * unit of water per finished countdown. Opening and closing toggle the open flag and its
 * animation; a built store saves its countdown and slots after the base fields.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.StoreElement;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public class Store extends Build implements Target
{
	Material[] materials;
	boolean working;
	int workTime;
	float rate;
	/** 是否开启库存 **/
	boolean open;
	protected short maskBits = -1;

	public Store(StoreElement element)
	{
		super(element);
		materials = new Material[element.size];
		// Union of all element masks; element.mask must hold at least one entry.
		maskBits = element.mask[0];
		for (int i = 1, length = element.mask.length; i < length; i++)
		{
			maskBits |= element.mask[i];
		}
	}

	public void setMaterial(int index, Material material)
	{
		materials[index] = material;
		// Null clears the slot; a material placed here takes the store's landform.
		if (material != null)
		{
			material.setLandform(landform);
		}
	}
	
	public Material getMaterial(int index)
	{
		return materials[index];
	}

	@Override
	public void beSteal()
	{
		if (!open)
		{
			for (int i = 0, length = materials.length; i < length; i++)
			{
				if (materials[i] == null)
				{
					System.out.println("material=null");
				} else if (materials[i].addNum(-1) == 0)
				{
					materials[i] = null;
				}
			}
		}
	}

	public void open()
	{
		open = true;
		spineObject.setAnimation("dakai", false);
	}

	public void close()
	{
		open = false;
		stay();
	}

	public void setRate(int hour)
	{
		rate = 1 / (float) hour;
	}

	@Override
	public void setMaker(Player player)
	{
		super.setMaker(player);
		for (Material material : materials)
		{
			if (material != null)
			{
				material.setUser(maker);
			}
		}
	}

	@Override
	protected void buildSuccess()
	{
		stay();
	}

	public void stay()
	{
		spineObject.setAnimation("jingzhi", false);
		if (getName().equals("xushuichi"))
		{
			// For this name the skin is youshui if any slot is filled, otherwise meishui; with no
			// slots the skin is left as is.
			for (Material material : materials)
			{
				if (material != null)
				{
					spineObject.setSkin("youshui");
					return;
				}
				spineObject.setSkin("meishui");
			}
		}
	}

	@Override
	public void secChanged(int second)
	{
		super.secChanged(second);
		for (Material material : materials)
		{
			if (material != null)
			{
				material.secChanged(second);
				// Cleared on every tick, so water stored here never rots.
				if (material instanceof Water)
				{
					((Water) material).canRot = false;
				}
			}
		}
		if (!open && getName().equals("yushuishoujiqi") && isBuildSuccess())
		{
			if (!working)
			{
				working = true;
				int weather = gameScreen.getWeatherType();
				System.out.println(getName() + ".weather==" + weather);
				// Weather 2, 3 and 4 give countdowns of 10, 5 and 1 seconds; e.g. with 5 the first
				// tick sets it and decrements to 4, so water arrives on the fifth tick.
				switch (weather)
				{
				case 2:
					workTime = 10;
					break;
				case 3:
					workTime = 5;
					break;
				case 4:
					workTime = 1;
					break;
				default:
					// No rain: nothing is counted down, so the next second looks at the weather again.
					working = false;
					break;
				}
			}
			if (working)
			{
				workTime--;
				if (workTime == 0)
				{
					// Fills the first empty slot with a new shui actor or adds one to the first
					// slot below its maximum; if all are full the unit is lost.
					for (int i = 0, length = materials.length; i < length; i++)
					{
						if (materials[i] == null)
						{
							Material water = (Material) gameScreen.newActor("shui");
							water.setUser(maker);
							setMaterial(i, water);
							break;
						} else if (materials[i].getNum() != materials[i].getMaxNum())
						{
							materials[i].addNum(1);
							break;
						}
					}
					working = false;
				}
			}
		}
	}

	@Override
	public void show()
	{
		super.show();
		// A finished store shown again (culling, loading) rests instead of showing its placement boxes.
		if (isBuildSuccess())
		{
			stay();
		}
	}

	@Override
	public boolean openInterface()
	{
		// Returns true only when this call opens the store; an already open store reports false.
		boolean openInterface;
		if (open)
		{
			openInterface = false;
		} else
		{
			open();
			openInterface = true;
		}
		return openInterface;
	}

	@Override
	public void load(DataInput input) throws IOException
	{
		super.load(input);
		// Read order must match save: working flag, countdown only when working, then one actor
		// per slot; unbuilt stores store none of this.
		if (isBuildSuccess())
		{
			working = input.readBoolean();
			if (working)
			{
				workTime = input.readInt(true);
			}
			for (int length = materials.length, i = 0; i < length; i++)
			{
				materials[i] = (Material) gameScreen.loadActor(input);
			}
		}
	}

	@Override
	public void save(DataOutput output) throws IOException
	{
		super.save(output);
		if (isBuildSuccess())
		{
			output.writeBoolean(working);
			if (working)
			{
				output.writeInt(workTime, true);
			}
			for (int length = materials.length, i = 0; i < length; i++)
			{
				gameScreen.saveActor(output, materials[i]);
			}
		}
	}

	public int getSize()
	{
		return materials.length;
	}

	public short getMask()
	{
		return maskBits;
	}

	@Override
	public void auto(int dayTime)
	{
		super.auto(dayTime);
		for (Material material : materials)
		{
			if (material != null)
			{
				material.auto(dayTime);
				if (material instanceof Water)
				{
					((Water) material).canRot = false;
				}
			}
		}
	}

	@Override
	public void timeStart(int day, int hour, int sec, int season, int stageOfDay)
	{
		super.timeStart(day, hour, sec, season, stageOfDay);
	}

	@Override
	public short getBuildType()
	{
		return Constant.STORE;
	}

}
