/*
 * Sends host-volume lock and unlock commands over an existing Agent link and converts its
 * failures. An array refusal becomes SnapshotException with the same status; a link failure
 * becomes IOException wrapping the original. The handle a lock returns is what the matching unlock
 * sends back with the same SMS, id and tag.
 */
package jalterix.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;

import java.io.IOException;

/**
 * Locks and unlocks, through the agent, the host volume that lies on an SMS's partition.
 */
public class SnapshotCmd {
    private final Agent agent;

    public SnapshotCmd(Agent agent) {
        this.agent = agent;
    }

    /** @return the handle that unLockHostLunByBAS takes back */
    public byte[] lockHostLunByBAS(long smsUid, int ldlvId, int partTag, boolean flush)
            throws SnapshotException, IOException {
        return (byte[]) call("lockHostLun", smsUid, ldlvId, partTag, flush);
    }

    public void unLockHostLunByBAS(long smsUid, int ldlvId, int partTag, byte[] handle)
            throws SnapshotException, IOException {
        call("unlockHostLun", smsUid, ldlvId, partTag, handle);
    }

    private Object call(String cmd, Object... args) throws SnapshotException, IOException {
        try {
            // args is passed on as the varargs array itself, so the agent receives the arguments
            // flat after the command name, not as one nested array.
            return agent.request(cmd, args);
        } catch (EIException e) {
            throw new SnapshotException(e.getMessage(), e.status);
        } catch (AgentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
