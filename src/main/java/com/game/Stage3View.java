package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * Boss of stage 5: walks a diamond, on each leg alternately behind the scenery (drawn by draw,
 * out of reach) and in front of it (drawn by drawOverlay, where it is hit and hurts).
 */
public final class Stage3View extends Boss {
    private boolean front;

    public Stage3View(int health) {
        super(health);
        this.load("boss2");
        this.route = new int[] { 64, 24, 104, 48, 64, 72, 24, 48 };
        this.setMaxSpeed(1024);
        this.setState((byte) 0);
    }

    public final void update(byte state) {
        if (state != 0) {
            super.update(state);
            return;
        }
        if (this.walk()) {
            this.front = !this.front;
        }
        if (this.front) {
            this.handleHit(1);
        }
    }

    /** Draws the boss while it is behind the scenery. */
    public final void draw(Graphics graphics) {
        if (!this.front) {
            super.draw(graphics);
        }
    }

    /** Draws the boss while it is in front of the scenery. */
    public final void drawOverlay(Graphics graphics) {
        if (this.front) {
            super.draw(graphics);
        }
    }
}
