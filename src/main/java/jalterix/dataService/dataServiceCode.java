/*
 * Holds constant label keys and priority names, plus a small immutable tier and value pair.
 * TierValueEntry defines equals and hashCode over both of its fields, so equal pairs act as a
 * single key in hash-based sets and maps.
 */
package jalterix.dataService;

/**
 * Label keys and values of the data service objects.
 */
public class dataServiceCode {
    /** [0]: the user label of an SMS or SMP ("Source:&lt;SMP&gt;", "Target:&lt;SMP&gt;", "VOL_COPY"). */
    public static final String[] preDefinedObjAttribute = { "UserLabel" };

    /** Values of the "SplitMirrorPairVolumeSyncPriority" label; the index is the priority. */
    public static final String[] priority = { "Low", "Normal", "High" };

    public static class TierValueEntry {
        private final int tier;
        private final int value;

        public TierValueEntry(int tier, int value) {
            this.tier = tier;
            this.value = value;
        }

        public int getTier() {
            return tier;
        }

        public int getValue() {
            return value;
        }

        public boolean equals(Object o) {
            return o instanceof TierValueEntry && ((TierValueEntry) o).tier == tier
                    && ((TierValueEntry) o).value == value;
        }

        public int hashCode() {
            // Combines both fields, so (1, 2) hashes to 1 * 31 + 2 = 33; equal entries always hash
            // alike, as equals requires.
            return tier * 31 + value;
        }
    }
}
