/*
 * Plant drawn as a Spine skeleton whose skin reflects its age group and snow. The constructor
 * picks a random age up to the last growth threshold; show then builds the skeleton, chooses skin
 * and size, and starts the looping "jingzhi" animation. animationIndex records the last one-shot
 * animation started, so complete knows what finished. After "zhangda" (2) the skin is refreshed,
 * after "dao" (3) the plant leaves stage and world, and any other case returns to "jingzhi". Each
 * frame, act copies the bounding box into impactBox and follows the screen's snow flag.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.jalnetor.actor.element.AnimationPlantElement;
import com.jalnetor.myclass.SpineObject;

public class AnimationPlant extends Plant implements AnimationState.AnimationStateListener {
    SpineObject spineObject;
    short animationIndex;
    BoundingBoxAttachment pz_boundingbox;

    public AnimationPlant(AnimationPlantElement element) {
        plantElement = element;
        int max = plantElement.growAge.length;
        // Random age between 0 and the last growAge entry; reaching that entry marks the plant as
        // fully grown.
        setAge(MathUtils.random(plantElement.growAge[max-1]));
        if (age >= plantElement.growAge[max-1]) {
            biggest = true;
        }
    }

    private void updateSkin() {
        StringBuilder sb = new StringBuilder();
        // Example: snow shown and ageGroup 2 give the skin "d_zhong"; an ageGroup outside 0 to 3
        // adds no age part.
        if (showSnow) {
            sb.append("d_");
        }
        switch (ageGroup) {
            case 0:
                sb.append("shumiao");
                break;
            case 1:
                sb.append("xiao");
                break;
            case 2:
                sb.append("zhong");
                break;
            case 3:
                sb.append("da");
                break;
        }

        spineObject.setSkin(sb.toString());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        spineObject.update(delta);
        SkeletonBounds bounds = spineObject.getBounds();
        if (bounds != null) {
            Attachment boundingboxAttachment = spineObject.getAttachment("pz_boundingbox", "pz_boundingbox");
            if (boundingboxAttachment != null) {
                FloatArray poly = bounds.getPolygon((BoundingBoxAttachment) boundingboxAttachment);
                if (poly != null) {
                    System.arraycopy(poly.items, 0, impactBox, 0, 8);
                }
            }
        }

        //季节
        if (!gameScreen.showSnow && showSnow) {
            showSnow = false;
            updateSkin();
        } else if (gameScreen.showSnow && !showSnow) {
            showSnow = true;
            updateSkin();
        }
    }

    @Override
    public void beCollect() {
        super.beCollect();
        // A dead plant keeps its "dao" animation instead of switching to "kan".
        if (!isDie) {
            spineObject.setAnimation("kan", false);
        }
    }

    @Override
    public void complete(AnimationState.TrackEntry trackEntry) {
        switch (animationIndex) {
            case 3:
                remove();
                removeFromWorld();
                break;
            case 2:
                // Falls through to default, so the idle loop resumes after the new skin is
                // applied.
                updateSkin();
            default:
                spineObject.setAnimation("jingzhi", true);
                break;
        }
    }

    @Override
    public void die() {
        super.die();
        spineObject.setAnimation("dao", false);
        // Marks the running animation so that complete removes the plant when it ends.
        animationIndex = 3;
    }

    @Override
    public void dispose(AnimationState.TrackEntry trackEntry) {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        spineObject.draw(batch);
    }

    @Override
    public void end(AnimationState.TrackEntry trackEntry) {

    }

    @Override
    public void event(AnimationState.TrackEntry trackEntry, Event event) {

    }

    @Override
    protected void grow() {
        super.grow();
        spineObject.setAnimation("zhangda", false);
        // The skin change waits for complete, so the new age group appears only after "zhangda"
        // finishes.
        animationIndex = 2;
    }

    @Override
    public void hide() {
        super.hide();
        // Released here and rebuilt in show; positionChanged, scaleChanged, draw and act all use
        // it.
        spineObject = null;
    }

    @Override
    public void interrupt(AnimationState.TrackEntry trackEntry) {

    }

    @Override
    protected void positionChanged() {
        spineObject.setPosition(getX(com.badlogic.gdx.utils.Align.center), getY());
    }

    @Override
    protected void scaleChanged() {
        // Forwards the scale to the skeleton only.
        spineObject.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void show() {
        super.show();
        AnimationPlantElement element = (AnimationPlantElement) plantElement;
        spineObject = new SpineObject(element.skeletonData);
        spineObject.addListener(this);

        // The age group must be set before the skin and size are chosen, since both depend on it.
        updateAgeGroup();
        showSnow = gameScreen.showSnow;
        updateSkin();
        setSize(element.width[ageGroup], element.height[ageGroup]);
        pz_boundingbox = (BoundingBoxAttachment) spineObject.getAttachment("pz_boundingbox", "pz_boundingbox");
        spineObject.setAnimation("jingzhi", true);
        // Called last so foot-derived state and skeleton position reflect the new size.
        footPositionChanged();
        positionChanged();
    }

    @Override
    public void start(AnimationState.TrackEntry trackEntry) {

    }
}
