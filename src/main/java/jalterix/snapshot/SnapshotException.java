/*
 * Checked exception carrying the array's status from a failed lock or unlock, copied from the
 * EIException it replaces.
 */
package jalterix.snapshot;

/**
 * A host volume lock or unlock failed; status is the array's answer.
 */
public class SnapshotException extends Exception {
    public int status;

    public SnapshotException(String msg, int status) {
        super(msg);
        this.status = status;
    }
}
