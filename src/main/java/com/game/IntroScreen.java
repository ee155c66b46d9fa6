package com.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The opening of state 0: a notice page, shown for a few seconds or until confirm is pressed,
 * then the loading state 2. The page is drawn once into cachedOverlay, which the title screen
 * releases.
 */
public final class IntroScreen
{
    /**
     * The intro that drew cachedOverlay, until the title screen releases it.
     */
    public static IntroScreen cachedScreen;
    public static Image cachedOverlay;
    private static final String[] NOTICE = { "健康游戏忠告", "抵制不良游戏，拒绝盗版游戏。", "注意自我保护，谨防受骗上当。", "适度游戏益脑，沉迷游戏伤身。", "合理安排时间，享受健康生活。" };
    private int frames;

    public IntroScreen(final GameContext canvas) {
        super();
        IntroScreen.cachedScreen = this;
        IntroScreen.cachedOverlay = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        final Graphics g = IntroScreen.cachedOverlay.getGraphics();
        ImageUtil.fillBackground(g, 0xFFFFFF);
        for (int i = 0; i < NOTICE.length; ++i) {
            ImageUtil.drawText(g, NOTICE[i], GameConfig.screenWidth >> 1, 50 + i * 24 + (i > 0 ? 10 : 0), 0, -1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * One step: after 50 steps (about 3 s), or on confirm, the loading state follows.
     */
    public final void update() {
        ++this.frames;
        if (this.frames == 50 || KeyState.keyStates[4] == 1 || KeyState.keyStates[6] == 1) {
            GameContext.setState((byte)2, true);
        }
    }

    public final void draw(final Graphics graphics) {
        ImageUtil.drawImage(graphics, IntroScreen.cachedOverlay, 0, 0);
    }

    /**
     * Drops the notice page.
     */
    public final void release() {
        IntroScreen.cachedOverlay = null;
    }
}
