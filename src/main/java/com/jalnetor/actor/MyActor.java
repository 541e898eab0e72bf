/*
 * Base scene actor that tracks a foot point (footX, footY, footZ) apart from its drawn position.
 * When the foot point changes while the actor is shown, the actor is re-anchored bottom-centre on
 * it and its landform is refreshed from the world's ground query. The foot point is also the basis
 * for draw-order comparison, distances, angles, eight-way direction conversion, the pin marker and
 * save/load as three floats. Scale setters, time events, touch and impact are hooks that
 * subclasses fill in.
 */
package com.jalnetor.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.DataOutput;
import com.jalnetor.game.screen.GameScreen;
import com.jalnetor.myclass.BirthUpdater;
import com.jalnetor.world.GameWorld;
import com.jalnetor.world.TimerListener;

import java.io.IOException;

public abstract class MyActor extends Actor implements Comparable, TimerListener {
    protected BirthUpdater birthUpdater;
    boolean drawPin;
    protected float footX;
    protected float footY;
    protected float footZ;
    protected GameScreen gameScreen;
    protected GameWorld gameWorld;
    protected int landform;
    protected TextureRegion pin;
    boolean show;
    protected boolean testTime;
    protected boolean updateLandform = true;
    /**
     * Four corners stored as x,y pairs in absolute stage coordinates, written only by
     * setImpactBox.
     */
    protected float[] impactBox = new float[8];

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void auto(int offTime) {
    }

    /**
     * The world is queried 192 units to the right of the foot point plus the given offset. With no
     * world set, the name is printed and 0 (no ground) is returned.
     */
    public int checkGround(float deltaX, float deltaY) {
        float x = footX + deltaX + 192f;
        float y = footY + deltaY;
        if (gameWorld == null) {
            System.out.println(getName());
            return 0;
        }
        return gameWorld.checkGround(x, y);
    }

    public void checkImpact(MyActor actor, boolean first){
    }


