/*
 * Wraps a LogicalDrive for the screens: it answers whether a shutdown may be asked for, and it
 * passes the shutdown request to the drive's device.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;

/**
 * Wraps a logical drive.
 */
public class DummyLD {
    public LogicalDrive realLD;

    public DummyLD(LogicalDrive realLD) {
        this.realLD = realLD;
    }

    /** "shutdown": whether the drive is on-line, so that it can be shut down. */
    public boolean canDoOp(String op) {
        return op.equalsIgnoreCase("shutdown") && realLD.getShutdownState() == 0;
    }

    /** @return the array's answer: 0 request accepted, 2 shutting down, 3 shut down */
    public int setShutdown() throws AgentException, EIException {
        int state = realLD.device.shutdownLD(realLD.getId());
        // The drive's data is reloaded so its shutdown state matches the request; the array's
        // answer is still what is returned.
        realLD.device.refreshEIObjectData(realLD);
        return state;
    }
}
