package com.game;

import unnamed.ChargeListener;

/**
 * Receives ChargeListener callbacks. Only command 1 has an effect, reviving through
 * GameContext.useRevive, and every other value is ignored.
 */
final class CommandListener implements ChargeListener
{
    public final void onChargeSuccess(final int n) {
        switch (n) {
            case 1: {
                GameContext.useRevive();
            }
        }
    }
}
