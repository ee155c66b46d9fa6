package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bosses of the odd stages, through the real loop: the end of the stage brings the boss, the
 * player's jumps take its health, and a beaten boss ends the stage in the results.
 */
public class BossTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
        PlayerStats.characterImage = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
    }

    /** Plays stage up to its end marker and answers the boss the fight is against. */
    private static Boss reachBoss(int stage) throws Exception {
        // Every stage open, so no purchase offer follows the results.
        Arrays.fill(GameConfig.achievementFlags, (byte) 1);
        GameHarness.play(stage);
        GameHarness.waitFor(14, 3000);
        Thread.sleep(300);
        // The last checkpoint passed, the player bounces from the top row of platforms past the end.
        PlayerStats.restartMarker = -4;
        PlayerStats.placePlayer((byte) 1, 1, 50, 110);
        GameHarness.waitFor(18, 8000);
        Field field = Main.class.getDeclaredField("context");
        field.setAccessible(true);
        Object canvas = field.get(Main.instance);
        for (Field f : GameContext.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (Boss.class.isAssignableFrom(f.getType()) && f.get(canvas) != null) {
                return (Boss) f.get(canvas);
            }
        }
        throw new AssertionError("no boss in stage " + stage);
    }

    /**
     * Puts the player's feet just above the boss, on the way up and blinking (so nothing else
     * hurts), until the boss's health drops below health.
     */
    private static void jumpOn(Boss boss, int health) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (boss.health >= health && System.currentTimeMillis() < end) {
            int x = boss.fixedX >> 10;
            int y = boss.fixedY >> 10;
            if (y > 8) {
                PlayerStats.placeForRevive((byte) 1, 1, x, y - 8);
            }
            Thread.sleep(60);
        }
    }

    @Test
    public void everyBossFallsToJumpsAndEndsItsStage() throws Exception {
        Class<?>[] bosses = { Stage1View.class, Stage2View.class, Stage3View.class, BossScreen.class,
                Stage5View.class, Boss5.class, Boss6.class, Stage8View.class };
        for (int stage = 1; stage <= 15; stage += 2) {
            Boss boss = reachBoss(stage);
            assertEquals(bosses[stage / 2], boss.getClass());
            assertEquals(80, boss.health);
            assertFalse(GameContext.bossDefeated);
            // One jump left instead of eighty keeps the run short; the last one is a real hit.
            boss.health = PlayerStats.damage;
            jumpOn(boss, boss.health);
            assertFalse("boss of stage " + stage, boss.isAlive());
            // The player waits on the platforms while the beaten boss leaves.
            PlayerStats.placeForRevive((byte) 1, 1, 50, 110);
            long end = System.currentTimeMillis() + 15000;
            while (!GameContext.bossDefeated && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue("boss of stage " + stage + " left", GameContext.bossDefeated);
            GameHarness.waitFor(17, 5000);
        }
        // After the last boss the results lead to the ending.
        for (int i = 0; i < 10 && GameContext.currentState != 37; i++) {
            GameHarness.press(GameHarness.FIRE);
        }
        assertEquals(37, GameContext.currentState);
    }

    /** On this 176-wide screen a hit frame is half the image high: a hit plays frames 0 and 1 only. */
    @Test
    public void hitMarkersPlayTheFramesTheImageHolds() throws Exception {
        Boss boss = reachBoss(7);
        Field field = BossScreen.class.getDeclaredField("markers");
        field.setAccessible(true);
        int[][] markers = (int[][]) field.get(boss);
        jumpOn(boss, 80);
        int last = -1;
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            last = Math.max(last, markers[0][0]);
            Thread.sleep(1);
        }
        assertEquals(1, last);
        assertEquals(-1, markers[0][0]);
    }

    @Test
    public void aJumpTakesHealthAndTouchingUncurledHurts() throws Exception {
        Boss boss = reachBoss(1);
        jumpOn(boss, 80);
        assertEquals(80 - PlayerStats.damage, boss.health);
        assertTrue("hit animation plays", boss.hitLocked);
        // From below, uncurled, the player runs into the boss: medals fly, the boss keeps its health.
        int health = boss.health;
        PlayerStats.medals = 20;
        long end = System.currentTimeMillis() + 5000;
        while (PlayerStats.medals == 20 && System.currentTimeMillis() < end) {
            PlayerStats.placePlayer((byte) 1, 1, boss.fixedX >> 10, (boss.fixedY >> 10) + 10);
            Thread.sleep(60);
        }
        assertEquals(10, PlayerStats.medals);
        assertEquals(health, boss.health);
        assertEquals(18, GameContext.currentState);
    }
}
