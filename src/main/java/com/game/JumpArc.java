package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A particle that follows a parabola from (n, n2). Its width is a random 5–60, its height a random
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
    
    public JumpArc(final int n, final int n2) {
        super();
        this.scale = 100;
        this.position = new int[2];
        final int n3 = ImageUtil.randomRange(5, 60);
        final int n4 = ImageUtil.randomRange(5, 60);
        final int randomRange = ImageUtil.randomRange(6, 12);
        this.position[0] = n;
        this.posX = n;
        this.posY = n2;
        this.width = n3;
        this.height = n4;
        this.velocity = randomRange;
        final int posX = this.posX;
        final int posY = this.posY;
        final int n9 = this.posX + this.width / 2;
        final int n10 = this.posY - this.height;
        final int n11 = this.posX + this.width;
        // Fit y = (coefA*x*x + coefB*x + coefC) / scale through the start, apex and end points.
        this.coefB = ((posY - this.posY) * (posX * posX - n9 * n9) - (posY - n10) * (posX * posX - n11 * n11)) * this.scale
                / ((posX - n11) * (posX * posX - n9 * n9) - (posX - n9) * (posX * posX - n11 * n11));
        this.coefA = ((posY - n10) * this.scale - this.coefB * (posX - n9)) / (posX * posX - n9 * n9);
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
        final int width = GameContext.bgTile.getWidth();
        final int n = GameContext.bgTile.getHeight() / 4;
        // bgTile holds four frames stacked vertically. frameOffset staggers the animation between
        // particles.
        ImageUtil.drawRegion(graphics, GameContext.bgTile, this.position[0], this.position[1], 0, (GameContext.animFrame + this.frameOffset) % 4 * n, width, n);
    }
    
    /**
     * Returns the live array, which is updated in place on each update.
     */
    public final int[] getPosition() {
        return this.position;
    }
}
