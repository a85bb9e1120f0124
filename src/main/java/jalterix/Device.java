package jalterix;

import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The array behind an agent: its objects, loaded into dataManager, and its commands.
 */
public class Device {
    /** Device times are seconds after this time, in seconds after 1970 (2000-01-01 00:00 UTC). */
    public static final long BASETIME = 946684800L;

    public final DataManager dataManager = new DataManager();
    private final Agent agent;

    public Device(String host, int port) throws AgentException, EIException {
        agent = new Agent(host, port);
        for (int code : new int[] { 12, 13, 20, 31, 32 }) {
            for (Object record : (List<?>) agent.request("list", code)) {
                dataManager.add(code, make(code, (byte[]) record));
            }
        }
    }

    private EIObject make(int code, byte[] record) throws AgentException, EIException {
        switch (code) {
        case 12: return new LogicalDrive(record, this);
        case 13: return new LogicalVolume(record, this);
        case 20: return new SAS(record, this);
        case 31: return new SMS(record, this);
        default: return new SMP(record, this);
        }
    }

    public Agent getAgent() {
        return agent;
    }

    /** Creates an SMS on the partition partIdx of the logical drive or volume ldID. */
    public SMS createAndGetSMS(long SASUid, int ldID, int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt)
            throws AgentException, EIException {
        long mediaID = ((long) getPartitionTag(ldID, partIdx) << 32) | (ldID & 0xFFFFFFFFL);
        return createAndGetSMS(SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt);
    }

    /** @param mediaID the logical drive or volume id in bits 0-31, the partition tag in bits 32-63 */
    public SMS createAndGetSMS(long SASUid, long mediaID, int dataBlkIndex, int numOfVBUT, int maxOfVlt)
            throws AgentException, EIException {
        byte[] record = (byte[]) agent.request("createSMS", SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt);
        return (SMS) dataManager.add(31, make(31, record));
    }

    public SMP createAndGetSMP(long srcSMSUid, long destSMSUid) throws AgentException, EIException {
        byte[] record = (byte[]) agent.request("createSMP", srcSMSUid, destSMSUid);
        return (SMP) dataManager.add(32, make(32, record));
    }

    public void deleteSMS(long SASUid, long SMSUid) throws AgentException, EIException {
        agent.request("deleteSMS", SASUid, SMSUid);
        dataManager.remove(31, SMSUid);
    }

    public void deleteSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
        agent.request("deleteSMP", SASUid, srcSMSUid, SMPUid);
        dataManager.remove(32, SMPUid);
    }

    public void deleteSAS(long SASUid) throws AgentException, EIException {
        agent.request("deleteSAS", SASUid);
        dataManager.remove(20, SASUid);
    }

    /** @return 0 request accepted, 2 shutting down, 3 shut down */
    public int shutdownLD(int ldId) throws AgentException, EIException {
        return (Integer) agent.request("shutdownLD", ldId);
    }

    /**
     * Runs the command on the pair, then reads the pair's record again.
     * mask and cmd: (1,1) split off, (2,2) start sync, (3,3) start copy, (4,4) pause, (4,0) continue
     */
    public void executeSMPCmd(long SMPUid, int mask, int cmd) throws AgentException, EIException {
        agent.request("smpCmd", SMPUid, mask, cmd);
        EIObject smp = dataManager.find(32, SMPUid);
        if (smp != null) refreshEIObjectData(smp);
    }

    /** @return the object's label under key, "" when it has none */
    public String getLabel(EIObject obj, String key) throws AgentException, EIException {
        return (String) agent.request("getLabel", obj.getUid(), key);
    }

    public void setSMPLabel(EIObject obj, String key, String value) throws AgentException, EIException {
        agent.request("setLabel", obj.getUid(), key, value);
    }

    /** Reads the object's record from the array again and maps it. */
    public void refreshEIObjectData(EIObject obj) throws AgentException, EIException {
        obj.source = (byte[]) agent.request("get", obj.getUid());
        obj.mapping();
    }

    /** @return the SMS with this uid, null when the array has none */
    public SMS getSMSObject(long SMSUid) {
        return (SMS) dataManager.find(31, SMSUid);
    }

    private LogicalDrive getLdLv(int ldlvId) {
        LogicalDrive ret = (LogicalDrive) dataManager.find(12, ldlvId & 0xFFFFFFFFL);
        return ret != null ? ret : (LogicalDrive) dataManager.find(13, ldlvId & 0xFFFFFFFFL);
    }

    public int getPartitionTag(int ldlvId, int partIdx) throws EIException {
        LogicalDrive ld = getLdLv(ldlvId);
        if (ld == null || partIdx < 0 || partIdx >= ld.getPartitionCount()) {
            throw new EIException("no partition " + partIdx + " on " + Integer.toHexString(ldlvId), -1);
        }
        return ld.getPartitionTag(partIdx);
    }

    /** @return whether the partition of the logical drive or volume is mapped to a host LUN */
    public boolean IsLdLvMapped(int ldlvId, int partIdx) {
        LogicalDrive ld = getLdLv(ldlvId);
        return ld != null && partIdx >= 0 && partIdx < ld.getPartitionCount() && ld.isMapped(partIdx);
    }

    /**
     * The array's objects by kind: 12 logical drives, 13 logical volumes, 20 SAS, 31 SMS, 32 SMP.
     */
    public static class DataManager {
        private final HashMap<Integer, ArrayList<EIObject>> objects = new HashMap<Integer, ArrayList<EIObject>>();

        /** @return a copy of the list of that kind */
        public synchronized ArrayList getEIObjects(int code) {
            ArrayList<EIObject> list = objects.get(code);
            return list == null ? new ArrayList() : new ArrayList<EIObject>(list);
        }

        synchronized EIObject add(int code, EIObject obj) {
            if (!objects.containsKey(code)) objects.put(code, new ArrayList<EIObject>());
            objects.get(code).add(obj);
            return obj;
        }

        synchronized EIObject find(int code, long uid) {
            for (Object obj : getEIObjects(code)) {
                if (((EIObject) obj).getUid() == uid) return (EIObject) obj;
            }
            return null;
        }

        synchronized void remove(int code, long uid) {
            EIObject obj = find(code, uid);
            if (obj != null) objects.get(code).remove(obj);
        }
    }
}
