package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

/**
 * Playing a stage through the running canvas: the stage select, the stage start, play, the stage
 * end with its results, failing, and the pause menu. The stages lie behind the purchase at the
 * main menu, so each test enters the stage select directly, as the code behind that check does.
 */
public class StageTest {
    private static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT,
            RIGHT = GameHarness.RIGHT, FIRE = GameHarness.FIRE, CONFIRM = GameHarness.CONFIRM,
            BACK = GameHarness.BACK;

    @Before
    public void freshPhone() throws Exception {
        GameHarness.freshPhone();
        PlayerStats.characterImage = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
        Arrays.fill(GameConfig.achievementFlags, (byte) 1);
        Arrays.fill(GameConfig.hintFlags, (byte) 1);
        PlayerStats.resetStage();
    }

    /** Leaves the phone unpaid for the tests that follow. */
    @AfterClass
    public static void dropPurchase() throws Exception {
        GameHarness.freshPhone();
    }

    private static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            GameHarness.press(keys[i]);
        }
    }

    /** Waits for the state and for its slide-in, after which the screen takes keys. */
    private static void at(int state) throws Exception {
        GameHarness.waitFor(state, 8000);
        Thread.sleep(900);
    }

    /** Plays the stage and, past its last checkpoint with the medals, jumps over the end marker. */
    private static void finish(int stage, int medals) throws Exception {
        GameHarness.play(stage);
        at(14);
        PlayerStats.restartMarker = -4;
        PlayerStats.medals = medals;
        PlayerStats.placePlayer((byte) 1, 1, 50, 110);
        GameHarness.waitFor(15, 3000);
        at(17);
    }

    private static int slot(Effect effect) throws Exception {
        Field field = Effect.class.getDeclaredField("slot");
        field.setAccessible(true);
        return field.getInt(effect);
    }

    /** The lowest object still in place with the image slot (the objects lie bottom first). */
    private static Effect find(int slot) throws Exception {
        for (int i = 0; i < GameContext.mapObjects.length; i++) {
            Effect e = GameContext.mapObjects[i];
            if (e != null && e.remaining == -1 && e.id >= 0 && slot(e) == slot) {
                return e;
            }
        }
        throw new AssertionError("no object in slot " + slot);
    }

    /**
     * Sets the player, uncurled or curled, just below the object until the object is used or
     * medals are lost. A checkpoint counts as passed, so placing the player keeps the medals.
     */
    private static void touch(Effect e, boolean curled) throws Exception {
        PlayerStats.restartMarker = -2;
        int medals = PlayerStats.medals;
        long end = System.currentTimeMillis() + 5000;
        while (e.remaining == -1 && PlayerStats.medals >= medals && System.currentTimeMillis() < end) {
            PlayerStats.placePlayer((byte) 1, 1, e.posX + (e.width << 6) / GameConfig.screenWidth,
                    e.posY + (e.frameHeight << 7) / GameConfig.screenHeight + 4);
            PlayerStats.lightTimer = curled ? 20 : 0;
            Thread.sleep(150);
        }
    }

    /** Buys the full game on the test network, so a lost last life offers a revive. */
    private static void buyGame() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        assertTrue(GameHarness.buy(0));
        ImplFactory.unregistedGCF("sms", GameHarness.SMS_NETWORK);
    }

    @Test
    public void stageSelectMovesOverOpenStagesOnly() throws Exception {
        Arrays.fill(GameConfig.achievementFlags, (byte) 0);
        GameConfig.achievementFlags[0] = 1;
        GameConfig.achievementFlags[1] = 2;
        GameConfig.achievementFlags[3] = 1;
        GameHarness.enter(9);
        GameHarness.enter(11);
        // Stage 2 is locked and skipped, nothing lies after stage 3; an odd stage starts at once.
        press(RIGHT, RIGHT, RIGHT, DOWN, CONFIRM);
        GameHarness.waitFor(13, 3000);
        assertEquals(3, GameContext.currentStage);
        GameHarness.enter(11);
        press(RIGHT, UP, LEFT, FIRE);
        at(12);
        assertEquals(0, GameContext.currentStage);
        press(BACK);
        GameHarness.waitFor(13, 3000);
        GameHarness.enter(11);
        press(BACK);
        GameHarness.waitFor(9, 3000);
    }

    @Test
    public void everyStageStartsAtItsMarkerAndPlays() throws Exception {
        Display display = Display.getDisplay(Main.instance);
        Image frame = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        for (int stage = 0; stage < 16; stage++) {
            GameHarness.enter(11);
            GameContext.currentStage = (byte) stage;
            GameHarness.enter(13);
            Effect start = null;
            for (int i = 0; start == null; i++) {
                if (GameContext.mapObjects[i] != null && GameContext.mapObjects[i].id == -1) {
                    start = GameContext.mapObjects[i];
                }
            }
            assertEquals("stage " + stage, start.posY + 2, PlayerStats.playerY);
            ((GameContext) display.getCurrent()).paint(frame.getGraphics());
            press(FIRE);
            GameHarness.waitFor(14, 3000);
            Thread.sleep(600);
            assertEquals(14, GameContext.currentState);
            assertEquals(1, PlayerStats.phaseCode);
            assertTrue("stage " + stage + " bounces", PlayerStats.playerY < start.posY + 2);
            ((GameContext) display.getCurrent()).paint(frame.getGraphics());
        }
    }

    /** The end marker ends an even stage; the results keep the best score, and 新纪录 only beats it. */
    @Test
    public void finishedStageKeepsTheBestScore() throws Exception {
        Field record = GameContext.class.getDeclaredField("newRecord");
        record.setAccessible(true);
        GameConfig.hintFlags[4] = 0;
        int[] best = { 100, 99999999 };
        for (int run = 0; run < 2; run++) {
            GameConfig.stageBestScores[0] = best[run];
            finish(0, 12);
            int score = PlayerStats.stageScore;
            assertTrue(score >= 1200 + PlayerStats.timeBonus && PlayerStats.timeBonus > 0);
            assertEquals(Math.max(score, best[run]), GameConfig.stageBestScores[0]);
            assertEquals(run == 0, record.getBoolean(Display.getDisplay(Main.instance).getCurrent()));
            int total = 0;
            for (int i = 0; i < 16; i++) {
                total += GameConfig.stageBestScores[i];
            }
            assertEquals(total, PlayerStats.totalScore);
            press(FIRE);
            GameHarness.results();
            // The tip after a finished stage shows once.
            if (run == 0) {
                at(45);
                press(FIRE);
            }
            at(11);
        }
    }

    /** The last pair needs 50 medals in every stage; the last medal won shows a notice once. */
    @Test
    public void lastStagesNeedEveryMedal() throws Exception {
        GameHarness.enter(9);
        GameHarness.enter(11);
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        at(46);
        press(FIRE);
        at(11);
        Arrays.fill(GameConfig.achievementFlags, 0, 14, (byte) 2);
        GameConfig.achievementFlags[12] = 1;
        GameConfig.allClearFlags[0] = 0;
        finish(12, 50);
        press(FIRE);
        GameHarness.results();
        at(36);
        assertEquals(1, GameConfig.allClearFlags[0]);
        press(FIRE);
        at(11);
    }

    @Test
    public void clockOutCostsALifeAndTheLastEndsInGameOver() throws Exception {
        buyGame();
        GameHarness.play(0);
        at(14);
        PlayerStats.reviveCount = 2;
        for (int lives = 1; lives >= 0; lives--) {
            PlayerStats.timeLeft = 1;
            GameHarness.waitFor(19, 3000);
            at(20);
            assertEquals(0, PlayerStats.timeLeft);
            assertEquals(lives, PlayerStats.reviveCount);
            press(FIRE);
            if (lives > 0) {
                at(13);
                press(FIRE);
                at(14);
            }
        }
        // The revive is offered; sending fails and it is refused.
        GameHarness.charge(BACK);
        at(32);
        press(FIRE);
        at(13);
        assertEquals(3, PlayerStats.reviveCount);
    }

    @Test
    public void pauseMenuResumesRetriesSwitchesMusicAndQuits() throws Exception {
        GameHarness.play(0);
        at(14);
        press(BACK);
        at(16);
        press(FIRE);
        at(14);
        press(BACK);
        at(16);
        int volume = SoundPlayer.volume;
        press(DOWN, DOWN, FIRE);
        assertEquals(volume == 0 ? 3 : 0, SoundPlayer.volume);
        press(FIRE);
        assertEquals(volume == 0 ? 0 : 3, SoundPlayer.volume);
        PlayerStats.reviveCount = 1;
        press(UP, FIRE);
        at(13);
        assertEquals(3, PlayerStats.reviveCount);
        press(FIRE);
        at(14);
        press(BACK);
        at(16);
        press(UP, FIRE);
        at(31);
        press(FIRE);
        at(16);
        press(UP, FIRE);
        at(31);
        press(UP, FIRE);
        at(9);
    }

    /** Each hint shows on its first occasion only: the first jump (40) and the first hurt (44). */
    @Test
    public void hintsShowOnce() throws Exception {
        Arrays.fill(GameConfig.hintFlags, (byte) 0);
        GameConfig.hintFlags[1] = 1;
        for (int run = 0; run < 2; run++) {
            GameHarness.play(0);
            if (run == 0) {
                at(40);
                press(FIRE);
            }
            at(14);
            PlayerStats.medals = 15;
            touch(find(10), false);
            assertEquals(5, PlayerStats.medals);
            if (run == 0) {
                at(44);
                press(FIRE);
            }
            at(14);
        }
        assertEquals(1, GameConfig.hintFlags[0]);
        assertEquals(1, GameConfig.hintFlags[3]);
    }

    /** Left let go and pressed again between two frames stays held, and the player steers left. */
    @Test
    public void quickSecondPressStaysHeld() throws Exception {
        GameHarness.play(0);
        at(14);
        GameHarness.betweenFrames();
        int x = PlayerStats.playerX;
        KeyState.onKeyPressed(LEFT);
        KeyState.onKeyReleased(LEFT);
        KeyState.onKeyPressed(LEFT);
        Thread.sleep(300);
        assertTrue(KeyState.keyStates[2] > 0);
        assertTrue(PlayerStats.playerX < x);
        KeyState.onKeyReleased(LEFT);
    }

    /** Medals: the fiftieth gives a life; curled up the player knocks an enemy away unhurt. */
    @Test
    public void medalsAndEnemies() throws Exception {
        GameHarness.play(0);
        at(14);
        int lives = PlayerStats.reviveCount;
        PlayerStats.medals = 49;
        touch(find(7), false);
        assertTrue(PlayerStats.medals >= 50);
        assertEquals(lives + 1, PlayerStats.reviveCount);
        int score = PlayerStats.score;
        Effect enemy = find(10);
        int medals = PlayerStats.medals;
        touch(enemy, true);
        assertTrue(enemy.remaining >= 0);
        assertTrue(PlayerStats.medals >= medals);
        assertTrue(PlayerStats.score >= score + 100);
        assertEquals(14, GameContext.currentState);
    }
}
