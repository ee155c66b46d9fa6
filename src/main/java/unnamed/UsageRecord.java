package unnamed;

/**
 * What the record store "RECORD_CHARGE" keeps for one charge point: the amount paid and how
 * often its charge dialog was opened.
 */
final class UsageRecord {
    int paid;
    int useCount;

    UsageRecord(int paid, int useCount) {
        this.paid = paid;
        this.useCount = useCount;
    }
}
