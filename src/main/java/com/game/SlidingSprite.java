package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite owned by Stage2View and drawn from its spriteImage. The owner removes it once isAtEnd
 * reports true.
 */
public final class SlidingSprite extends Sprite
{
    private int frame;
    private Stage2View owner;
    
    public SlidingSprite(final int n, final int n2, final int n3, final Stage2View owner) {
        super();
        this.setOrigin(n, n2);
        this.setFlags(4096);
        int n4 = 0;
        int n5 = 0;
        final int n6 = n3;
        final int n7 = n2;
        final int n8 = n;
        // The target lies off screen on a diagonal through the origin, depending on the direction.
        switch (n6) {
            case 0: {
                n4 = 148;
                n5 = n7 + (n4 - n8);
                break;
            }
            case 1: {
                n4 = 148;
                n5 = n7 - (n4 - n8);
                break;
            }
            case 2: {
                n4 = -20;
                n5 = n7 - (n8 - n4);
                break;
            }
            case 3: {
                n4 = -20;
                n5 = n7 + (n8 - n4);
                break;
            }
        }
        this.setPosition(n4, n5);
        this.owner = owner;
        this.frame = 0;
        this.setPhase((byte)0);
    }
    
    public final void onStart(final byte b) {
        switch (b) {
            case 0: {
                this.frame = 0;
                break;
            }
        }
    }
    
    public final void update(final byte b) {
        switch (b) {
            case 0: {
                if (this.isAtEnd()) {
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
        // spriteImage holds three frames stacked vertically. frame cycles 0, 1, 2 on each draw,
        // and each frame is drawn centered on the position.
        final int n = this.owner.spriteImage.getHeight() / 3;
        ImageUtil.drawRegion(graphics, this.owner.spriteImage, this.posX - width / 2, this.posY - n / 2, 0, this.frame * n, width, n);
        this.frame = (this.frame + 1) % 3;
    }
}
