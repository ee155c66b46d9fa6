package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the small sprites the bosses send out: a position on the 128-unit grid in fixed point
 * (value << 10) that moves toward a target, and a phase with an enter hook and an update hook.
 */
public abstract class Sprite {
    /** Draw position in pixels, kept in step with the grid position. */
    public int posX;
    public int posY;
    private int fixedX;
    private int fixedY;
    private int targetX;
    private int targetY;
    private int speed;
    private byte phase;

    /** Places the sprite at (x, y) on the grid, with no move pending. */
    public final void setOrigin(int x, int y) {
        this.fixedX = this.targetX = x << 10;
        this.fixedY = this.targetY = y << 10;
        this.place();
    }

    /** Sets the grid point the sprite moves to. */
    public final void setTarget(int x, int y) {
        this.targetX = x << 10;
        this.targetY = y << 10;
    }

    /** Sets the speed, in grid units << 10 per update on each axis. */
    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Enters a phase, calling onStart. */
    public final void setPhase(byte phase) {
        this.phase = phase;
        this.onStart(phase);
    }

    /** Whether the target has been reached. */
    public final boolean isAtTarget() {
        return this.fixedX == this.targetX && this.fixedY == this.targetY;
    }

    /** Moves one step toward the target, then runs the phase's update. */
    public final void tick() {
        this.fixedX = approach(this.fixedX, this.targetX, this.speed);
        this.fixedY = approach(this.fixedY, this.targetY, this.speed);
        this.place();
        this.update(this.phase);
    }

    private void place() {
        this.posX = GameContext.scaleX(this.fixedX >> 10);
        this.posY = GameContext.toScreenY(GameContext.scaleY(this.fixedY >> 10));
    }

    /** Moves value toward target by at most step. */
    static int approach(int value, int target, int step) {
        if (value < target) {
            return Math.min(value + step, target);
        }
        return Math.max(value - step, target);
    }

    public abstract void onStart(byte phase);

    public abstract void update(byte phase);

    public abstract void draw(Graphics graphics);
}
