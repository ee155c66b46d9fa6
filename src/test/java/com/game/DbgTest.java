package com.game;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import org.junit.Test;
public class DbgTest {
    static String st() throws Exception {
        Object c = Display.getDisplay(Main.instance).getCurrent();
        Field g = GameContext.class.getDeclaredField("gameState"); g.setAccessible(true);
        Field e = GameContext.class.getDeclaredField("enterCount"); e.setAccessible(true);
        Field r = GameContext.class.getDeclaredField("inputReady"); r.setAccessible(true);
        return GameContext.currentState + " g=" + g.get(c) + " e=" + e.get(null) + " r=" + r.get(c) + " f=" + GameContext.animFrame;
    }
    @Test public void t() throws Exception {
        GameHarness.start();
        System.err.println("DBG start " + st());
        for (int s : new int[] {9, 26, 33, 25, 26}) {
            GameHarness.enter(s);
            System.err.println("DBG after enter " + s + ": " + st());
        }
        GameHarness.press(GameHarness.FIRE);
        System.err.println("DBG after fire: " + st());
        Thread.sleep(1000);
        System.err.println("DBG later: " + st());
    }
}
