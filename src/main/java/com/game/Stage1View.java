package com.game;

import javax.microedition.lcdui.Image;
import unnamed.SpriteSheet;

/**
 * Boss of stage 1: walks a rectangle near the top of the screen.
 */
public final class Stage1View extends Boss {
    /** The boss images; the canvas clears them on release. */
    public Image[] images;
    /** The boss's sprite sheet; the canvas disposes of it on release. */
    public SpriteSheet sheet;
    /** The route walked; the canvas drops it on release. */
    public int[] routePoints;

    public Stage1View(int health) {
        super(health);
        this.images = this.load("boss0");
        this.sheet = this.spriteSheet;
        this.route = this.routePoints = new int[] { 24, 28, 104, 28, 104, 52, 24, 52 };
        this.setMaxSpeed(1024);
        this.setState((byte) 0);
    }
}
