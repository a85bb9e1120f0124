/*
 * Immutable holder of one uid, set in the constructor and returned unchanged.
 */
package jalterix.dataService;

/**
 * A snapshot image (BAT), known by its uid.
 */
public class BAT {
    private final long uid;

    public BAT(long uid) {
        this.uid = uid;
    }

    public long getBATUid() {
        return uid;
    }
}
