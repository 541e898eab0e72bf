/*
 * Stage that keeps MyActors in one child group limited to a culling rectangle, drawn in
 * MyActor.compareTo order. Inserts and removals are queued through insertActor and removeActor and
 * applied in updateChildren. When refreshUpdate sees the camera move a full 1920 by 1080 step, the
 * next updateChildren rebuilds the group from the full actor list. updateCheck runs pairwise
 * impact checks over the children, and updateScale rescales them by depth and by distance from the
 * camera.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Keeps MyActors in one child group. Inserts and removals are queued and applied in updateChildren.
 */
public class MyStage extends Stage {
    float cullBottom;
    float cullLeft;
    float cullRight;
    float cullTop;
    Rectangle cullingArea;
    float lastX;
    float lastY;
    boolean updateWhole;
    Group myActors = new Group();//装载MyActor的容器
    Array<MyActor> insertArray;
    Array<MyActor> removeArray;

    public MyStage(Viewport viewport, PolygonSpriteBatch polygonSpriteBatch) {
        super(viewport, polygonSpriteBatch);
        addActor(myActors);
        insertArray = new Array<>();
        removeArray = new Array<>();
    }

    /**
     * Materials whose inBag flag is set are never added. Any other actor is shown first, so that
     * its later foot moves reposition it.
     */
    private void addMyActor(MyActor actor) {

        if (!(actor instanceof Material&&((Material) actor).inBag)) {
            if (!actor.show) {
                actor.show();
            }
            myActors.addActor(actor);
        }

    }

    @Override
    public void clear() {
        myActors.clear();
    }

    public void insertActor(MyActor actor) {
        insertArray.add(actor);
    }

    /**
     * lastX and lastY move only when a rebuild is triggered, so drift builds up until a step is
     * reached. Example: with lastX=0, cameraX=1919 does nothing and 1920 triggers a rebuild.
     */
    public void refreshUpdate(float cameraX, float cameraY) {
        if (Math.abs(cameraX - lastX) >= 1920 || Math.abs(cameraY - lastY) >= 1080) {
            updateWhole = true;
            lastX = cameraX;
            lastY = cameraY;
        }
    }

    public void removeActor(MyActor actor) {
        removeArray.add(actor);
    }

    /**
     * Each visible child is checked against every other child, including invisible ones. first is
     * true only for the first other actor in each pass. begin/end iterate over a snapshot of the
     * children.
     */
    public void updateCheck() {
        SnapshotArray<Actor> snapshotArray = myActors.getChildren();
        Actor[] actors = snapshotArray.begin();
        int n = snapshotArray.size;
        for (int i = 0; i < n; i++) {
            MyActor actor1 = (MyActor) actors[i];
            if (actor1.isVisible()) {
                boolean isPerson = true;
                for (int j = 0; j < n; j++) {
                    MyActor actor2 = (MyActor) actors[j];
                    if (i != j) {
                        actor1.checkImpact(actor2, isPerson);
                        isPerson = false;
                    }
                }
            }
        }
        snapshotArray.end();
    }

    /**
     * A full rebuild stores the cull edges, drops pending inserts and refills the group with the
     * actors that overlap the area, hiding the rest. Otherwise only queued inserts are tested,
     * against the edges kept from the last rebuild, which are 0 before the first one. Removals are
     * applied last, so an actor queued both ways ends up removed.
     */
    public void updateChildren(Rectangle cullingArea, Array<MyActor> actors) {
        System.out.println("updateChildren");
        if (updateWhole) {
            updateWhole = false;
            this.cullingArea = cullingArea;
            cullLeft = this.cullingArea.x;
            cullRight = cullLeft + this.cullingArea.width;
            cullBottom = this.cullingArea.y;
            cullTop = cullBottom + this.cullingArea.height;
            insertArray.clear();
            myActors.clearChildren();
            for (MyActor actor : actors) {
                float x = actor.footX - actor.getWidth() / 2;
                float y = actor.getFootY();
                // Overlap test between the area and a box whose left edge is footX minus half the
                // width and whose bottom is footY. Example: footX=100, width=60 gives a box
                // spanning 70..130.
                if (x <= cullRight && y <= cullTop && (x + actor.getWidth() >= cullLeft) && (y + actor.getHeight() >= cullBottom)) {
                    addMyActor(actor);
                } else {
                    if (actor.show) {
                        actor.hide();
                    }
                }
            }
            // Uses MyActor.compareTo, so lower Z is drawn first and, at equal Z, actors higher up
            // are drawn behind.
            myActors.getChildren().sort();
        } else {
            if (insertArray.size > 0) {
                int n = insertArray.size;
                for (int i = 0; i < n; i++) {
                    MyActor actor = insertArray.get(i);
                    float x = actor.footX - actor.getWidth() / 2;
                    float y = actor.getFootY();

                    if (x <= cullRight && y <= cullTop && (x + actor.getWidth() >= cullLeft) && (y + actor.getHeight() >= cullBottom)) {

                        addMyActor(actor);
                    }
                }
                insertArray.clear();
            }
            myActors.getChildren().sort();
        }
        for (MyActor actor : removeArray) {
            myActors.removeActor(actor);
        }
        removeArray.clear();
    }
    /**
     * Children whose foot is more than 540 from the camera's y keep their scale. A depth factor 1
     * + 0.0004*footZ above 1 is applied uniformly. Otherwise (footZ 0 or below) the scale shrinks
     * with vertical distance, more on y than on x. Example: area height 1080 and distance 540
     * gives 0.925 by 0.9.
     */
    public void updateScale(Rectangle cullingArea){
        float cameraY = getCamera().position.y;

        SnapshotArray<Actor> snapshotArray=myActors.getChildren();
        Actor[] actors = snapshotArray.begin();
        int n=snapshotArray.size;

        for (int i = 0; i < n; i++) {
            Actor actor=actors[i];
            if (actor.isVisible()&&actor instanceof MyActor){
                MyActor myActor=(MyActor)actor;
                float footY=myActor.getFootY();
                float scale=0.0004f*myActor.getFootZ()+1;
                float distance=Math.abs(footY-cameraY);
                if (!(distance>540)){
                    if (scale>1.0f){
                        actor.setScale(scale,scale);
                    }else{
                        actor.setScale(1-distance/cullingArea.height*0.15f,1-distance/cullingArea.height*0.2f);
                    }
                }
            }
        }
        snapshotArray.end();
    }
}
