package com.game;

/**
 * Boss of the last stage: circles the screen along eight points and speeds up with the health
 * it loses.
 */
public final class Stage8View extends Boss {

    public Stage8View(int health) {
        super(health);
        this.load("boss7");
        this.route = new int[] { 64, 20, 100, 28, 108, 56, 100, 84, 64, 92, 28, 84, 20, 56, 28, 28 };
        this.setMaxSpeed(1024);
        this.setState((byte) 0);
    }

    public final void update(byte state) {
        this.setMaxSpeed(1024 + Math.min(80 - this.health, 32) * 32);
        super.update(state);
    }
}
