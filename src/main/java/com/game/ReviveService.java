package com.game;

import javax.microedition.midlet.MIDlet;

import unnamed.ChargeCanvas;
import unnamed.SmsSender;

/**
 * The game's side of the charge platform. Charge point 0 opens the full game, charge point 1 buys
 * a revive.
 */
final class ReviveService {

    /** Sets up the charge platform; CommandListener then counts the paid revives. */
    static void init(MIDlet midlet) {
        SmsSender.init(midlet);
        ChargeCanvas.setListener(new CommandListener());
    }

    /** Answers whether the charge point has been paid for good. */
    static boolean isReady(int chargeIndex) {
        return ChargeCanvas.isChargeDone(chargeIndex);
    }

    /** Shows the charge dialog and answers whether the charge point was paid. Blocks until the dialog closes. */
    static boolean purchase(int chargeIndex) {
        return SmsSender.charge(chargeIndex);
    }

    /** Answers whether the platform's mode lets the game start without the purchase. */
    static boolean isEnabled() {
        return GameConfig.modeEnabled;
    }
}
