package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss of stage 3: shuttles along the top and, at each end, throws four SlidingSprites out along
 * the diagonals. Touching one hurts.
 */
public final class Stage2View extends Boss {
    /** Three frames stacked vertically, drawn by the SlidingSprites. */
    public Image spriteImage;
    private SlidingSprite[] sprites = new SlidingSprite[8];

    public Stage2View(int health) {
        super(health);
        this.load("boss1");
        this.spriteImage = ImageUtil.loadImage(GameConfig.resourcePath + "shot");
        this.route = new int[] { 24, 24, 104, 24 };
        this.setMaxSpeed(1024);
        this.setState((byte) 0);
    }

    public final void update(byte state) {
        if (state == 0 && this.isAtTarget()) {
            // Four throws, each into the first free slot.
            for (int dir = 0, i = 0; dir < 4 && i < this.sprites.length; i++) {
                if (this.sprites[i] == null) {
                    this.sprites[i] = new SlidingSprite(this.fixedX >> 10, this.fixedY >> 10, dir++, this);
                }
            }
        }
        super.update(state);
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] != null) {
                this.sprites[i].tick();
            }
        }
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] != null && this.touches(this.sprites[i])) {
                this.onTouch();
                return;
            }
        }
    }

    public final void draw(Graphics graphics) {
        super.draw(graphics);
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] != null) {
                this.sprites[i].draw(graphics);
            }
        }
    }

    /** Clears the slot of sprite, which has left the screen. */
    public final void removeSprite(SlidingSprite sprite) {
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.sprites[i] == sprite) {
                this.sprites[i] = null;
            }
        }
    }

    public final void release() {
        super.release();
        this.spriteImage = null;
    }
}
