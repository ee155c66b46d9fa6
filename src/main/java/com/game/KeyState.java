/*
 * Tracks the state of 14 key slots from key events and a tick. onKeyPressed and onKeyReleased map
 * platform key codes to slots and write keyStates. Each tick then advances a slot by one step: 1
 * (just pressed) becomes 2, 3 (pressed again before a tick) becomes 4, and -1 (just released)
 * becomes 0. A release that arrives while the slot still reads 1 is parked in pendingStates and
 * applied on the next tick, so a press stays visible until at least one tick. reset clears
 * everything.
 */
package com.game;

public final class KeyState
{
    /**
     * The check in onKeyPressed returns only when the clock reads earlier than this time, so in
     * practice every press passes it.
     */
    private static long lastEventTime;
    private static int lastSlot;
    public static byte[] keyStates;
    private static byte[] pendingStates;
    private static int keyCount;
    /**
     * Counts the tick calls since the last new press. While it is still 0, a press on the same
     * slot counts as a repeat.
     */
    private static int ticksSincePress;
    
    static {
        KeyState.lastEventTime = 0L;
        KeyState.lastSlot = -1;
        // Slot indices run from 0 to 13, matching the values assigned in the key switches.
        KeyState.keyStates = new byte[14];
        KeyState.pendingStates = new byte[14];
        KeyState.keyCount = 0;
    }
    
    public static void onKeyPressed(final int keyCode) {
        if (System.currentTimeMillis() - KeyState.lastEventTime < 0L) {
            return;
        }
        KeyState.lastEventTime = System.currentTimeMillis();
        // Map the key code to a key slot.
        int slot = -1;
        // Codes 48–57 are the MIDP digit keys, and 35 and 42 are # and *. Any code not listed
        // leaves slot at -1, and the press is dropped.
        switch (keyCode) {
            case -7: {
                slot = 5;
                break;
            }
            case -6: {
                slot = 6;
                break;
            }
            case -5:
            case 53:
            case 103: {
                slot = 4;
                break;
            }
            case -4:
            case 54:
            case 104: {
                slot = 3;
                break;
            }
            case -3:
            case 52:
            case 102: {
                slot = 2;
                break;
            }
            case -2:
            case 56:
            case 98: {
                slot = 1;
                break;
            }
            case -1:
            case 50:
            case 116: {
                slot = 0;
                break;
            }
            case 35:
            case 106: {
                slot = 13;
                break;
            }
            case 42:
            case 117: {
                slot = 12;
                break;
            }
            case 48:
            case 109: {
                slot = 7;
                break;
            }
            case 49:
            case 114: {
                slot = 8;
                break;
            }
            case 51:
            case 121: {
                slot = 9;
                break;
            }
            case 55:
            case 118: {
                slot = 10;
                break;
            }
            case 57:
            case 110: {
                slot = 11;
                break;
            }
        }
        // Same key pressed again before the next tick.
        if (slot > -1 && KeyState.lastSlot == slot && KeyState.ticksSincePress < 1) {
            // State 3 marks the repeat, and tick turns it into 4 instead of 2; any release parked
            // for this slot is dropped.
            KeyState.keyStates[slot] = 3;
            KeyState.pendingStates[slot] = 0;
            return;
        }
        if (slot > -1) {
            // A new press restarts the repeat window. Pressing 5 twice with no tick in between
            // leaves slot 4 at 1, then at 3.
            KeyState.ticksSincePress = 0;
            KeyState.lastSlot = slot;
            KeyState.keyStates[slot] = 1;
            KeyState.pendingStates[slot] = 0;
        }
    }
    
    /**
     * Uses the same code-to-slot table as onKeyPressed, so the two switches have to be changed
     * together.
     */
    public static void onKeyReleased(final int keyCode) {
        int slot = -1;
        switch (keyCode) {
            case -7: {
                slot = 5;
                break;
            }
            case -6: {
                slot = 6;
                break;
            }
            case -5:
            case 53:
            case 103: {
                slot = 4;
                break;
            }
            case -4:
            case 54:
            case 104: {
                slot = 3;
                break;
            }
            case -3:
            case 52:
            case 102: {
                slot = 2;
                break;
            }
            case -2:
            case 56:
            case 98: {
                slot = 1;
                break;
            }
            case -1:
            case 50:
            case 116: {
                slot = 0;
                break;
            }
            case 35:
            case 106: {
                slot = 13;
                break;
            }
            case 42:
            case 117: {
                slot = 12;
                break;
            }
            case 48:
            case 109: {
                slot = 7;
                break;
            }
            case 49:
            case 114: {
                slot = 8;
                break;
            }
            case 51:
            case 121: {
                slot = 9;
                break;
            }
            case 55:
            case 118: {
                slot = 10;
                break;
            }
            case 57:
            case 110: {
                slot = 11;
                break;
            }
        }
        if (slot > -1) {
            // A press not yet seen by a tick: defer the release to the next tick.
            if (KeyState.keyStates[slot] == 1) {
                KeyState.pendingStates[slot] = -1;
                return;
            }
            // Any other state goes straight to -1, and the next tick turns that into 0.
            KeyState.keyStates[slot] = -1;
            KeyState.pendingStates[slot] = 0;
        }
    }
    
    /**
     * A slot with a parked release takes -1 directly. A press released before any tick therefore
     * reads 1 until this call, then -1, then 0 after the next call.
     */
    public static void tick() {
        ++KeyState.ticksSincePress;
        int i = 0;
        while (i < KeyState.keyStates.length) {
            if (KeyState.pendingStates[i] == 0) {
                switch (KeyState.keyStates[i]) {
                    case -1: {
                        KeyState.keyStates[i] = 0;
                        break;
                    }
                    case 1: {
                        KeyState.keyStates[i] = 2;
                        break;
                    }
                    case 3: {
                        KeyState.keyStates[i] = 4;
                        break;
                    }
                }
            }
            else {
                KeyState.keyStates[i] = KeyState.pendingStates[i];
                KeyState.pendingStates[i] = 0;
            }
            ++i;
        }
    }
    
    /**
     * Clearing lastSlot means the next press can never count as a repeat, since no slot equals -1.
     */
    public static void reset() {
        KeyState.ticksSincePress = 0;
        KeyState.lastSlot = -1;
        int i = 0;
        while (i < KeyState.keyStates.length) {
            KeyState.keyStates[i] = 0;
            KeyState.pendingStates[i] = 0;
            ++i;
        }
    }
}
