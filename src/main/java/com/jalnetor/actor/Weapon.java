/*
 * Equipment that registers itself as the game screen's weapon when used and clears it on reset;
 * its range comes from the element.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.WeaponElement;
import com.jalnetor.myclass.Constant;

public class Weapon extends Equipment
{
	/**
	 * Starts at 0 and changes only through setAttack.
	 */
	private float attack;

	public Weapon(WeaponElement materialElement)
	{
		super(materialElement);
	}

	@Override
	public short getMaterialType()
	{
		return Constant.WEAPON;
	}
	
	public int getAttackRange()
	{
		return ((WeaponElement)materialElement).attackRange;
	}

	@Override
	public void used()
	{
		super.used();
		gameScreen.setWeapon(this);
	}

	@Override
	public void reset()
	{
		super.reset();
		gameScreen.resetWeapon();
	}

	public float getAttack()
	{
		return attack;
	}

	public void setAttack(float attack)
	{
		this.attack = attack;
	}

}
