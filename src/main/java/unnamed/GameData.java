package unnamed;

/**
 * Lets ScrollText.draw leave the text undrawn while it is hidden. ChargeCanvas passes null.
 */
public interface GameData {
    boolean isHidden();
}
