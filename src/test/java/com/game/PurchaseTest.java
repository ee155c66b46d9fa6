package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.microedition.ImplFactory;

import unnamed.SmsSender;

/**
 * The purchases through the real charge dialog in a headless MicroEmulator. Only here does an SMS
 * go out: GameHarness.SMS_NETWORK is registered as MicroEmulator's "sms" connection.
 */
public class PurchaseTest {
    private static final int CONFIRM = -6;
    private static final int BACK = -7;

    private static DisplayAccess display;

    @BeforeClass
    public static void startEmulator() throws Exception {
        GameHarness.start();
        display = MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
    }

    /** Each test starts on a phone with no records and the game just started. */
    @Before
    public void startGame() throws Exception {
        GameHarness.freshPhone();
    }

    @After
    public void closeNetwork() {
        ImplFactory.unregistedGCF("sms", GameHarness.SMS_NETWORK);
    }

    /** Runs the charge dialog for the charge point, pressing the keys, and answers whether it was paid. */
    private static boolean buy(final int chargeIndex, int[] keys) throws Exception {
        final boolean[] paid = new boolean[1];
        Object before = display.getCurrent();
        Thread buyer = new Thread() {
            public void run() {
                paid[0] = ReviveService.purchase(chargeIndex);
            }
        };
        buyer.start();
        while (display.getCurrent() == before || !(display.getCurrent() instanceof SmsSender)) {
            Thread.sleep(10);
        }
        for (int i = 0; i < keys.length; i++) {
            Thread.sleep(200);
            display.keyPressed(keys[i]);
        }
        buyer.join(2000);
        assertFalse(buyer.isAlive());
        return paid[0];
    }

    private static int revives() throws Exception {
        return RecordStore.openRecordStore("xyy_qq_rev", false).getRecord(1)[0];
    }

    /** 进入游戏 unpaid: the dialog shows, sending fails, back returns to the menu, still locked. */
    @Test
    public void startGameUnpaidReturnsToMenu() throws Exception {
        GameHarness.enter(9);
        GameHarness.press(GameHarness.FIRE);
        while (!(display.getCurrent() instanceof SmsSender)) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        display.keyPressed(CONFIRM);
        Thread.sleep(300);
        display.keyPressed(BACK);
        // The canvas shows again: the loop returns to the menu, unless showNotify's pause screen
        // (38) came last, whose confirm then leads back to it.
        Thread.sleep(1000);
        if (GameContext.currentState == 38) {
            GameHarness.press(GameHarness.CONFIRM);
        }
        GameHarness.waitFor(9, 3000);
        GameHarness.restart();
        assertFalse(ReviveService.isReady(0));
        assertEquals(0, GameConfig.medalFlags[0]);
    }

    @Test
    public void withoutSmsNothingIsPaid() throws Exception {
        assertFalse(ReviveService.isEnabled());
        assertFalse(buy(0, new int[] {CONFIRM, BACK}));
        assertFalse(ReviveService.isReady(0));
        Purchase.start("buy game 0", GameConfig.serviceNumber);
        while (Purchase.getResult() == -1) {
            Thread.sleep(10);
        }
        assertEquals(0, Purchase.getResult());
    }

    @Test
    public void paidGameStaysOpenAfterRestart() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        assertTrue(buy(0, new int[] {CONFIRM, CONFIRM}));
        GameHarness.restart();
        assertTrue(ReviveService.isReady(0));
        assertEquals(1, GameConfig.medalFlags[0]);
    }

    @Test
    public void paidReviveIsCounted() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        assertTrue(buy(1, new int[] {CONFIRM, CONFIRM}));
        assertEquals(1, revives());
    }

    /** After two paid revives a restarted game grants the next revive free (freeReviveCount >= 2). */
    @Test
    public void thirdReviveIsFree() throws Exception {
        ImplFactory.registerGCF("sms", GameHarness.SMS_NETWORK);
        assertTrue(buy(1, new int[] {CONFIRM, CONFIRM}));
        assertTrue(buy(1, new int[] {CONFIRM, CONFIRM}));
        GameHarness.restart();
        Field count = GameContext.class.getDeclaredField("freeReviveCount");
        count.setAccessible(true);
        assertEquals(2, count.getByte(null));
    }
}