    @Override
    public int compareTo(Object o) {
        int ret;
        if (o instanceof MyActor) {
            MyActor obj = (MyActor) o;
            if (footZ == obj.footZ) {
                ret = (int) (obj.footY - footY);
            }
            else {
                ret = (int) (footZ - obj.footZ);
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Maps radians to one of eight 45-degree sectors centred on multiples of 45 degrees. Adding
     * 360 and subtracting it once brings input from -360 up to 360 degrees into [0,360), and the
     * 22.5 offset centres the sectors. Example: pi/2 gives 90, then 112.5, so 2; -0.1 rad gives
     * about 354.3, then 376.8, so 8, which wraps to 0.
     */
    public int convertAngleToDir(float radian) {
        float del = (float) (radian / Math.PI * 180 + 360);
        if (del >= 360) {
            del -= 360;
        }
        del += 22.5;
        int ret = (int) (del / 45);
        if (ret > 7) {
            ret -= 8;
        }
        return ret;
    }

    /**
     * Inverse of convertAngleToDir: dirs 4..7 become -4..-1, so the result lies in [-pi, 3pi/4];
     * dir 6 gives -pi/2.
     */
    public float convertDirToAngle(int dir) {
        if (dir >= 4) {
            dir -= 8;
        }
        return (float) (Math.PI * dir / 4);
    }

    @Override
    public void dayChanged(int days) {
    }

    protected void drag(float x, float y) {
    }

    /**
     * The pin is drawn horizontally centred on the foot point scaled by the unit factors; drawPin
     * is only set to true by show().
     */
    public void drawPin(Batch batch, float unitToWidth, float unitToHeight) {
        if (drawPin&&pin != null&&isVisible()) {
            batch.draw(pin, footX * unitToWidth - pin.getRegionWidth() / 2, footY * unitToHeight);
        }
    }

    public void drawTexture(Batch batch, float parentAlpha, TextureRegion textureRegion) {
        batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }


    /**
     * Align.bottom puts the actor's bottom edge centre on the foot point. The landform under the
     * foot is applied only when it is non-zero and differs from the current one.
     */
    protected void footPositionChanged() {
        setPosition(footX, footY, Align.bottom);
        if (updateLandform) {
            int newLandform = checkGround(0, 0);
            updateLandform(newLandform);
        }
    }

    public BirthUpdater getBirthUpdater() {
        return birthUpdater;
    }


    public float getDistance(float x, float y, float z) {
        float distanceX = Math.abs(footX - x);
        double xSquare = (double) distanceX * distanceX;
        float distanceY = Math.abs(footY - y);
        double ySquare = (double) distanceY * distanceY;
        float distanceZ = Math.abs(footZ - z);
        double zSquare = (double) distanceZ * distanceZ;
        return (float) Math.sqrt(xSquare + ySquare + zSquare);
    }

    public float getDistance(MyActor actor) {
        return getDistance(actor.footX, actor.footY, actor.footZ);
    }

    public float getFootX() {
        return footX;
    }

    public float getFootY() {
        return footY;
    }

    public float getFootZ() {
        return footZ;
    }

    public float[] getImpactBox() {
        return impactBox;
    }

    public int getLandform() {
        return landform;
    }


    /**
     * Angle in radians of the vector from this foot point to (x, y), from Vector2.angleRad in the
     * range (-pi, pi].
     */
    public float getRelativeAngle(float x, float y) {
        Vector2 vector2 = new Vector2(x - footX, y - footY);
        return vector2.angleRad();
    }

    public float getRelativeAngle(MyActor actor) {
        return getRelativeAngle(actor.footX, actor.footY);
    }

    /**
     * Opposite of getRelativeAngle: the direction pointing from (x, y) to this actor's foot point.
     */
    public float getReverseAngle(float x, float y) {
        Vector2 vector2 = new Vector2(footX - x, footY - y);
        return vector2.angleRad();
    }

    public float getReverseAngle(MyActor actor) {
        return getReverseAngle(actor.footX, actor.footY);
    }

    public void hide(){
        show=false;
    }

    protected void hitByFlash() {
    }

    @Override
    public void hourChanged(int hours) {
    }

    /**
     * Reads the three floats in the order save wrote them. The drawn position only moves if the
     * actor is already shown and the x or y value differs.
     */
    public void load(DataInput input) throws IOException {
        System.out.println("loadMyActor");
        float x = input.readFloat();
        float y = input.readFloat();
        float z = input.readFloat();
        System.out.println("x==" + x);
        setFootPosition(x, y);
        setFootZ(z);
    }

    public void printFootPosition() {
        System.out.println("footX==" + footX + "::footY==" + footY + "::footZ==" + footZ);
    }

    /**
     * Each link is dropped only if it was set: the world removes this actor and the birth updater
     * is told one child died.
     */
    public void removeFromWorld() {
        if (gameWorld != null) {
            gameWorld.remove(this);
        }
        if (birthUpdater != null) {
            birthUpdater.oneChildDie(this);
        }
    }

    public void save(DataOutput output) throws IOException {
        output.writeFloat(footX);
        output.writeFloat(footY);
        output.writeFloat(footZ);
    }

    @Override
    public void scaleBy(float scale) {
        // Every scale setter calls scaleChanged after the base class has applied the new scale, so
        // overrides see the updated values.
        super.scaleBy(scale);
        scaleChanged();
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        scaleChanged();
    }

    protected void scaleChanged() {
    }

    @Override
    public void seasonChanged(int season) {
    }

    @Override
    public void secChanged(int seconds) {
    }

    public void setBirthUpdater(BirthUpdater birthUpdater) {
        this.birthUpdater = birthUpdater;
    }

    /**
     * Does nothing when x and y are unchanged. While the actor is hidden, only the fields are
     * stored, and the drawn position is not updated.
     */
    public void setFootPosition(float x, float y) {
        if (footX != x || footY != y) {
            footX = x;
            footY = y;
            if (show) {
                footPositionChanged();
            }
        }
    }


    public void setFootZ(float footZ) {
        if (this.footZ != footZ) {
            this.footZ = footZ;
        }
    }

    /**
     * Corners are stored in the order (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY), offset
     * by the current getX/getY. Because they are absolute, they go stale once the actor moves.
     */
    public void setImpactBox(float minX, float minY, float maxX, float maxY) {
        impactBox[0] = getX() + minX;
        impactBox[1] = getY() + minY;
        impactBox[2] = getX() + minX;
        impactBox[3] = getY() + maxY;
        impactBox[4] = getX() + maxX;
        impactBox[5] = getY() + maxY;
        impactBox[6] = getX() + maxX;
        impactBox[7] = getY() + minY;
    }

    public void setLandform(int landform) {
        this.landform = landform;
    }

    public void setPin(TextureRegion pin) {
        this.pin = pin;
    }

    @Override
    public void setPosition(float x, float y, int align) {
        super.setPosition(x, y, align);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        scaleChanged();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        scaleChanged();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        scaleChanged();
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        scaleChanged();
    }

    public void setScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public void setWorld(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
    }

    /**
     * Sets both flags, so a shown actor also draws its pin if one has been set.
     */
    public void show(){
        show=true;
        drawPin =true;
    }

    public void skip(int string) {
    }

    @Override
    public void stageOfDayChanged(int stageOfDay) {
    }

    @Override
    public void timeStart(int day, int hour, int sec, int season, int stageOfDay) {
    }

    protected void touchDown(float x, float y) {
    }

    protected void touchUp(float x, float y) {
    }

    /**
     * A value of 0 (no ground, including the case with no world) never replaces the stored
     * landform.
     */
    public void updateLandform(int newLandform) {
        if (newLandform != landform && newLandform != 0) {
            setLandform(newLandform);
        }
    }
}
