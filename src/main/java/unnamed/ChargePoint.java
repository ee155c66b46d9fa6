package unnamed;

/**
 * One charge point of the list read by ChargeConfig. index 0 opens the full game and index 1 is a
 * revive.
 */
final class ChargePoint {
    final int index;
    /** The name of its entry in "RECORD_CHARGE". */
    final String key;
    final String chargeType;
    final String prompt;
    final int price;
    final boolean repeatable;
    /** The consumption code, the text of the charge SMS. */
    final String cost;
    UsageRecord usage;

    ChargePoint(int index, String key, String chargeType, String prompt, int price, boolean repeatable, String cost) {
        this.index = index;
        this.key = key;
        this.chargeType = chargeType;
        this.prompt = prompt;
        this.price = price;
        this.repeatable = repeatable;
        this.cost = cost;
    }
}
