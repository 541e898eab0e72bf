/*
 * Static decoration drawn from the first texture of its element and sized to that region.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalnetor.actor.element.DecorationElement;

public class BaseDecoration extends MyActor {
    TextureRegion texture;
    DecorationElement element;

    public BaseDecoration(DecorationElement element) {
        this.element = element;
        texture = element.textures[0];
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture != null) {
            drawTexture(batch, parentAlpha, texture);
        }
    }

    @Override
    protected void footPositionChanged() {
        super.footPositionChanged();
        // Rebuilds the impact box from the element's fixed coordinates after every foot move; show
        // calls this so a newly shown decoration has its box.
        setImpactBox(element.x1, element.y1, element.x2, element.y2);
}

    @Override
    public void show() {
        super.show();
        footPositionChanged();
    }
}
