package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Layer;
import unnamed.SpriteSheet;

/**
 * Base of the bosses: a position on the 128-unit grid in fixed point (value << 10) that moves
 * toward a target, a state with an enter hook (setPhase) and an update hook, and the health that
 * the player's jumps take away. Once beaten a boss leaves and sets GameContext.bossDefeated, which
 * ends the fight. The hooks given here are those of the stage views: fly in, walk the route in a
 * loop, and fly off upward in state 1.
 */
public abstract class Boss {
    /** Half the side, in grid units, of the square in which the player touches the boss. */
    private static final int REACH = 16;
    /** Updates after a hit during which no further hit takes health. */
    private static final int HIT_TIME = 16;

    /** Draw position in pixels, kept in step with the grid position. */
    public int posX;
    public int posY;
    protected int fixedX;
    protected int fixedY;
    protected SpriteSheet spriteSheet;
    protected Layer layer;
    /** Set by a hit that took health and cleared HIT_TIME updates later. */
    protected boolean hitLocked;
    /** Updates since the last hit that took health. */
    protected int hitTimer;
    protected int health;
    /** Updates spent in the current state; Boss5 and Boss6 wait on it. */
    protected int stateTicks;
    /** Grid points {x0, y0, x1, y1, ...} the stage views walk in a loop. */
    protected int[] route;
    private int leg;
    private int targetX;
    private int targetY;
    private int maxSpeed;
    private byte state;
    private int animation;
    private boolean loop;

    public Boss(int health) {
        this.health = health;
    }

    /** Enters a state, calling setPhase. */
    public final void setState(byte state) {
        this.state = state;
        this.stateTicks = 0;
        this.setPhase(state);
    }

    /** One step of the fight: move, end the hit pause, count the update, then the state's update. */
    public final void update() {
        this.fixedX = Sprite.approach(this.fixedX, this.targetX, this.maxSpeed);
        this.fixedY = Sprite.approach(this.fixedY, this.targetY, this.maxSpeed);
        this.place();
        if (this.hitLocked && ++this.hitTimer >= HIT_TIME) {
            this.hitLocked = false;
            if (this.health > 0) {
                this.playAnimation(this.animation, this.loop);
            }
        }
        ++this.stateTicks;
        this.update(this.state);
    }

    /** Places the boss at (x, y) on the grid, with no move pending. */
    public final void moveTo(int x, int y) {
        this.fixedX = this.targetX = x << 10;
        this.fixedY = this.targetY = y << 10;
        this.place();
    }

    /** Sets the grid point the boss moves to. */
    public final void setTarget(int x, int y) {
        this.targetX = x << 10;
        this.targetY = y << 10;
    }

    /** Sets the speed, in grid units << 10 per update on each axis. */
    public final void setMaxSpeed(int speed) {
        this.maxSpeed = speed;
    }

    /** Whether the target has been reached. */
    public final boolean isAtTarget() {
        return this.fixedX == this.targetX && this.fixedY == this.targetY;
    }

    private void place() {
        this.posX = GameContext.scaleX(this.fixedX >> 10);
        this.posY = GameContext.toScreenY(GameContext.scaleY(this.fixedY >> 10));
    }

    /** Plays animation, looping or not; a hit's animation gives way to it when the hit pause ends. */
    public final void playAnimation(int animation, boolean loop) {
        this.animation = animation;
        this.loop = loop;
        if (this.layer != null) {
            this.layer.setAnimation(animation);
            this.layer.setLoop(loop);
        }
    }

    /**
     * Answers -1 while the player is clear of the boss, 0 when the player's jump hits it (from
     * above, or anywhere while curled up) and 1 when the player runs into it otherwise.
     */
    public final int checkPlayerHit() {
        int dx = PlayerStats.playerX - (this.fixedX >> 10);
        int dy = PlayerStats.playerY - (this.fixedY >> 10);
        if (dx <= -REACH || dx >= REACH || dy <= -REACH || dy >= REACH) {
            return -1;
        }
        return dy < 0 || PlayerStats.curled ? 0 : 1;
    }

