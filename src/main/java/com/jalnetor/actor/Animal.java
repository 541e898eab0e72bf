/*
 * Base behaviour for a moving, fighting creature drawn with a Spine skeleton. Each frame, act runs
 * updateBehavior while the animal is alive: it moves the foot by speedX/speedY after findWay
 * checks the ground, then ticks the attack cooldown. After that the skeleton updates and its
 * bounding-box polygon is copied into impactBox. Movement commands (chase, escape, walk, run) set
 * a heading and derive speed from it, while stay, hurt, eat and the fight hooks clear isMoving.
 * spineObject exists only between show and hide, so drawing, positioning and act need show to have
 * run first.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.jalnetor.actor.element.AnimalElement;
import com.jalnetor.myclass.Constant;
import com.jalnetor.myclass.SpineObject;

import java.io.IOException;

public abstract class Animal extends DirectionalActor implements AnimationState.AnimationStateListener {

    protected boolean canFight;
    protected Animal enemy;
    protected float enemyDistance;
    protected boolean isMoving;

    protected float speedX, speedY;
    protected float attackInterval;
    public float health;
    public boolean isDie;

    /**
     * Starts at -1 so the first setDirection sees a change for any non-negative lookup result,
     * which sets size and skeleton.
     */
    protected int tag = -1;
    /**
     * Masks read by checkEnemy. With the default mask of -1 (all bits set), any attacker with a
     * nonzero category counts as an enemy.
     */
    protected short categoryBits = 1;
    protected short maskBits = -1;
    protected AnimalElement animalElement;
    SpineObject spineObject;

    public Animal(AnimalElement animalElement) {
        this.animalElement = animalElement;
        // Starts at full health from the element; load overwrites it with the saved value.
        this.health = animalElement.health;
    }

    @Override
    public void act(float delta) {
        // Dead animals skip movement and cooldown but still update the skeleton, so death
        // animations keep playing.
        if (!isDie) {
            updateBehavior(delta);
        }
        super.act(delta);
        spineObject.update(delta);
        System.out.println("" + getName());
        SkeletonBounds bounds = spineObject.getBounds();
        if (bounds != null) {
            Attachment boundingboxAttachment = spineObject.getAttachment("pz_boundingbox", "pz_boundingbox");
            if (boundingboxAttachment != null) {
                FloatArray poly = bounds.getPolygon((BoundingBoxAttachment) boundingboxAttachment);
                if (poly != null) {
                    // Copies the first eight floats (x,y pairs of four vertices) of the skeleton's
                    // bounding box into impactBox, replacing the previous frame's box.
                    System.arraycopy(poly.items, 0, impactBox, 0, 8);
                }
            }
        }
    }

    protected void beAttacked(Animal animal) {
        // Damage is attack minus own defence, floored at zero. Attack 10 against defence 4 takes 6
        // health; against defence 12 it takes none. Health is clamped to 0 before die runs;
        // otherwise hurt runs.
        float attackValue = animal.getAttack() - getDefence();
        health -= attackValue > 0 ? attackValue : 0;
        if (health <= 0) {
            health = 0;
            die();
        } else {
            hurt();
        }
    }

    public void chase(boolean isRun, MyActor target) {
        float angle = getRelativeAngle(target);
        int dir = convertAngleToDir(angle);
        // Only a change of the eight-way direction reapplies size, skeleton and flip; the exact
        // angle is stored on every call.
        if (direction != dir) {
            setDirection(dir);
            directionChanged();
        }
        // Must come before run or walk, which compute the speed from angleRad.
        setAngleRad(angle);
        if (isRun) run();
        else walk();
    }

    protected boolean checkEnemy(Animal attacker) {
        // With maskBits 0b0110, an attacker of category 0b0010 is an enemy and one of category
        // 0b0001 is not.
        return (maskBits & attacker.categoryBits) != 0;
    }

    protected void die() {
        System.out.println(getName() + ".isDie");
        isDie = true;
        isMoving = false;
    }

    protected void directionChanged() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        spineObject.draw(batch);
    }

    protected void eat() {
        System.out.println(getName() + ".eat");
        isMoving = false;
    }

    public void escape() {
        // Takes the reverse angle from enemy and always runs, using the same direction-change
        // handling as chase.
        float angle = getReverseAngle(enemy);
        int dir = convertAngleToDir(angle);
        if (direction != dir) {
            setDirection(dir);
            directionChanged();
        }
        setAngleRad(angle);
        run();
    }

    protected void fightBegin() {
        System.out.println(getName() + ".fight1");
        isMoving = false;
        // Restarts the attack cooldown; updateFight sets canFight again once attackInterval
        // reaches the element's interval.
        canFight = false;
        attackInterval = 0;
    }

    protected void fightEnd() {
        System.out.println(getName() + ".fight2");
        isMoving = false;
    }

    protected void fightUnable() {
        isMoving = false;
    }

    public void findWay(float delta) {
        // Probes the displacement this frame would apply. A zero result zeroes the speed, so
        // updateBehavior leaves the foot where it is.
        int check = checkGround(speedX * delta, speedY * delta);

        // stop when the next step is not walkable
        if (check == 0) {
            speedX = 0;
            speedY = 0;
            return;
        }
    }

    @Override
    protected void footPositionChanged() {
        super.footPositionChanged();
    }

    public abstract short getAnimalType();

    public float getAttack() {
        return animalElement.attackValue;
    }

    protected int getAttackRange() {
        return animalElement.attackRange;
    }

    public float getDefence() {
        return animalElement.defenceValue;
    }

    @Override
    public void hide() {
        super.hide();
        // Released here and rebuilt in show, so a hidden animal must not be drawn, moved or acted
        // on.
        spineObject = null;
    }

    protected void hurt() {
        System.out.println(getName() + ".hurt");
        isMoving = false;
    }

    @Override
    public void load(DataInput input) throws IOException {
        super.load(input);
        // Read after the superclass fields, in the same order save writes them.
        health = input.readFloat();
    }

    @Override
    protected void positionChanged() {
        spineObject.setPosition(getX(Align.center), getY());
    }

    protected void run() {
        System.out.println(getName() + ".run");
        isMoving = true;
        updateSpeed(animalElement.runSpeed);
    }

    @Override
    public void save(DataOutput output) throws IOException {
        super.save(output);
        output.writeFloat(health);
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        spineObject.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setDirection(int direction) {
        this.direction = direction;
        // The element's pureDirection flag picks which table maps the direction to a size and
        // skeleton index.
        int newTag = animalElement.pureDirection ? Constant.DIRECTION_INDEX0[direction] : Constant.DIRECTION_INDEX1[direction];
        if (newTag != tag) {
            tagChanged(newTag);
        }
        updateFlip();
    }

    @Override
    public void show() {
        super.show();
        spineObject = new SpineObject(animalElement.skeletonData);
        spineObject.addListener(this);
    }

    protected void stay() {
        System.out.println(getName() + ".stay");
        isMoving = false;
        speedX = 0;
        speedY = 0;
    }

    public void tagChanged(int newTag) {
        tag = newTag;
        // tag indexes both the size arrays and the skeleton list, so it must lie within both.
        setSize(animalElement.width[tag], animalElement.height[tag]);
        spineObject.setCurSkeleton(tag);
    }

    @Override
    public String toString() {
        return animalElement.name;
    }

    protected void updateBehavior(float delta) {
        if (isMoving) {
            findWay(delta);
            if(speedX==0&&speedY==0&&this instanceof com.jalnetor.actor.Player){
                System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXX");
            }
            // Uses the speed left after findWay, so a blocked step leaves the position unchanged.
            setFootPosition(footX + speedX * delta, footY + speedY * delta);
        }
        updateFight(delta);
    }

    protected void updateFight(float delta) {
        if (!canFight) {
            attackInterval += delta;
            // Example: with an interval of 1.5 and 0.5-second frames, canFight returns after the
            // third frame.
            if (attackInterval >= animalElement.attackInterval) {
                canFight = true;
            }
        }
    }

    public void updateFlip() {
        // Directions 2 and 6 match no case and keep whatever flip was last set.
        switch (direction) {
            case 0:
            case 1:
            case 7:
                spineObject.setFlipX(true);
                break;
            case 3:
            case 4:
            case 5:
                spineObject.setFlipX(false);
                break;
        }
    }

    public void updateSpeed(float speed) {
        // Angle 0 gives speedX = speed and speedY = 0; angle π/2 gives speedX ≈ 0 and speedY =
        // speed.
        speedX = (float) Math.cos(angleRad) * speed;
        speedY = (float) Math.sin(angleRad) * speed;
    }

    protected void walk() {
        System.out.println(getName() + ".walk");
        isMoving = true;
        updateSpeed(animalElement.walkSpeed);
    }
}
