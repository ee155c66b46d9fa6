package com.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.microedition.io.ConnectorAdapter;

import unnamed.SmsSender;

/**
 * Starts the real MIDlet once in MicroEmulator's headless host and drives it as a player would:
 * keys go in through the canvas's key handler, and the loop runs at its own pace.
 */
final class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, BACK = -7;

    /**
     * An SMS network on which every message goes out, for tests registered as MicroEmulator's
     * "sms" connection: only there is anything bought.
     */
    static final ConnectorAdapter SMS_NETWORK = new ConnectorAdapter() {
        public Connection open(String name, int mode, boolean timeouts) {
            return new MessageConnection() {
                public Message newMessage(String type) {
                    return new TextMessage() {
                        public void setPayloadText(String data) {
                        }
                    };
                }

                public void send(Message msg) {
                }

                public void close() {
                }
            };
        }
    };

    private GameHarness() {
    }

    /** Starts the game (once per test run) and waits for the title screen. */
    static synchronized void start() throws Exception {
        if (Main.instance == null) {
            Headless.main(new String[] {"--appclassloader", "system", Main.class.getName()});
            waitFor(8, 20000);
        }
    }

    /** Clears the phone's record stores and restarts the canvas on them, as a first start does. */
    static void freshPhone() throws Exception {
        start();
        MIDletBridge.getRecordStoreManager().deleteStores();
        // The new records are made from the purchase flags, which a new program starts unset.
        GameConfig.medalFlags = new byte[] {0, 0};
        restart();
    }

    /** Builds the canvas again on the stored records, as starting the program again does. */
    static void restart() {
        new GameContext(Main.instance);
    }

    /**
     * Presses and releases a key, then lets the loop take it. The press lands while the loop
     * sleeps between frames, so the next step reads it before the tick advances it.
     */
    static void press(int keyCode) throws Exception {
        betweenFrames();
        KeyState.onKeyPressed(keyCode);
        Thread.sleep(150);
        KeyState.onKeyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Enters a state directly, as the code behind the purchase check would. */
    static void enter(int state) throws Exception {
        // The change lands while the loop sleeps and takes effect at once, as the loop's own
        // end-of-frame switch would; otherwise the old state's next step would count the new
        // state's first frame away and skip its setup (cursor, slide-in).
        betweenFrames();
        GameContext.setState((byte) state, true);
        GameContext.currentState = (byte) state;
        waitFor(state, 5000);
        // A menu screen takes keys once its slide-in (about 13 frames) is over.
        Thread.sleep(900);
    }

    /** Waits until the loop has just finished a frame and sleeps before the next one. */
    static void betweenFrames() throws Exception {
        int frame = GameContext.animFrame;
        while (GameContext.animFrame == frame) {
            Thread.sleep(1);
        }
        Thread.sleep(25);
    }

    static void waitFor(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (GameContext.currentState != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(state, GameContext.currentState);
    }

    /** Picks the stage behind the stage select and starts it (state 13, then fire). */
    static void play(int stage) throws Exception {
        enter(11);
        GameContext.currentStage = (byte) stage;
        enter(13);
        press(FIRE);
    }

    /** Lets the results (21) count up, then confirms. */
    static void results() throws Exception {
        waitFor(21, 8000);
        Thread.sleep(900);
        long end = System.currentTimeMillis() + 8000;
        while ((PlayerStats.displayScore != PlayerStats.timeBonus || PlayerStats.displayMedals != PlayerStats.medals)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        press(FIRE);
    }

    /**
     * Confirms the charge dialog (its SMS goes out or fails), then closes the answer with the key.
     * The canvas shows again; where showNotify's pause screen (38) came last, confirm leaves it.
     */
    static void charge(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
        while (!(display.getCurrent() instanceof SmsSender)) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        display.keyPressed(CONFIRM);
        Thread.sleep(300);
        display.keyPressed(key);
        Thread.sleep(1000);
        if (GameContext.currentState == 38) {
            press(CONFIRM);
        }
    }

    /** Pays for the charge point through its dialog, as the game's own calls do; answers whether it was paid. */
    static boolean buy(final int chargeIndex) throws Exception {
        final boolean[] paid = new boolean[1];
        Thread buyer = new Thread() {
            public void run() {
                paid[0] = ReviveService.purchase(chargeIndex);
            }
        };
        buyer.start();
        charge(CONFIRM);
        buyer.join(3000);
        return paid[0];
    }
}