    public final boolean isAlive() {
        return this.health > 0;
    }

    /** The player's jump hits the boss and the player bounces off. */
    public final void onHit() {
        PlayerStats.refresh();
    }

    /** The player bounces off a beaten boss. */
    public final void onMiss() {
        PlayerStats.refresh();
    }

    /** The boss hurts the player. */
    public final void onTouch() {
        PlayerStats.hurt();
    }

    /** Health is gone: the screen shakes and the boss leaves. */
    public final void die() {
        GameContext.blinkEnabled = true;
        this.leave();
    }

    /** Whether effect is gone or has left the screen. */
    public final boolean isExpired(Effect effect) {
        return effect.remaining == 0 || effect.posX < 0 || effect.posX > 128 || effect.posY < 0 || effect.posY > 128;
    }

    /** Whether the middle of the player is within 15 pixels of sprite on both axes. */
    protected final boolean touches(Sprite sprite) {
        int dx = GameContext.scaleX(PlayerStats.playerX) - sprite.posX;
        int dy = GameContext.toScreenY(GameContext.scaleY(PlayerStats.playerY - PlayerStats.HEIGHT / 2)) - sprite.posY;
        return dx > -15 && dx < 15 && dy > -15 && dy < 15;
    }

    /** Loads image name and its sheet name.dat, builds the layer on animation 0 and answers the images. */
    protected final Image[] load(String name) {
        Image[] images = new Image[] { ImageUtil.loadImage(GameConfig.resourcePath + name) };
        this.spriteSheet = new SpriteSheet();
        this.spriteSheet.load(GameConfig.resourcePath + name + ".dat", new int[] { 0 }, new int[0]);
        this.spriteSheet.setImage(0, images[0]);
        this.layer = new Layer(this.spriteSheet);
        this.playAnimation(0, true);
        return images;
    }

    /** Takes the next leg of the route once the last one is done; answers whether it did. */
    protected final boolean walk() {
        if (!this.isAtTarget()) {
            return false;
        }
        this.leg = (this.leg + 2) % this.route.length;
        this.setTarget(this.route[this.leg], this.route[this.leg + 1]);
        return true;
    }

    /** Handles the player's contact; a jump onto the boss takes PlayerStats.damage and plays animation. */
    protected final void handleHit(int animation) {
        int mode = this.checkPlayerHit();
        if (mode == 0) {
            if (this.isAlive()) {
                this.onHit();
                if (!this.hitLocked) {
                    this.hitTimer = 0;
                    this.hitLocked = true;
                    this.health -= PlayerStats.damage;
                    if (this.health <= 0) {
                        this.health = 0;
                        this.die();
                    } else {
                        this.layer.setAnimation(animation);
                        this.layer.setLoop(true);
                    }
                }
            } else {
                this.onMiss();
            }
        } else if (mode > 0) {
            this.onTouch();
        }
    }

    /** State 0 flies in from above to the first route point; state 1 flies off upward. */
    public void setPhase(byte state) {
        if (state == 0) {
            this.leg = 0;
            this.moveTo(this.route[0], -20);
            this.setTarget(this.route[0], this.route[1]);
        } else {
            this.setTarget(this.fixedX >> 10, -20);
        }
    }

    public void update(byte state) {
        if (state == 0) {
            this.walk();
            this.handleHit(1);
        } else if (this.isAtTarget()) {
            GameContext.bossDefeated = true;
        }
    }

    /** Leaves in state 1, flashing the hit animation. */
    public void leave() {
        this.setState((byte) 1);
        this.layer.setAnimation(1);
        this.layer.setLoop(true);
    }

    public void draw(Graphics graphics) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.layer.draw(graphics, this.posX + GameContext.shakeX, this.posY + GameContext.shakeY);
        this.layer.update();
    }

    /** Drops the sprite sheet and layer. */
    public void release() {
        if (this.spriteSheet != null) {
            this.spriteSheet.dispose();
        }
        this.spriteSheet = null;
        this.layer = null;
    }
}
