/*
 * Stackable basic material whose split moves part of the stack into a new actor.
 */
package com.jalnetor.actor;

import com.jalnetor.actor.element.BaseItemElement;
import com.jalnetor.myclass.Constant;

public class BaseItem extends Material {


    public BaseItem(BaseItemElement baseItemElement) {
        super(baseItemElement);
    }

    @Override
    public short getMaterialType() {
        return Constant.BASEITEM;
    }

    @Override
    public BaseItem split(int n) {
        // Example: splitting 3 off a stack of 10 leaves 7 here and returns a new item of 3 with
        // the same user.
        addNum(-n);
        BaseItem actor = (BaseItem) gameScreen.newActor(materialElement);
        actor.num = n;
        actor.setUser(user);
        return actor;
    }
}
