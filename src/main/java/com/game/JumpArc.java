package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A particle that follows a parabola from (x, y). Its width is a random 5–60, its height a random
 * 5–60, and its x step a random 6–12 per update.
 */
public final class JumpArc
{
    private int frameOffset;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int velocity;
    private int coefA;
    private int coefB;
    private int coefC;
    private byte direction;
    private int scale;
    private int[] position;
    
    public JumpArc(final int x, final int y) {
        super();
        this.scale = 100;
        this.position = new int[2];
        this.position[0] = x;
        this.posX = x;
        this.posY = y;
        this.width = ImageUtil.randomRange(5, 60);
        this.height = ImageUtil.randomRange(5, 60);
        this.velocity = ImageUtil.randomRange(6, 12);
        final int posX = this.posX;
        final int posY = this.posY;
        final int apexX = this.posX + this.width / 2;
        final int apexY = this.posY - this.height;
        final int endX = this.posX + this.width;
        // Fit y = (coefA*x*x + coefB*x + coefC) / scale through the start, apex and end points.
        this.coefB = ((posY - this.posY) * (posX * posX - apexX * apexX) - (posY - apexY) * (posX * posX - endX * endX)) * this.scale
                / ((posX - endX) * (posX * posX - apexX * apexX) - (posX - apexX) * (posX * posX - endX * endX));
        this.coefA = ((posY - apexY) * this.scale - this.coefB * (posX - apexX)) / (posX * posX - apexX * apexX);
        this.coefC = posY * this.scale - this.coefA * posX * posX - this.coefB * posX;
        this.direction = (byte)ImageUtil.randomRange(0, 1);
        this.frameOffset = ImageUtil.randomRange(0, 3);
    }
    
    public final void update() {
        // y is evaluated before posX advances, so the first update gives the start height.
        this.position[1] = (this.coefA * this.posX * this.posX + this.coefB * this.posX + this.coefC) / this.scale;
        this.posX += this.velocity;
        // position[0] moves left or right by direction, while posX always increases. The arc has
        // the same shape either way.
        if (this.direction == 0) {
            this.position[0] -= this.velocity;
        }
        else {
            this.position[0] += this.velocity;
        }
    }
    
    public final void draw(final Graphics graphics) {
        final int width = GameContext.medalImage.getWidth();
        final int frameHeight = GameContext.medalImage.getHeight() / 4;
        // medalImage holds four frames stacked vertically. frameOffset staggers the animation between
        // particles.
        ImageUtil.drawRegion(graphics, GameContext.medalImage, this.position[0], this.position[1], 0, (GameContext.animFrame + this.frameOffset) % 4 * frameHeight, width, frameHeight);
    }
    
    /**
     * Returns the live array, which is updated in place on each update.
     */
    public final int[] getPosition() {
        return this.position;
    }
}
