package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animations of a SpriteSheet: one frame per update, looping unless told otherwise.
 */
public final class Layer {
    private SpriteSheet sheet;
    private int animation;
    private int frame;
    private boolean loop = true;
    private boolean finished;

    public Layer(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    /** Starts animation index from its first frame. */
    public void setAnimation(int index) {
        this.animation = index;
        this.frame = 0;
        this.finished = false;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Whether the animation has been played to its end at least once since it started. */
    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** Position within the animation. */
    public int getFrame() {
        return this.frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /** Number of frames in the animation. */
    public int size() {
        return this.sheet.animations[this.animation].length;
    }

    /** Steps to the next frame; at the end it starts over, or stays on the last frame if not looping. */
    public void update() {
        if (++this.frame >= this.size()) {
            this.finished = true;
            this.frame = this.loop ? 0 : this.size() - 1;
        }
    }

    /** Draws the current frame at (x, y). */
    public void draw(Graphics g, int x, int y) {
        short[] frameData = this.sheet.frames[this.sheet.animations[this.animation][this.frame]];
        g.drawRegion(this.sheet.images[frameData[0]], frameData[1], frameData[2], frameData[3], frameData[4], Sprite.TRANS_NONE, x + frameData[5], y + frameData[6], Graphics.TOP | Graphics.LEFT);
    }
}
