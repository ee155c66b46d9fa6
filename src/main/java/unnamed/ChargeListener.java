package unnamed;

/**
 * Told by ChargeCanvas when a charge point has been paid.
 */
public interface ChargeListener {
    void onChargeSuccess(int chargeIndex);
}
