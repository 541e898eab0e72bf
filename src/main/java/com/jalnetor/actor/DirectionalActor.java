/*
 * Adds a facing direction and an angle in radians to MyActor for subclasses to read. Both start at
 * -1, and the setters only store the new value.
 */
package com.jalnetor.actor;

public abstract class DirectionalActor extends MyActor {
    /**
     * -1 lies outside the 0 to 7 range produced by convertAngleToDir.
     */
    protected int direction = -1;
    protected float angleRad=-1;
    public void setAngleRad(float angleRad) {
        this.angleRad = angleRad;
    }

    public void setDirection(int direction) {
        if (this.direction != direction) {
            this.direction = direction;
        }
    }

}
