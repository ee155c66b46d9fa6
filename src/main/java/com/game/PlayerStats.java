package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player character and the counters of the stage being played. Positions are on the
 * 128-unit grid of GameContext.scaleX/scaleY, with playerX the middle of the body, playerY the
 * feet, and y growing downward. The player bounces from platform to platform; speeds are in
 * sixteenths of a grid unit per frame.
 */
public final class PlayerStats {
    private static final int UNIT = 16;
    private static final int GRAVITY = 6;
    private static final int BOUNCE = 104;
    private static final int SPRING = 136;
    private static final int DOUBLE_JUMP = 88;
    private static final int RING_RISE = 180;
    private static final int MAX_FALL = 96;
    private static final int STEER = 48;
    /** Below this speed either way the player is near the top of a jump and may jump again. */
    private static final int APEX = 30;
    static final int HALF_WIDTH = 6;
    static final int HEIGHT = 15;
    /** Body frames in GameConfig.playerFrameRects[0]: the last nine face left. */
    private static final byte[] CURL_FRAMES = { 5, 7, 8 };

    public static int playerX;
    public static int playerY;
    /** playerY before this frame's move, for the platforms' landing test. */
    static int lastY;
    /** Vertical speed, negative upward. */
    public static int speedY;
    /** Health a jump onto a boss takes. */
    public static short damage;
    /** Curled up in a jump: enemies are knocked away instead of hurting. */
    public static boolean curled;
    /** 0 placed and waiting, 1 playing, 12 dying, 13 the canvas saw the -4 checkpoint passed. */
    public static int phaseCode;
    /** Marker id the next (re)start uses: -1 the stage start, -2 to -4 checkpoints. */
    public static int restartMarker = -1;
    public static boolean checkpointPending;
    /** Set by the canvas at the end of an even stage: the player holds still. */
    public static boolean holdStill;
    /** Lives, counting the one in play. */
    public static int reviveCount = 3;
    public static int score;
    /** Medals of this stage. */
    public static int medals;
    public static int displayMedals;
    public static int displayScore;
    /** Stage total: score, medals x 100 and the time bonus. */
    public static int stageScore;
    /** Sum of the per-stage bests (GameConfig.stageBestScores). */
    public static int totalScore;
    /** Time bonus, and maxTimeBonus the bonus with no time used. */
    public static int timeBonus;
    public static int maxTimeBonus;
    public static int timeLeft;
    public static int timeLimit;
    /** Frames left of the light item; while it runs the player stays curled. */
    public static int lightTimer;
    public static int bannerTimer;
    public static int characterIndex;
    /** The character's sheet "c<n>". */
    public static Image characterImage;

    private static int fixedX;
    private static int fixedY;
    private static int direction;
    private static int jumpsLeft;
    /** Medals taken since the last bounce. */
    private static int chain;
    /** Frames left of the blinking after a hurt or a revive, in which nothing hurts. */
    private static int blink;
    private static int lastPhase;
    private static int phaseTimer;
    private static JumpArc[] lostMedals = new JumpArc[10];

    /** Starts the run over: the next start is the stage start, with three lives. */
    public static void resetStage() {
        restartMarker = -1;
        reviveCount = 3;
    }

    /**
     * Places the player with feet at (x, y) in phase, facing right for direction 1. A start at the
     * stage start clears the stage's counters.
     */
    public static void placePlayer(byte phase, int dir, int x, int y) {
        if (restartMarker == -1) {
            score = 0;
            medals = 0;
        }
        placeForRevive(phase, dir, x, y);
        blink = 0;
    }

    /** Places the player like placePlayer but keeps the counters and blinks a while (a revive). */
    public static void placeForRevive(byte phase, int dir, int x, int y) {
        phaseCode = phase;
        direction = dir;
        fixedX = x * UNIT;
        fixedY = y * UNIT;
        playerX = x;
        playerY = y;
        lastY = y;
        speedY = -BOUNCE;
        curled = false;
        jumpsLeft = 1;
        chain = 0;
        blink = 60;
        lightTimer = 0;
        holdStill = false;
        checkpointPending = true;
        displayMedals = 0;
        timeLimit = 150 + 6 * GameContext.currentStage + GameContext.currentStage % 2 * 60;
        maxTimeBonus = timeLimit * 50;
        for (int i = 0; i < lostMedals.length; i++) {
            lostMedals[i] = null;
        }
    }

