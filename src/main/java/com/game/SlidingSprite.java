/*
 * Moves a sprite along a 45-degree line from its start toward a point just beyond the screen's
 * left or right edge. The constructor picks that end point from the direction and enters phase 0.
 * update checks for arrival on each call, and draw cycles three frames from the owner's image.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite owned by Stage2View and drawn from its spriteImage. The owner removes it once isAtTarget
 * reports true.
 */
public final class SlidingSprite extends Sprite
{
    private int frame;
    private Stage2View owner;
    
    public SlidingSprite(final int x, final int y, final int direction, final Stage2View owner) {
        super();
        this.setOrigin(x, y);
        this.setSpeed(4096);
        int targetX = 0;
        int targetY = 0;
        // The target lies off screen on a diagonal through the origin, depending on the direction.
        switch (direction) {
            // Direction 0 goes right and down. From (100, 50) the target is (148, 98), so x and y
            // both change by 48.
            case 0: {
                targetX = 148;
                targetY = y + (targetX - x);
                break;
            }
            // Direction 1 goes right and up, 2 left and up to x = -20, and 3 left and down. Any
            // other value leaves the target at (0, 0).
            case 1: {
                targetX = 148;
                targetY = y - (targetX - x);
                break;
            }
            case 2: {
                targetX = -20;
                targetY = y - (x - targetX);
                break;
            }
            case 3: {
                targetX = -20;
                targetY = y + (x - targetX);
                break;
            }
        }
        this.setTarget(targetX, targetY);
        this.owner = owner;
        this.frame = 0;
        this.setPhase((byte)0);
    }
    
    public final void onStart(final byte phase) {
        switch (phase) {
            case 0: {
                this.frame = 0;
                break;
            }
        }
    }
    
    public final void update(final byte phase) {
        switch (phase) {
            case 0: {
                if (this.isAtTarget()) {
                    this.owner.removeSprite(this);
                    break;
                }
                break;
            }
        }
    }
    
    public final void draw(final Graphics graphics) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        final int width = this.owner.spriteImage.getWidth();
        // The image holds three frames stacked vertically. frame moves on by one at each draw, so
        // the animation runs at the draw rate.
        final int frameHeight = this.owner.spriteImage.getHeight() / 3;
        ImageUtil.drawRegion(graphics, this.owner.spriteImage, this.posX - width / 2, this.posY - frameHeight / 2, 0, this.frame * frameHeight, width, frameHeight);
        this.frame = (this.frame + 1) % 3;
    }
}
