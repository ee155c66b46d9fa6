/*
 * Stand-in for the client of the channel platform the game was distributed through. There is no
 * such platform here: the channel is empty and the mode is 0, which grants no entitlement, so the
 * purchase check at the start of the game stays in force.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/** The channel platform's client, created once with the MIDlet. */
public final class Platform {
    public Platform(MIDlet midlet) {
    }

    /** Answers the channel the game came through; empty here. */
    public static String getChannel() {
        return "";
    }

    /** Answers the platform's mode; any nonzero mode lets the game start without a purchase. */
    public static int getMode() {
        return 0;
    }
}
