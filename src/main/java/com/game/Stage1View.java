package com.game;

import javax.microedition.lcdui.Image;
import unnamed.SpriteSheet;

/**
 * Boss of stage 1: walks a rectangle near the top of the screen.
 */
public final class Stage1View extends Boss {
    /** The boss images; the canvas clears them on release. */
    public Image[] frames;
    /** The boss's sprite sheet; the canvas disposes of it on release. */
    public SpriteSheet animation;
    /** The route walked; the canvas drops it on release. */
    public int[] frameData;

    public Stage1View(int health) {
        super(health);
        this.frames = this.load("boss0");
        this.animation = this.spriteSheet;
        this.route = this.frameData = new int[] { 24, 28, 104, 28, 104, 52, 24, 52 };
        this.setMaxSpeed(1024);
        this.setState((byte) 0);
    }
}
