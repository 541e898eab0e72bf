/*
 * Collectable actor that ages one step per hour against the thresholds in PlantElement.growAge,
 * while ageGroup indexes those thresholds and the per-group collectTime. Winter sets canGrow to
 * false, both at time start and on season change. An hour that moves the group sets growing, and
 * the next act calls grow. Collecting a group's count calls die, which runs the drop script, may
 * advance the tutorial and resets the age to 0. Saving stores the base foot point followed by
 * collectTime and age.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.PlantElement;
import com.jalnetor.myclass.Collectable;
import com.jalnetor.myclass.Constant;

import java.io.IOException;

public abstract class Plant extends MyActor implements Collectable {
    int age;
    int ageGroup;
    boolean biggest;
    boolean canGrow;
    int collectTime;

    boolean growing;
    public boolean isDie;
    PlantElement plantElement;

    boolean showSnow;


    @Override
    public void act(float delta) {
        super.act(delta);

        // grow runs from act on the frame after the hour that flagged it, and only once even if
        // several hours set the flag.
        if (growing) {
            growing = false;
            grow();
        }
    }

    @Override
    public void auto(int offTime) {
        super.auto(offTime);
        // Integer division drops any part of offTime below one hour; ageGroup is not recomputed
        // here.
        age+=offTime/Constant.SECOFHOUR;
    }

    @Override
    public void beCollect() {
        collectTime++;
        // Compared with ==, against the count for the current group; reaching it calls die.
        if (collectTime == plantElement.collectTime[ageGroup]) {
            die();
        }
    }

    /**
     * Jumps to the last threshold and group and stops further growth.
     */
    public void biggest() {
        int amount = plantElement.growAge.length;
        setAge(plantElement.growAge[amount - 1]);
        ageGroup=amount-1;
        biggest = true;
        canGrow = false;
    }


    @Override
    public boolean canCollect() {
        // A group whose collect count is 0 can never be collected; a dead plant cannot be
        // collected either.
        return plantElement.collectTime[ageGroup]!=0&&!isDie;
    }

    @Override
    public void checkImpact(MyActor actor, boolean first) {

    }

    protected void die() {
        System.out.println("plant.isdie");
        // Requires gameScreen to be set; the drop script runs with this plant before the age is
        // reset.
        gameScreen.runScript(plantElement.dropScript, this);
        isDie = true;
        String name = getName();
        if (name.equals("xiangjiaoshu")) {
            gameScreen.teachNext(7);
        } else if (name.equals("tengtiaocong")) {
            gameScreen.teachNext(5);
        }

        setAge(0);
        this.ageGroup = 0;

    }

    public int getAgeGroup() {
        return ageGroup;
    }

    @Override
    public short getCollectWay() {
        return plantElement.way;
    }

    protected void grow() {
    }

    @Override
    public void hourChanged(int hours) {
        if (!biggest) {
            if (canGrow) {
                age++;
                int amount = plantElement.growAge.length;
                // Age is capped at the last threshold, which also ends growth and, while shown,
                // moves the group to the last stage. Otherwise the group advances at most one step
                // per hour, and only while shown.
                if (age >= plantElement.growAge[amount - 1]) {
                    age = plantElement.growAge[amount - 1];
                    biggest = true;
                    canGrow = false;
                    if (show && ageGroup < amount - 1) {
                        ageGroup = amount - 1;
                        growing = true;
                    }
                } else {
                    if (show) {
                        if (age >= plantElement.growAge[ageGroup + 1]) {
                            ageGroup++;
                            growing = true;
                        }
                    }


                }

            }
        }
    }

    @Override
    public void load(DataInput input) throws IOException {
        super.load(input);
        // Reads in save order after the base's three floats; writeInt with true stores
        // variable-length ints. ageGroup is not restored here.
        collectTime = input.readInt(true);
        setAge(input.readInt(true));
    }

    @Override
    public void save(DataOutput output) throws IOException {
        super.save(output);
        output.writeInt(collectTime, true);
        output.writeInt(age, true);
    }

    @Override
    public void seasonChanged(int season) {
        // season 3 stops growth
        if (season == Constant.WINTER) {
            canGrow = false;
        } else {
            canGrow = true;
        }
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
        if (season == Constant.WINTER) {
            canGrow = false;
        } else {
            canGrow = true;
        }
    }

    /**
     * Counts thresholds met in order from index 1, stopping at the first one not reached; index 0
     * is never tested. Example: growAge {0,5,10} with age 7 gives group 1.
     */
    protected void updateAgeGroup() {
        int amount = plantElement.growAge.length;
        int group = 0;
        for (int i = 0 + 1; i < amount; i++) {
            if (age >= plantElement.growAge[i]) {
                group++;

            } else break;
        }
        ageGroup = group;
    }

}