    /** One step of the player: keys, the jump, the dying fall, and the lost medals. */
    public static void update() {
        damage = (short) (lightTimer > 0 ? 2 : 1);
        for (int i = 0; i < lostMedals.length; i++) {
            if (lostMedals[i] != null) {
                lostMedals[i].update();
                if (lostMedals[i].getPosition()[1] > GameConfig.screenHeight) {
                    lostMedals[i] = null;
                }
            }
        }
        if (phaseCode == 13) {
            checkpoint(-4);
            phaseCode = 1;
        }
        if (phaseCode != lastPhase) {
            lastPhase = phaseCode;
            phaseTimer = 0;
        }
        phaseTimer++;
        lastY = playerY;
        if (phaseCode == 12) {
            // Dying: the player drops through everything, and once below the screen the life is
            // gone and the stage reports the failure.
            curled = false;
            lightTimer = 0;
            if (speedY < 0) {
                speedY = 0;
            }
            fall();
            if (phaseTimer > 16 && GameContext.scaleY(playerY - HEIGHT) - GameContext.cameraY > GameConfig.screenHeight) {
                reviveCount--;
                GameContext.setState((byte) 20, true);
            }
            return;
        }
        if (phaseCode != 1 || holdStill) {
            return;
        }
        if (blink > 0) {
            blink--;
        }
        if (lightTimer > 0) {
            lightTimer--;
            curled = true;
        }
        // 4/6 and 1/3 steer; near the top of a jump 1, 2, 3, 5 or fire jump again.
        int speedX = 0;
        if (KeyState.keyStates[2] > 0 || KeyState.keyStates[8] > 0) {
            speedX = -STEER;
            direction = 0;
        } else if (KeyState.keyStates[3] > 0 || KeyState.keyStates[9] > 0) {
            speedX = STEER;
            direction = 1;
        }
        if (jumpsLeft > 0 && speedY > -APEX && speedY < APEX) {
            if (KeyState.keyStates[8] > 0 || KeyState.keyStates[0] > 0 || KeyState.keyStates[9] > 0 || KeyState.keyStates[4] > 0) {
                speedY = -DOUBLE_JUMP;
                jumpsLeft--;
                curled = true;
            } else if (GameConfig.hintFlags[0] != 0 && phaseTimer > 100) {
                requestHint(1, 41);
            }
        }
        fixedX += speedX;
        if (fixedX < HALF_WIDTH * UNIT) {
            fixedX = HALF_WIDTH * UNIT;
        } else if (fixedX > (128 - HALF_WIDTH) * UNIT) {
            fixedX = (128 - HALF_WIDTH) * UNIT;
        }
        playerX = fixedX / UNIT;
        fall();
        if (fixedY < 0) {
            fixedY = 0;
            playerY = 0;
            speedY = 0;
        }
        if (GameContext.scaleY(playerY - HEIGHT) - GameContext.cameraY > GameConfig.screenHeight) {
            phaseCode = 12;
        }
    }

    private static void fall() {
        speedY += GRAVITY;
        if (speedY > MAX_FALL) {
            speedY = MAX_FALL;
        }
        fixedY += speedY;
        playerY = fixedY / UNIT;
    }

    /** Draws the player and the medals it lost. */
    public static void draw(Graphics graphics) {
        for (int i = 0; i < lostMedals.length; i++) {
            if (lostMedals[i] != null) {
                lostMedals[i].draw(graphics);
            }
        }
        if (blink > 0 && GameContext.animFrame % 2 == 0) {
            return;
        }
        int frame;
        if (phaseCode == 12) {
            frame = 4;
        } else if (holdStill) {
            frame = 3;
        } else if (curled) {
            frame = CURL_FRAMES[GameContext.animFrame % 3];
        } else if (blink > 0) {
            frame = 6;
        } else if (speedY < -APEX) {
            frame = 0;
        } else if (speedY < APEX) {
            frame = 1;
        } else {
            frame = 2;
        }
        if (direction == 0) {
            frame += 9;
        }
        short[] rect = GameConfig.playerFrameRects[0][frame];
        ImageUtil.drawRegion(graphics, characterImage, GameContext.scaleX(playerX) - rect[2] / 2,
                GameContext.scaleY(playerY) - GameContext.cameraY - rect[3], rect[0], rect[1], rect[2], rect[3]);
    }

    /** The player lands on a platform whose top is at y and bounces off, higher from a spring. */
    static void bounce(int y, boolean spring) {
        fixedY = y * UNIT;
        playerY = y;
        speedY = spring ? -SPRING : -BOUNCE;
        curled = false;
        jumpsLeft = 1;
        chain = 0;
    }

    /** The player rebounds from a boss or an enemy it hit, and may jump again. */
    public static void refresh() {
        speedY = -BOUNCE;
        jumpsLeft = 1;
    }

    /** A ring sends the player up fast, curled up. */
    static void rise() {
        speedY = -RING_RISE;
        curled = true;
    }

    /**
     * Touching an enemy (or a boss, or spikes) uncurled: up to ten medals fly away and the player
     * blinks a while; with no medal left the player dies.
     */
    public static void hurt() {
        if (curled || blink > 0 || phaseCode != 1) {
            return;
        }
        if (medals == 0) {
            phaseCode = 12;
            return;
        }
        int lost = medals < lostMedals.length ? medals : lostMedals.length;
        medals -= lost;
        chain = 0;
        blink = 30;
        for (int i = 0; i < lost; i++) {
            lostMedals[i] = new JumpArc(GameContext.scaleX(playerX), GameContext.scaleY(playerY - HEIGHT) - GameContext.cameraY);
        }
        requestHint(3, 44);
    }

    /** Takes a medal: more in one jump score more, and every 50th gives a life. */
    static void takeMedal() {
        medals++;
        chain++;
        score += 10 * chain;
        if (medals % 50 == 0) {
            reviveCount++;
            showBanner("\u751f\u547d", "+1");
        }
    }

    /** The light item: a while curled up, with double damage; its hint shows once. */
    static void takeLight() {
        lightTimer = 160;
        requestHint(2, 42);
    }

    /** Passing a checkpoint marker makes it the restart point. */
    static void checkpoint(int id) {
        if (restartMarker > id) {
            restartMarker = id;
            showBanner("\u5b58\u6863\u70b9", "");
        }
    }

    private static void showBanner(String first, String second) {
        GameContext.bannerParts[0] = first;
        GameContext.bannerParts[1] = second;
        bannerTimer = 30;
    }

    /** Opens hint state once, marked in hintFlags[flag], and only during play. */
    private static void requestHint(int flag, int state) {
        if (GameConfig.hintFlags[flag] == 0 && GameContext.currentState == 14) {
            GameContext.setState((byte) state, true);
        }
    }
}
