/*
 * Spawner decoration that keeps up to a season-dependent number of one animal type alive around
 * its foot. num counts living animals of that type, and seeds holds pending respawns whose time
 * counts down on hour changes. addSeed only queues a seed while num plus pending seeds is below
 * maxNum. Each animal appears 100 units left or right of the foot and 0 to 50 below it, optionally
 * with a companion actor, and reports deaths back through oneChildDie. setScreen must run before
 * timeStart or seasonChanged, because updateLimit reads the refresh data that setScreen fetches.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.actor.element.AnimalHomeElement;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.myclass.BirthUpdater;
import com.jalnetor.myclass.RefreshData;
import com.jalnetor.world.Seed;

import java.io.IOException;

public class AnimalHome extends BaseDecoration implements BirthUpdater {
    int refreshTime;
    int maxNum;
    int num;
    RefreshData data;

    Array<Seed> seeds = new Array<>();
    Array<MyActor> children = new Array<>();

    public AnimalHome(AnimalHomeElement element) {
        super(element);
    }

    @Override
    public void addSeed(int time) {
        // Example: with maxNum 5, 3 alive and 2 pending, a new seed is rejected.
        if (num + seeds.size < maxNum) {
            Seed seed = new Seed(time);
            seeds.add(seed);
        }
    }

    @Override
    public void birthChildren(float footX, float footY) {
        // Only the main animal is counted in num; a companion is tracked in children but not
        // counted.
        num++;
        MyActor actor = gameScreen.newActor(data.name);
        actor.setFootPosition(footX, footY);
        children.add(actor);
        gameScreen.insertActor(actor);
        // Only when the data allows refresh does the actor get this home as its birth updater.
        if (data.refreshAble()) {
            actor.setBirthUpdater(this);
        }
        String name = data.getAttachment();
        // The literal text "null" marks data with no companion.
        if (!name.equals("null")) {
            float plantFootX = footX + MathUtils.randomSign() * 100;
            float plantFootY = footY + -MathUtils.random(50);
            // The companion is skipped when its spot is not walkable; the main animal is still
            // born.
            if (gameWorld.checkGround(plantFootX, plantFootY) != 0) {
                MyActor companion = gameScreen.newActor(name);
                companion.setFootPosition(plantFootX, plantFootY);
                children.add(companion);
                gameScreen.insertActor(companion);
                if (data.refreshAble()) {
                    companion.setBirthUpdater(this);
                }
                // When the main actor is a Monster, the companion is cast to Monster as well and
                // the two are linked as parent and child.
                if (actor instanceof Monster) {
                    Monster parent = (Monster) actor;
                    Monster child = (Monster) companion;
                    child.setParent(parent);
                    parent.setChildren(child);
                }
            }
        }
    }

    @Override
    public void hourChanged(int hour) {
        super.hourChanged(hour);
        // Each hour change runs one countdown pass over the pending seeds.
        updateSeed();
    }

    @Override
    public void load(DataInput input) throws IOException {
        super.load(input);
        // Reads in the order save writes: count, seed times, then saved children.
        num = input.readInt(true);

        int n = input.readInt(true);
        for (int i = 0; i < n; i++) {
            int time = input.readInt(true);
            Seed seed = new Seed(time);
            seeds.add(seed);
        }

        n = input.readInt(true);
        for (int i = 0; i < n; i++) {
            MyActor actor = gameScreen.loadActor(input);
            if (actor != null) {
                // Every loaded child gets this home as its updater, whatever refreshAble says.
                actor.setBirthUpdater(this);
                children.add(actor);
                gameScreen.insertActor(actor);
            }
        }
    }

    @Override
    public void oneChildDie(MyActor actor) {
        // Only deaths of the main animal type free a slot and queue a seed with the season's
        // refresh time; any reported child is removed from the list.
        if (actor.getName().equals(data.name)) {
            num--;
            addSeed(refreshTime);
        }
        children.removeValue(actor, false);
    }

    @Override
    public void save(DataOutput output) throws IOException {
        super.save(output);

        output.writeInt(num, true);

        output.writeInt(seeds.size, true);
        for (Seed seed : seeds) {
            output.writeInt(seed.time, true);
        }

        output.writeInt(children.size, true);
        for (MyActor actor : children) {
            gameScreen.saveActor(output, actor);
        }
    }

    @Override
    public void seasonChanged(int season) {
        super.seasonChanged(season);
        updateLimit(season);
    }

    @Override
    public void setScreen(GameScreen gameScreen) {
        super.setScreen(gameScreen);
        // Refresh data is looked up by the element's animal name and used by every later limit and
        // birth call.
        data = gameScreen.getRefreshData(((AnimalHomeElement) element).animalName);
    }

    @Override
    public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
        super.timeStart(day, hour, sec, season, stageOfDay);
        updateLimit(season);
    }

    @Override
    public void updateLimit(int season) {
        // Example: num 2, one pending seed and a new maxNum of 5 make the loop below try two
        // births.
        maxNum = data.getMaxNum(1, season);
        refreshTime = data.getRefreshTime(season);
        // Fills from the current count, pending seeds included, up to the new limit. A spot off
        // walkable ground gets an immediate seed instead.
        for (int i = num + seeds.size; i < maxNum; i++) {
            float plantFootX = footX + MathUtils.randomSign() * 100;
            float plantFootY = footY + -MathUtils.random(50);
            if (gameWorld.checkGround(plantFootX, plantFootY) != 0) {
                birthChildren(plantFootX, plantFootY);
            } else {
                addSeed(0);
            }
        }
    }

    @Override
    public void updateSeed() {
        for (Seed seed : seeds) {
            // A seed at zero tries a birth at a random spot; if the spot is not walkable, the seed
            // stays at zero and is retried next hour.
            if (seed.time == 0) {
                System.out.println("AnimalHome.num." + num);
                float plantFootX = footX + MathUtils.randomSign() * 100;
                float plantFootY = footY + -MathUtils.random(50);
                if (gameWorld.checkGround(plantFootX, plantFootY) != 0) {
                    birthChildren(plantFootX, plantFootY);
                    seeds.removeValue(seed, true);
                    // Allows at most one birth per hour. Breaking right after the removal also
                    // means seeds later in the list are not decremented that hour.
                    break;
                }
            } else {
                seed.time--;
            }
        }

    }
}
