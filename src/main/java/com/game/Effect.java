package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An object of the stage map, its kind given by its GameContext.objectImages slot: platforms 0
 * plain, 1 vanishing, 2 spiked underneath and 3 spring; 7 a medal, 8 the bonus ring, 9 the light
 * item, 10 to 16 enemies, 17 the rising ring; other slots are scenery. Negative ids are the
 * start, checkpoint (-2 to -4) and end (-5) markers.
 */
public final class Effect {
    /** Top-left corner on the 128-unit grid. */
    public short posX;
    public short posY;
    /** -1 while in place; once used, the frames left before it is gone; 0 gone. */
    public int remaining = -1;
    /** Frame height and width in pixels. */
    public int frameHeight;
    public int width;
    public int id;
    private int slot;
    private Image image;
    private int startX;
    private int dir = 1;

    public Effect(int x, int y, int imageSlot, int id, Image img) {
        this.posX = (short) x;
        this.posY = (short) y;
        this.slot = imageSlot;
        this.id = id;
        this.image = img;
        this.startX = x;
        this.width = GameConfig.objectSizes[imageSlot][0];
        this.frameHeight = GameConfig.objectSizes[imageSlot][1];
    }

    /** Moves enemies and meets the player. */
    public void update() {
        if (this.remaining > 0) {
            // A knocked enemy flies off; anything else just fades.
            if (this.slot >= 10 && this.slot <= 16) {
                this.posX += 3 * this.dir;
                this.posY -= 4;
            }
            this.remaining--;
            return;
        }
        if (this.remaining == 0) {
            return;
        }
        int w = (this.width << 7) / GameConfig.screenWidth;
        int h = (this.frameHeight << 7) / GameConfig.screenHeight;
        if (this.slot >= 10 && this.slot <= 16 && GameContext.animFrame % 2 == 0) {
            // Enemies pace 16 units either side of where they started.
            if (this.posX + this.dir < this.startX - 16 || this.posX + this.dir > this.startX + 16 || this.posX + this.dir < 0 || this.posX + this.dir + w > 128) {
                this.dir = -this.dir;
            }
            this.posX += this.dir;
        }
        if (PlayerStats.phaseCode != 1 || PlayerStats.holdStill) {
            return;
        }
        if (this.id < 0) {
            if (this.id >= -3 && PlayerStats.playerY < this.posY) {
                PlayerStats.checkpoint(this.id);
            }
            return;
        }
        int x = PlayerStats.playerX;
        boolean above = x > this.posX - 3 && x < this.posX + w + 3;
        boolean touching = x + PlayerStats.HALF_WIDTH > this.posX && x - PlayerStats.HALF_WIDTH < this.posX + w
                && PlayerStats.playerY > this.posY && PlayerStats.playerY - PlayerStats.HEIGHT < this.posY + h;
        switch (this.slot) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (above && PlayerStats.speedY > 0 && PlayerStats.lastY <= this.posY && PlayerStats.playerY >= this.posY) {
                    PlayerStats.bounce(this.posY, this.slot == 3);
                    if (this.slot == 1) {
                        this.remaining = 6;
                    }
                } else if (this.slot == 2 && above && PlayerStats.speedY < 0
                        && PlayerStats.lastY - PlayerStats.HEIGHT >= this.posY + h && PlayerStats.playerY - PlayerStats.HEIGHT < this.posY + h) {
                    PlayerStats.hurt();
                }
                break;
            case 7:
                if (touching) {
                    this.remaining = 0;
                    PlayerStats.takeMedal();
                }
                break;
            case 8:
                if (touching) {
                    this.remaining = 0;
                    PlayerStats.score += 500;
                }
                break;
            case 9:
                if (touching) {
                    this.remaining = 0;
                    PlayerStats.takeLight();
                }
                break;
            case 17:
                if (touching) {
                    this.remaining = 0;
                    PlayerStats.rise();
                }
                break;
            default:
                if (touching && this.slot >= 10 && this.slot <= 16) {
                    if (PlayerStats.curled) {
                        this.remaining = 16;
                        this.dir = this.posX + w / 2 < x ? -1 : 1;
                        PlayerStats.score += 100;
                        PlayerStats.refresh();
                    } else {
                        PlayerStats.hurt();
                    }
                }
                break;
        }
    }

    /** Draws what lies behind the player: everything but enemies and the warning sign. */
    public void draw(Graphics graphics) {
        if ((this.slot < 10 || this.slot == 17) && (this.remaining < 0 || this.remaining % 2 == 1)) {
            this.drawFrame(graphics, this.width);
        }
    }

    /** Draws what lies in front of the player: enemies, the warning sign and the near half of a ring. */
    public void drawOverlay(Graphics graphics) {
        if (this.slot == 8 || this.slot == 17) {
            if (this.remaining < 0) {
                this.drawFrame(graphics, this.width / 2);
            }
        } else if (this.slot == 18) {
            if (GameContext.animFrame % 8 < 4) {
                this.drawFrame(graphics, this.width);
            }
        } else if (this.slot >= 10 && this.remaining != 0) {
            this.drawFrame(graphics, this.width);
        }
    }

    /** Draws the left w pixels of the current frame; frames are stacked, frameHeight pixels each. */
    private void drawFrame(Graphics graphics, int w) {
        if (this.image == null) {
            return;
        }
        int frames = this.image.getHeight() / this.frameHeight;
        ImageUtil.drawRegion(graphics, this.image, GameContext.scaleX(this.posX), GameContext.scaleY(this.posY) - GameContext.cameraY,
                0, GameContext.animFrame / 2 % frames * this.frameHeight, w, this.frameHeight);
    }
}
