package com.game;

/**
 * Boss of stage 9: hovers from side to side along the top and, every third turn, dives at the
 * player's column.
 */
public final class Stage5View extends Boss {
    private int turns;

    public Stage5View(int health) {
        super(health);
        this.load("boss4");
        this.route = new int[] { 24, 20, 104, 20 };
        this.setMaxSpeed(1536);
        this.setState((byte) 0);
    }

    public final void update(byte state) {
        boolean turn = state == 0 && this.isAtTarget();
        super.update(state);
        if (turn && ++this.turns % 3 == 0) {
            // The next route point follows the dive.
            this.setTarget(PlayerStats.playerX, 96);
        }
    }
}
