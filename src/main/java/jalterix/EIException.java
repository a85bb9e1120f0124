/*
 * Checked exception for a request the array answered with a non-zero status, or for a local check
 * that failed with status -1. The status is appended to the message and kept in the public field
 * for callers to test.
 */
package jalterix;

/**
 * The array refused a request; status is the array's answer.
 */
public class EIException extends Exception {
    public int status;

    public EIException(String msg, int status) {
        super(msg + " (status " + status + ")");
        this.status = status;
    }
}
