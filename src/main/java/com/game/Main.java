package com.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: creates the one GameContext, shows it and starts its loop. exitApp ends the
 * application, first asking the platform for the game site when GameContext.openSiteOnExit is set.
 */
public final class Main extends MIDlet {
    public static Main instance;
    private GameContext context;

    public Main() {
        instance = this;
    }

    protected final void startApp() throws MIDletStateChangeException {
        if (this.context == null) {
            this.context = new GameContext(this);
            Display.getDisplay(this).setCurrent(this.context);
            this.context.startThread();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public static void exitApp() {
        if (GameContext.openSiteOnExit) {
            try {
                // The site is the one shown in state 39.
                instance.platformRequest("http://wap.gamesite.example");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
