/*
 * A sprite owned by a Boss5 that moves between random points and removes itself after a set number
 * of updates. In phase 0, onStart sets a countdown of 64 to 96 updates and a first target. Each
 * update picks a new target once the sprite has reached the current one and lowers the countdown,
 * and at zero it asks the owner to remove it. draw centers a two-row frame from the owner's
 * heartImage on the sprite's position.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

public final class RotatingSprite extends Sprite
{
    private int frame;
    private int countdown;
    private Boss5 owner;
    
    public RotatingSprite(final int x, final int y, final Boss5 owner) {
        super();
        this.setOrigin(x, y);
        this.setSpeed(1228);
        this.setPhase((byte)0);
        this.owner = owner;
        this.frame = 0;
    }
    
    public final void onStart(final byte phase) {
        switch (phase) {
            case 0:
                this.countdown = ImageUtil.randomRange(64, 96);
                this.randomizePosition();
                this.frame = 0;
                break;
        }
    }
    
    public final void update(final byte phase) {
        switch (phase) {
            case 0:
                if (this.countdown <= 0) {
                    // Returns right after removal, so the sprite neither picks a new target nor
                    // counts down again.
                    this.owner.removeMinion(this);
                    return;
                }
                // Whenever isAtTarget reports true, a new random position is chosen, 0 to 127 on each
                // axis.
                if (this.isAtTarget()) {
                    this.randomizePosition();
                }
                --this.countdown;
                break;
        }
    }
    
    public final void draw(final Graphics graphics) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // frame cycles through 0 to 5, so each image row shows for three draws: frames 0 to 2 use
        // row 0 and frames 3 to 5 use row 1.
        final int frameRow = this.frame / 3;
        final int width = this.owner.heartImage.getWidth();
        final int frameHeight = this.owner.heartImage.getHeight() / 2;
        ImageUtil.drawRegion(graphics, this.owner.heartImage, this.posX - width / 2, this.posY - frameHeight / 2, 0, frameRow * frameHeight, width, frameHeight);
        this.frame = (this.frame + 1) % 6;
    }
    
    private void randomizePosition() {
        this.setTarget(ImageUtil.randomRange(0, 127), ImageUtil.randomRange(0, 127));
    }
}
