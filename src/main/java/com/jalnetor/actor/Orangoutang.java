/*
 * Animal that grows through age groups using OrangoutangElement's feedNum and growTime tables,
 * both indexed by ageGroup + 1. eat counts feedings and hourChanged counts hours. Whichever sees
 * both thresholds met advances the group and resets both counters. Reaching the last index of
 * growTime marks it biggest, which stops all further counting. Its collision bits are category 4
 * and mask 1.
 */
package com.jalnetor.actor;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.jalnetor.actor.element.OrangoutangElement;
import com.jalnetor.myclass.Constant;

public class Orangoutang extends Animal {
    boolean biggest;
    int feedNum;
    Player master;
    int time;
    /**
     * -1 means growth has not started; the first eat only sets it to 0, without counting a
     * feeding.
     */
    int ageGroup = -1;
    boolean canGrow = false;
    OrangoutangElement orangoutangElement;

    public Orangoutang(OrangoutangElement orangoutangElement) {
        super(orangoutangElement);
        this.orangoutangElement = orangoutangElement;
        categoryBits = 4;
        maskBits = 1;
    }

    @Override
    public void beAttacked(Animal animal) {

    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    /**
     * Example: at group 0 with feedNum[1]=3, three meals raise feedNum to 3. The next meal
     * advances only if time has reached growTime[1]; otherwise that meal changes nothing.
     */
    @Override
    public void eat() {
        super.eat();
        if (!biggest) {
            if (ageGroup < 0) {
                ageGroup = 0;
            } else if (feedNum < orangoutangElement.feedNum[ageGroup + 1]) {
                feedNum++;
            } else {
                if (time >= orangoutangElement.growTime[ageGroup + 1]) {
                    canGrow = true;
                    setAgeGroup(ageGroup + 1);
                    feedNum = 0;
                    time = 0;
                }

            }

        }
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {

    }

    @Override
    public short getAnimalType() {
        return Constant.ORANGOUTANG;
    }

    /**
     * Group 0 is scaled to 0.8; group 1 and any other group leave the scale unchanged.
     */
    public void growUp(int ageGroup) {
        switch (ageGroup) {
            case 0:
                this.setScale(0.8f);
                break;
            case 1:
                break;
        }
    }

    @Override
    public void hourChanged(int hours) {
        if (!biggest) {
            if (ageGroup >= 0) {
                // Hours stop counting at the threshold. From then on each hour checks whether
                // enough feedings have been made.
                if (time < orangoutangElement.growTime[ageGroup + 1]) {
                    time++;
                } else {
                    if (feedNum >= orangoutangElement.feedNum[ageGroup + 1]) {
                        canGrow = true;
                        feedNum = 0;
                        time = 0;
                        setAgeGroup(ageGroup + 1);
                    }
                }
            }
        }
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    /**
     * Marks biggest when the group equals the last index of growTime, after which eat and
     * hourChanged no longer change the counters.
     */
    public void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
        if (ageGroup == orangoutangElement.growTime.length - 1) {
            biggest = true;
        }
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public void setMaster(Player master) {
        this.master = master;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    public void updatBehavior() {
        // canGrow stays true once set, so each later call reapplies growUp for the current group.
        if (canGrow) {
            growUp(ageGroup);
        }
        if (ageGroup >= 2) {
        }
    }

    @Override
    public void updateFight(float delta) {

    }

}
