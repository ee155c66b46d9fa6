package com.game;

/**
 * Starts the game in MicroEmulator's window and, once the title shows, opens the stage select
 * directly, as the code behind the purchase check at the main menu does, for trying the stages
 * by hand.
 */
public final class TryStages {
    private TryStages() {
    }

    public static void main(String[] args) throws Exception {
        org.microemu.app.Main.main(new String[] {"--appclassloader", "system", Main.class.getName()});
        while (GameContext.currentState != 8) {
            Thread.sleep(100);
        }
        // After a step has counted its frame, so the stage select's first step sets it up.
        GameHarness.betweenFrames();
        PlayerStats.characterImage = ImageUtil.loadImage(GameConfig.resourcePath + "c0");
        GameContext.setState((byte) 11, true);
        GameContext.currentState = 11;
    }
}
