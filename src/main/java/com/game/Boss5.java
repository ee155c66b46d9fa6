/*
 * Runs a boss that drops in from above, waits, then walks a waypoint loop while keeping up to
 * eight minions, and repeats the wait and the loop until it is sent away. setPhase does the entry
 * setup for a state value, and update runs the logic for each state, ticks the minions and
 * resolves player contact. The phase byte indexes the waypoint inside state 3. Minions hold a
 * reference back to the boss, so removeMinion can free their slot by identity, and draw renders
 * the boss layer with screen shake before the minions.
 */
package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Layer;
import unnamed.SpriteSheet;

/**
 * Boss that keeps up to eight minions and walks a waypoint loop after each wait.
 */
public final class Boss5 extends Boss {
   /**
    * Eight fixed slots where null means free; spawnMinions fills the lowest free ones first.
    */
   private RotatingSprite[] minions;
   /**
    * Index of the next waypoint in state 3: values 0 to 2 pick a target, and 3 ends the loop.
    */
   private byte phase;
   public Image heartImage;
   private Image[] images;

   public Boss5(int id) {
      super(80);
      this.setState((byte)0);
      this.phase = 0;
      this.minions = new RotatingSprite[8];

      for(int i = 0; i < this.minions.length; ++i) {
         this.minions[i] = null;
      }

      this.images = null;
      this.images = new Image[1];

      try {
         int[] imageIndexes = new int[]{0};
         int[] extraData = new int[0];
         this.images[0] = null;
         this.images[0] = ImageUtil.loadImage("" + GameConfig.resourcePath + "boss5");
         this.spriteSheet = new SpriteSheet();
         // The sheet is loaded with one image index, and the loaded image is bound to slot 0
         // afterwards.
         this.spriteSheet.load("" + GameConfig.resourcePath + "boss5.dat", imageIndexes, extraData);

         for(int i = 0; i < 1; ++i) {
            this.spriteSheet.setImage(0, this.images[i]);
         }

         this.layer = new Layer(this.spriteSheet);
         this.playAnimation(0, true);
         this.heartImage = ImageUtil.loadImage(GameConfig.resourcePath + "heart");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Entry setup keyed by state value: 0 places the boss off-screen at (64,-10), aims at (64,32)
    * and falls through into the break; 3 restarts the waypoint index and aims at (96,64); 4 aims
    * straight up off-screen from the current column.
    */
   public final void setPhase(byte state) {
      switch(state) {
         case 0:
            this.phase = 0;
            this.moveTo(64, -10);
            this.setMaxSpeed(1024);
            this.setTarget(64, 32);
         case 1:
         case 2:
         default:
            break;
         case 3:
            this.phase = 0;
            this.setTarget(96, 64);
            break;
         case 4:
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
            // After 16 updates in state 1 the waypoint loop starts and up to three minions spawn.
            if (this.stateTicks >= 16) {
               this.setState((byte)3);
               this.spawnMinions();
               this.playAnimation(1, true);
            }
            break;
         case 2:
            // Later loops start from state 2, after 48 updates in it.
            if (this.stateTicks >= 48) {
               this.setState((byte)3);
               this.spawnMinions();
               this.playAnimation(1, true);
            }
            break;
         // Each arrival picks the next waypoint, so starting from the (96,64) target set on entry
         // the path goes (64,96), (32,64), (64,32), with a fresh spawn at the last one. Arriving
         // with phase 3 returns to state 2 and animation 0. phase is incremented in every branch.
         case 3:
            if (this.isAtTarget()) {
               if (this.phase == 0) {
                  this.setTarget(64, 96);
               } else if (this.phase == 1) {
                  this.setTarget(32, 64);
               } else if (this.phase == 2) {
                  this.setTarget(64, 32);
                  this.spawnMinions();
               } else {
                  this.setState((byte)2);
                  this.playAnimation(0, true);
               }

               ++this.phase;
            }
            break;
         // While leaving, the minion slots are emptied on every update, so none are ticked or
         // drawn; bossDefeated is set once the boss reaches the off-screen target.
         case 4:
            if (this.isAtTarget()) {
               GameContext.bossDefeated = true;
            }

            for(i = 0; i < this.minions.length; ++i) {
               this.minions[i] = null;
            }
      }

      for(i = 0; i < this.minions.length; ++i) {
         if (this.minions[i] != null) {
            this.minions[i].tick();
         }
      }

      // A result of 0 counts as a hit on the boss, and any other value goes on to the minion
      // contact check.
      i = this.checkPlayerHit();
      if (i == 0) {
         if (this.isAlive()) {
            this.onHit();
            short damage = PlayerStats.damage;
            // hitLocked gates damage: once it is set, later hits only call onHit until it is
            // cleared. Example: health 20 and damage 30 gives -10, which is clamped to 0 before
            // die.
            if (!this.hitLocked) {
               this.hitTimer = 0;
               this.hitLocked = true;
               this.health -= damage;
               if (this.health <= 0) {
                  this.health = 0;
                  this.die();
                  return;
               }
               // Surviving a hit loops animation 2 and returns, which skips the minion check.
               this.layer.setAnimation(2);
               this.layer.setLoop(true);
               return;
            }
         } else {
            this.onMiss();
            return;
         }

      } else {
         // player touching any minion within a 15-pixel box
         for(i = 0; i < this.minions.length; ++i) {
            if (this.minions[i] != null) {
               RotatingSprite minion = this.minions[i];
               // The player's grid position is compared in pixels. The comparisons are strict, so
               // contact means within 14 pixels on both axes.
               boolean touching = this.touches(minion);
               if (touching) {
                  this.onTouch();
                  return;
               }
            }
         }

      }
   }

   /**
    * Starts the exit: state 4 with animation 2 looped.
    */
   public final void leave() {
      this.setState((byte)4);
      this.layer.setAnimation(2);
      this.layer.setLoop(true);
   }

   public final void draw(Graphics graphics) {
      if (this.layer != null) {
         // layer.update runs after drawing, so the animation advances once per draw call.
         this.layer.draw(graphics, this.posX + GameContext.shakeX, this.posY + GameContext.shakeY);
         this.layer.update();
      }

      // Minions are drawn after the boss and so appear over it.
      for(int i = 0; i < this.minions.length; ++i) {
         if (this.minions[i] != null) {
            this.minions[i].draw(graphics);
         }
      }

   }

   // fills up to three free minion slots at the boss position
   private void spawnMinions() {
      // Each pass scans from slot 0 for the first null. With slots 0 to 5 taken, it fills 6 and 7
      // and then returns on the third pass.
      for(int i = 0; i < 3; ++i) {
         int slot;
         for(slot = 0; slot < this.minions.length && this.minions[slot] != null; ++slot) {
         }

         if (slot >= this.minions.length) {
            return;
         }

         // Minions start at the boss position in grid units; for example, fixedX 65536 gives 64.
         this.minions[slot] = new RotatingSprite(this.fixedX >> 10, this.fixedY >> 10, this);
      }

   }

   /**
    * Clears only the first slot that holds this exact instance; a minion that is not in the array
    * changes nothing.
    */
   public final void removeMinion(RotatingSprite minion) {
      for(int i = 0; i < this.minions.length; ++i) {
         if (this.minions[i] == minion) {
            this.minions[i] = null;
            break;
         }
      }

   }

   /**
    * Drops the boss image after the base release; the loop bound of 1 matches the single image
    * loaded in the constructor.
    */
   public final void release() {
      System.out.println("release boss  5 ");
      super.release();

      for(int i = 0; i < 1; ++i) {
         this.images[i] = null;
      }

   }
}
