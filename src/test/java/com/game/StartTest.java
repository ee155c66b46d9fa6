package com.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The start: the real MIDlet opens, shows the title, and confirm opens the main menu. */
public class StartTest {
    @Test
    public void titleLeadsToMainMenu() throws Exception {
        GameHarness.start();
        GameHarness.enter(8);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor(9, 3000);
        assertEquals(7, GameConfig.mainMenuItems.length);
    }
}
