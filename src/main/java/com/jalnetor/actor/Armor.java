/*
 * Equipment piece that holds a defence value. Using it registers it as the screen's armor, and
 * reset clears that slot through resetArmor.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.ArmorElement;
import com.jalnetor.myclass.Constant;

public class Armor extends Equipment {
    /**
     * Starts at 0 and changes only through setDefence.
     */
    private float defence;

    public Armor(ArmorElement element) {
        super(element);
    }

    public float getDefence() {
        return defence;
    }

    @Override
    public short getMaterialType() {
        return Constant.ARMOR;
    }

    @Override
    public void reset() {
        super.reset();
        gameScreen.resetArmor();
    }

    public void setDefence(float defence) {
        this.defence = defence;
    }

    @Override
    public void used() {
        super.used();
        gameScreen.setArmor(this);
    }
}
