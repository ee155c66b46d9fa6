package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

import unnamed.SmsSender;

/**
 * The purchases through the real charge dialog and purchase screens in a headless MicroEmulator.
 * Only here does an SMS go out: GameHarness.SMS_NETWORK is registered as MicroEmulator's "sms"
 * connection.
 */
public class PurchaseTest {
    private static final int FIRE = GameHarness.FIRE, CONFIRM = GameHarness.CONFIRM;

    @BeforeClass
    public static void startEmulator() throws Exception {
        GameHarness.start();
    }

    /** Each test starts on a phone with no records and the game just started. */
    @Before
    public void startGame() throws Exception {
        GameHarness.freshPhone();
        PlayerStats.characterImage = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
        // The hints and tips were seen before.
        Arrays.fill(GameConfig.hintFlags, (byte) 1);
    }

    @After
    public void closeNetwork() {
        ImplFactory.unregistedGCF("sms", GameHarness.SMS_NETWORK);
    }

    private static boolean chargeDialogShown() {
        return Display.getDisplay(Main.instance).getCurrent() instanceof SmsSender;
    }

    /** Waits for the purchase screen, pages its text to the end, then confirms. */
    private static void readAndConfirm(int state) throws Exception {
        GameHarness.waitFor(state, 5000);
        Thread.sleep(900);
        for (int page = 0; page < 20 && !ImageUtil.isLastPageShown(); page++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(CONFIRM);
    }

    /** 进入游戏 unpaid: the dialog shows, sending fails, back returns to the menu, still locked. */
    @Test
    public void startGameUnpaidReturnsToMenu() throws Exception {
        GameHarness.enter(9);
        GameHarness.press(FIRE);
        GameHarness.charge(GameHarness.BACK);
        GameHarness.waitFor(9, 3000);
        GameHarness.restart();
        assertFalse(ReviveService.isReady(0));
        assertEquals(0, GameConfig.medalFlags[0]);
    }

    /**
     * Unpaid, the results of stage 1 (the next stage open, so no dialog first) offer the game (50);
     * confirm sends (53). With no SMS network that fails (58) and confirm returns to the title; with
     * one the second offer (51) follows, whose confirm sends again (54) and opens the game (56).
     */
    @Test
    public void stageOneResultsOfferTheGame() throws Exception {
        Arrays.fill(GameConfig.achievementFlags, (byte) 1);
        for (int run = 0; run < 2; run++) {
            GameHarness.play(1);
            GameHarness.waitFor(14, 3000);
            GameHarness.enter(17);
            GameHarness.press(FIRE);
            GameHarness.results();
            readAndConfirm(50);
            if (run == 0) {
                GameHarness.waitFor(58, 3000);
                Thread.sleep(300);
                GameHarness.press(CONFIRM);
                GameHarness.waitFor(8, 3000);
                ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
            }
        }
        readAndConfirm(51);
        GameHarness.waitFor(56, 3000);
        assertEquals(1, GameConfig.medalFlags[0]);
        assertEquals(1, GameConfig.medalFlags[1]);
    }

    /** Paid at 进入游戏, the stage select follows; after a restart it opens with no dialog. */
    @Test
    public void paidGameStaysOpenAfterRestart() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        GameHarness.enter(9);
        GameHarness.press(FIRE);
        GameHarness.charge(CONFIRM);
        // Where the canvas's pause screen came before the loop went on, it leads back to the menu.
        if (GameContext.currentState == 9) {
            Thread.sleep(900);
            GameHarness.press(FIRE);
        }
        GameHarness.waitFor(11, 3000);
        ImplFactory.unregistedGCF("sms", GameHarness.SMS_NETWORK);
        GameHarness.restart();
        GameHarness.enter(9);
        GameHarness.press(FIRE);
        assertFalse(chargeDialogShown());
        GameHarness.waitFor(11, 3000);
    }

    /** With the game paid and two revives bought, losing the last life revives for free. */
    @Test
    public void thirdReviveIsFree() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        assertTrue(GameHarness.buy(0));
        assertTrue(GameHarness.buy(1));
        assertTrue(GameHarness.buy(1));
        ImplFactory.unregistedGCF("sms", GameHarness.SMS_NETWORK);
        GameHarness.restart();
        GameHarness.play(0);
        GameHarness.waitFor(14, 3000);
        PlayerStats.reviveCount = 1;
        PlayerStats.timeLeft = 1;
        GameHarness.waitFor(20, 5000);
        Thread.sleep(900);
        GameHarness.press(FIRE);
        assertFalse(chargeDialogShown());
        GameHarness.waitFor(13, 3000);
        assertEquals(3, PlayerStats.reviveCount);
    }
}
