/*
 * Runs a boss that drops to (32,32), waits 16 updates, then shuttles between (32,32) and (96,32)
 * until it is sent away, while keeping two effects alive. setPhase sets up each state on entry.
 * update runs the state logic and refills empty effect slots at the start of each 80-update cycle.
 * It applies player hits only while the boss waits or shuttles, then advances, repositions and
 * expires the effects. draw puts the effects under the boss.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Layer;
import unnamed.SpriteSheet;

/**
 * Boss with two effect slots that are refilled every 80 updates. 16 updates after it arrives it
 * shuttles between x=32 and x=96.
 */
public final class Boss6 extends Boss {
   private byte phase;
   /**
    * Counts from 0 to 79. Slots refill only when it is 0, so the first update refills at once and
    * after that every 80th update does.
    */
   private int timer;
   // x/y pairs, one per effect slot
   private static final int[] spawnTable = new int[]{24, 40, 96, 64, 64, 80};
   /**
    * Two slots, each seeded from its pair in spawnTable, so only the first four table values are
    * read.
    */
   private Effect[] effects;
   private Image[] images;

   public Boss6(int id) {
      super(80);
      this.setState((byte)0);
      this.phase = 0;
      this.timer = 0;
      this.effects = new Effect[2];

      for(int i = 0; i < this.effects.length; ++i) {
         this.effects[i] = null;
      }

      this.images = null;
      this.images = new Image[1];

      try {
         int[] imageIndexes = new int[]{0};
         int[] extraData = new int[0];
         this.images[0] = null;
         this.images[0] = ImageUtil.loadImage("" + GameConfig.resourcePath + "boss6");
         this.spriteSheet = new SpriteSheet();
         this.spriteSheet.load("" + GameConfig.resourcePath + "boss6.dat", imageIndexes, extraData);

         for(int i = 0; i < 1; ++i) {
            this.spriteSheet.setImage(0, this.images[i]);
         }

         this.layer = new Layer(this.spriteSheet);
         this.playAnimation(0, true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Entry setup keyed by state value: 0 places the boss at (32,-10), aims at (32,32) and falls
    * through into the break; 2 starts the shuttle aiming at (96,32); 3 aims straight up off-screen
    * from the current column.
    */
   public final void setPhase(byte state) {
      switch(state) {
         case 0:
            this.moveTo(32, -10);
            this.setMaxSpeed(1024);
            this.setTarget(32, 32);
            this.phase = 0;
         case 1:
         default:
            break;
         case 2:
            this.phase = 0;
            this.setTarget(96, 32);
            break;
         case 3:
            // fixed-point coordinate to grid units
            this.setTarget(this.fixedX >> 10, -10);
      }

   }

   public final void update(byte state) {
      int i;
      switch(state) {
         case 0:
            if (this.isAtTarget()) {
               this.setState((byte)1);
            }
            break;
         case 1:
            // Switches to the shuttle state after 16 updates in state 1.
            if (this.stateTicks >= 16) {
               this.setState((byte)2);
            }
            break;
         // phase records which end comes next: arriving with phase 0 heads back to (32,32), and
         // arriving with phase 1 heads to (96,32).
         case 2:
            if (this.isAtTarget()) {
               if (this.phase == 0) {
                  this.setTarget(32, 32);
                  this.phase = 1;
               } else {
                  this.setTarget(96, 32);
                  this.phase = 0;
               }
            }
            break;
         // Effect slots are emptied on every update while leaving, and the refill below is skipped
         // in this state.
         case 3:
            if (this.isAtTarget()) {
               GameContext.bossDefeated = true;
            }

            for(i = 0; i < this.effects.length; ++i) {
               this.effects[i] = null;
            }
      }

      // refill empty effect slots once per 80-tick cycle
      if (state != 3 && this.timer == 0) {
         for(i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] == null) {
               // Slot 0 gets (24,40) and slot 1 gets (96,64); the x value is also passed again as
               // the fourth argument.
               this.effects[i] = new Effect(spawnTable[i * 2], spawnTable[i * 2 + 1], 16, spawnTable[i * 2], GameContext.objectImages[16]);
            }
         }
      }

      // Example: a timer of 79 becomes 0, so the next update refills.
      this.timer = (this.timer + 1) % 80;
      // The boss can only be damaged while waiting or shuttling, not while entering or leaving.
      if (state == 1 || state == 2) {
         i = this.checkPlayerHit();
         if (i == 0) {
            if (this.isAlive()) {
               this.onHit();
               short damage = PlayerStats.damage;
               // Damage lands only while hitLocked is false. Setting it blocks further damage until
               // it is cleared.
               if (!this.hitLocked) {
                  this.hitTimer = 0;
                  this.hitLocked = true;
                  this.health -= damage;
                  if (this.health <= 0) {
                     this.health = 0;
                     this.die();
                  } else {
                     this.layer.setAnimation(1);
                     this.layer.setLoop(true);
                  }
               }
            } else {
               this.onMiss();
            }
         }
      }

      // Row i gives the new x and y for effect slot i, so the result needs at least two rows.
      int[][] positions = GameContext.getPositionsAboveEndMarker();

      for(i = 0; i < this.effects.length; ++i) {
         if (this.effects[i] != null) {
            this.effects[i].update();
            // An effect whose remaining count reaches 0 is moved to its row's position instead of
            // being removed here.
            if (this.effects[i].remaining == 0) {
               this.effects[i].posX = (short) positions[i][0];
               this.effects[i].posY = (short) positions[i][1];
            }
         }
      }

      // Expiry is checked in a separate pass, after every effect has been updated and moved.
      for(i = 0; i < this.effects.length; ++i) {
         if (this.effects[i] != null && this.isExpired(this.effects[i])) {
            this.effects[i] = null;
         }
      }

   }

   /**
    * Starts the exit: state 3 with animation 1 looped.
    */
   public final void leave() {
      this.setState((byte)3);
      this.layer.setAnimation(1);
      this.layer.setLoop(true);
   }

   public final void draw(Graphics graphics) {
      for(int i = 0; i < this.effects.length; ++i) {
         if (this.effects[i] != null) {
            this.effects[i].draw(graphics);
            this.effects[i].drawOverlay(graphics);
         }
      }

      if (this.layer != null) {
         // The clip is reset to the whole screen after the effects draw, so the boss is drawn
         // against the full screen whatever clip they left.
         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         this.layer.draw(graphics, this.posX + GameContext.shakeX, this.posY + GameContext.shakeY);
         // Advances the animation once per draw call.
         this.layer.update();
      }

   }

   /**
    * Drops the single boss image after the base release.
    */
   public final void release() {
      System.out.println("release boss  6 ");
      super.release();

      for(int i = 0; i < 1; ++i) {
         this.images[i] = null;
      }

   }
}
