/*
 * Checks the main menu's screens through the one running game that GameHarness starts, so every
 * test shares its canvas, record stores and static fields, and each begins by entering a state
 * directly rather than relying on where the previous test left off. Keys go in through
 * GameHarness.press, and after each screen change `at` waits for the state and for its slide-in
 * before more keys are sent. Private fields of ImageUtil and of the canvas are read by reflection
 * to check scrolling and paging that no state number shows.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu and its screens, driven with keys through the running canvas. Choosing 是 on the
 * exit screens (33, 34) ends the MIDlet, so those two choices are checked by hand in the emulator.
 */
public class MenuTest {
    private static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT,
            RIGHT = GameHarness.RIGHT, FIRE = GameHarness.FIRE, CONFIRM = GameHarness.CONFIRM,
            BACK = GameHarness.BACK;

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    /** Waits for the state and for its slide-in, after which the screen takes keys. */
    private static void at(int state) throws Exception {
        GameHarness.waitFor(state, 3000);
        Thread.sleep(900);
    }

    private static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            GameHarness.press(keys[i]);
        }
    }

    /** Reads a private int or byte field of ImageUtil (owner null) or of the running canvas. */
    private static int field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // For GameContext the field belongs to the canvas instance, which is the Display's current
        // screen; for ImageUtil a null target reads a static field. Casting to Number covers both
        // boxed int and byte.
        Object target = owner == GameContext.class ? Display.getDisplay(Main.instance).getCurrent() : null;
        return ((Number) f.get(target)).intValue();
    }

    @Test
    public void mainMenuWrapsAndConfirms() throws Exception {
        GameHarness.enter(9);
        // UP from the first item wraps to the last one, and 53 (MIDP's KEY_NUM5 code) confirms it,
        // so both wrapping and the number key are checked.
        press(UP, 53);
        at(33);
        press(BACK);
        at(9);
        press(DOWN, DOWN, CONFIRM);
        at(23);
    }

    @Test
    public void musicSwitchIsSavedAtOnce() throws Exception {
        GameHarness.enter(25);
        for (int i = 0; i < 2; i++) {
            // The expected value is taken before the press because FIRE toggles volume between 0
            // and 3.
            int expected = SoundPlayer.volume == 0 ? 3 : 0;
            press(FIRE);
            assertEquals(expected, SoundPlayer.volume);
            // Rebuilding the canvas reloads volume from the stored records, so an unchanged value
            // shows the switch was saved at once.
            GameHarness.restart();
            assertEquals(expected, SoundPlayer.volume);
        }
    }

    @Test
    public void resetAsksFirst() throws Exception {
        GameConfig.stageBestScores[0] = 120;
        PlayerStats.totalScore = 300;
        GameConfig.characterFlags[1] = 1;
        GameConfig.achievementFlags[2] = 1;
        GameConfig.hintFlags[0] = 1;
        GameHarness.enter(26);
        // The first FIRE returns to 25 without clearing anything; only DOWN, CONFIRM to reopen and
        // then UP, FIRE clears the progress.
        press(FIRE);
        at(25);
        assertEquals(120, GameConfig.stageBestScores[0]);
        assertEquals(1, GameConfig.characterFlags[1]);
        assertEquals(1, GameConfig.hintFlags[0]);
        press(DOWN, CONFIRM);
        at(26);
        press(UP, FIRE);
        at(25);
        assertEquals(0, GameConfig.stageBestScores[0]);
        assertEquals(0, PlayerStats.totalScore);
        assertEquals(0, GameConfig.characterFlags[1]);
        assertEquals(0, GameConfig.achievementFlags[2]);
        // The hint flags are checked only after a restart, so their reset has to have reached the
        // stored records.
        GameHarness.restart();
        assertEquals(0, GameConfig.hintFlags[0]);
    }

    @Test
    public void helpPagesAndReturnsToWhereItWasOpened() throws Exception {
        GameHarness.enter(9);
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        at(27);
        press(FIRE);
        at(28);
        press(DOWN);
        assertTrue(field(ImageUtil.class, "scrollTop") > 0);
        press(UP);
        assertEquals(0, field(ImageUtil.class, "scrollTop"));
        press(BACK);
        at(27);
        press(DOWN, FIRE);
        at(29);
        press(BACK);
        at(27);
        press(BACK);
        at(9);
        // Help opened from state 16 has to lead back to 16, not to the menu.
        GameHarness.enter(16);
        press(DOWN, DOWN, DOWN, FIRE);
        at(27);
        press(BACK);
        at(16);
    }

    @Test
    public void aboutReturnsToMenu() throws Exception {
        GameHarness.enter(9);
        press(UP, UP, FIRE);
        at(30);
        press(DOWN, BACK);
        at(9);
    }

    @Test
    public void scoresPageWithLeftAndRight() throws Exception {
        GameHarness.enter(23);
        assertEquals(0, field(GameContext.class, "pageIndex"));
        press(LEFT, RIGHT, RIGHT);
        assertEquals(2, field(GameContext.class, "pageIndex"));
        press(LEFT);
        assertEquals(1, field(GameContext.class, "pageIndex"));
        press(BACK);
        at(9);
    }

    @Test
    public void exitAndVisitNoReturnToMenu() throws Exception {
        GameHarness.enter(33);
        press(FIRE);
        at(9);
        GameHarness.enter(34);
        press(CONFIRM);
        at(9);
        GameHarness.enter(34);
        press(BACK);
        at(9);
    }

    @Test
    public void hiddenCanvasPausesAndResumes() throws Exception {
        GameHarness.enter(30);
        GameContext canvas = (GameContext) Display.getDisplay(Main.instance).getCurrent();
        // These calls stand in for the platform hiding and reshowing the canvas; showing it again
        // brings the pause screen (38), and FIRE resumes the screen that was open.
        canvas.hideNotify();
        assertTrue(GameContext.paused);
        canvas.showNotify();
        at(38);
        press(FIRE);
        at(30);
    }
}
