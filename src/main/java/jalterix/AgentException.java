/*
 * Checked exception thrown by Agent when the socket or the object streams fail; its message names
 * the command, or the host and port.
 */
package jalterix;

/**
 * The link to the array's agent failed.
 */
public class AgentException extends Exception {
    public AgentException(String msg) {
        super(msg);
    }
}
