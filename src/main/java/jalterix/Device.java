/*
 * Connects to an array's agent, loads the array's object records into an in-memory DataManager
 * grouped by kind code, and wraps each array command as a method. Creating an SMS or SMP asks the
 * agent for the new record, then adds the wrapped object to dataManager. Deleting asks the agent
 * first and only then drops the uid, so the local lists change only after the array has accepted.
 * The nested page types read and rebuild the raw page bytes that getPage69 and setPageData carry.
 */
package jalterix;

import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tool.Tool;

/**
 * The array behind an agent: its objects, loaded into dataManager, and its commands.
 */
public class Device {
    /** Device times are seconds after this time, in seconds after 1970 (2000-01-01 00:00 UTC). */
    public static final long BASETIME = 946684800L;

    /**
     * Filled by the constructor and kept in step by the create and delete methods; code outside
     * this package can only read it, through copies from getEIObjects.
     */
    public final DataManager dataManager = new DataManager();
    private final Agent agent;
    /**
     * The agent's feature map, read once at connect time. The support methods test only whether a
     * key maps to Boolean.TRUE, so a missing key or any other value means unsupported.
     */
    private final Map<?, ?> features;
    private final Page21Type page21;

    public Device(String host, int port) throws AgentException, EIException {
        agent = new Agent(host, port);
        features = (Map<?, ?>) agent.request("features");
        // The baud range is read once here; getPage21 always returns this same object.
        page21 = new Page21Type((int[]) agent.request("baudRange"));
        // These are the kind codes that make and DataManager know. Each record of a kind is
        // wrapped by make and stored under that code.
        for (int code : new int[] { 12, 13, 20, 31, 32 }) {
            for (Object record : (List<?>) agent.request("list", code)) {
                dataManager.add(code, make(code, (byte[]) record));
            }
        }
    }

    /**
     * Maps a kind code to its record class. Every code other than 12, 13, 20 and 31 falls to SMP,
     * so only 32 should reach the default.
     */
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
        // Puts the partition tag in the high 32 bits and the id in the low 32. Masking the id with
        // 0xFFFFFFFFL keeps a negative int from sign-extending over the tag. For id 0x5 and tag
        // 0x2 the media id is 0x0000000200000005. When the partition does not exist,
        // getPartitionTag throws and no request is sent.
        long mediaID = ((long) getPartitionTag(ldID, partIdx) << 32) | (ldID & 0xFFFFFFFFL);
        return createAndGetSMS(SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt);
    }

    /** @param mediaID the logical drive or volume id in bits 0-31, the partition tag in bits 32-63 */
    public SMS createAndGetSMS(long SASUid, long mediaID, int dataBlkIndex, int numOfVBUT, int maxOfVlt)
            throws AgentException, EIException {
        byte[] record = (byte[]) agent.request("createSMS", SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt);
        // The new record is wrapped and stored under 31 before it is returned, so getSMSObject
        // finds it at once.
        return (SMS) dataManager.add(31, make(31, record));
    }

    public SMP createAndGetSMP(long srcSMSUid, long destSMSUid) throws AgentException, EIException {
        byte[] record = (byte[]) agent.request("createSMP", srcSMSUid, destSMSUid);
        return (SMP) dataManager.add(32, make(32, record));
    }

    public void deleteSMS(long SASUid, long SMSUid) throws AgentException, EIException {
        // The local entry is removed only after the agent accepts; when request throws,
        // dataManager keeps the object. A uid that is not stored is ignored by remove.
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
        // Only the agent's answer is returned; no stored logical drive record is re-read here.
        return (Integer) agent.request("shutdownLD", ldId);
    }

    /**
     * Runs the command on the pair, then reads the pair's record again.
     * mask and cmd: (1,1) split off, (2,2) start sync, (3,3) start copy, (4,4) pause, (4,0) continue
     */
    public void executeSMPCmd(long SMPUid, int mask, int cmd) throws AgentException, EIException {
        // The stored pair record is then re-read so its fields show the new state. When the uid is
        // not in dataManager, only the command runs.
        agent.request("smpCmd", SMPUid, mask, cmd);
        EIObject smp = dataManager.find(32, SMPUid);
        if (smp != null) refreshEIObjectData(smp);
    }

    /** @return the object's label under key, "" when it has none */
    public String getLabel(EIObject obj, String key) throws AgentException, EIException {
        return (String) agent.request("getLabel", obj.getUid(), key);
    }

    public void setSMPLabel(EIObject obj, String key, String value) throws AgentException, EIException {
        // Sends the uid of any EIObject, not only an SMP; nothing in dataManager changes.
        agent.request("setLabel", obj.getUid(), key, value);
    }

    /** Reads the object's record from the array again and maps it. */
    public void refreshEIObjectData(EIObject obj) throws AgentException, EIException {
        // Replaces the record in the same instance, so dataManager and every holder of this object
        // see the new bytes. mapping runs afterwards.
        obj.source = (byte[]) agent.request("get", obj.getUid());
        obj.mapping();
    }

    /** @return the SMS with this uid, null when the array has none */
    public SMS getSMSObject(long SMSUid) {
        return (SMS) dataManager.find(31, SMSUid);
    }

    private LogicalDrive getLdLv(int ldlvId) {
        // The int id is masked to match an unsigned uid, so an id with its top bit set is still
        // found. Drives (12) are searched before volumes (13); LogicalVolume extends LogicalDrive,
        // so both casts hold.
        LogicalDrive ret = (LogicalDrive) dataManager.find(12, ldlvId & 0xFFFFFFFFL);
        return ret != null ? ret : (LogicalDrive) dataManager.find(13, ldlvId & 0xFFFFFFFFL);
    }

    public int getPartitionTag(int ldlvId, int partIdx) throws EIException {
        LogicalDrive ld = getLdLv(ldlvId);
        // The range check runs before the tag is read. Status -1 marks a local failure for which
        // no request was sent to the array.
        if (ld == null || partIdx < 0 || partIdx >= ld.getPartitionCount()) {
            throw new EIException("no partition " + partIdx + " on " + Integer.toHexString(ldlvId), -1);
        }
        return ld.getPartitionTag(partIdx);
    }

    /** @return whether the partition of the logical drive or volume is mapped to a host LUN */
    public boolean IsLdLvMapped(int ldlvId, int partIdx) {
        LogicalDrive ld = getLdLv(ldlvId);
        // Unlike getPartitionTag, this returns false rather than throwing when the id or the index
        // is unknown.
        return ld != null && partIdx >= 0 && partIdx < ld.getPartitionCount() && ld.isMapped(partIdx);
    }

    public boolean supportRedundantIP() {
        return Boolean.TRUE.equals(features.get("redundantIP"));
    }

    public boolean isISCSI() {
        return Boolean.TRUE.equals(features.get("iSCSI"));
    }

    public boolean supportISNS() {
        return Boolean.TRUE.equals(features.get("iSNS"));
    }

    public boolean supportIPV6() {
        return Boolean.TRUE.equals(features.get("IPv6"));
    }

    /** The serial-port page: the range of baud indexes, baud = (1 &lt;&lt; index) * 300. */
    public Page21Type getPage21() {
        return page21;
    }

    /** @return for COM 1 and COM 2, {terminal emulation (0 disabled, 1 enabled), baud index} */
    public Vector getRs232Parameter() throws AgentException, EIException {
        // Copies the agent's list into a new Vector on each call, so changing the result alters
        // nothing held here.
        return new Vector((List<?>) agent.request("getRs232"));
    }

    /** @param port 0 COM 1, 1 COM 2 */
    public void setRs232Termination(int port, int emulation) throws AgentException, EIException {
        // Both serial setters send the same setRs232 command and differ only in the field name
        // passed before the value.
        agent.request("setRs232", port, "emulation", emulation);
    }

    public void setRs232Baudrate(int port, int baudIndex) throws AgentException, EIException {
        agent.request("setRs232", port, "baud", baudIndex);
    }

    /**
     * @return for each network interface 23 strings: [0] IPv4 type (0 static, 1 DHCP, 2 BOOTP,
     * 3 RARP, 4 none), [1] MAC, [2] physical channel, [3] management port ("" for a channel),
     * [5] IPv6 type (0 static, 1 DHCP, 2 disabled), [11-13] IPv4 address, mask, gateway,
     * [14-16] IPv6 address, prefix, gateway, [17-19] and [20-22] the same for the redundant slot
     */
    public Vector getNetworkParameter() throws AgentException, EIException {
        return new Vector((List<?>) agent.request("getNetwork"));
    }

    /**
     * Sets the interface on physical channel phyCh; a null address leaves the array's value.
     */
    public void setNetworkChannel(String ip, String mask, String gateway, String v6Ip, String v6Prefix,
            String v6Gateway, String redundantIp, String redundantMask, String redundantGateway,
            String redundantV6Ip, String redundantV6Prefix, String redundantV6Gateway, int phyCh, int type,
            int v6Type) throws AgentException, EIException {
        // The twelve addresses go as one String array in parameter order: primary, then redundant,
        // each as its IPv4 triple and then its IPv6 triple. The channel and both types follow.
        agent.request("setNetwork", new String[] { ip, mask, gateway, v6Ip, v6Prefix, v6Gateway, redundantIp,
                redundantMask, redundantGateway, redundantV6Ip, redundantV6Prefix, redundantV6Gateway }, phyCh,
                type, v6Type);
    }

    /**
     * The iSNS server page as the array holds it now; where it cannot be read, an empty page.
     */
    public Page69Type getPage69() {
        try {
            // Any failure is logged and replaced by a page holding only its number, 69. That
            // includes the link, the array, or a reply that is not a byte array. Such a page lists
            // no servers.
            return new Page69Type((byte[]) agent.request("getPage", 69));
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            return new Page69Type(new byte[] { 69 });
        }
    }

    /** Writes a page; its first byte is the page's number. */
    public void setPageData(byte[] data) throws AgentException, EIException {
        agent.request("setPage", data);
    }

    public static class Page21Type {
        private final int[] range;

        Page21Type(int[] range) {
            // range[0] is the lowest baud index and range[1] the highest. By the formula on
            // getPage21, index 2 means (1 << 2) * 300 = 1200 baud.
            this.range = range;
        }

        public int getMinBaudRateIndex() {
            return range[0];
        }

        public int getMaxBaudRateIndex() {
            return range[1];
        }
    }

    /**
     * Page 69, the iSNS server list: the page's number, then each server address as its length
     * (4 or 16) and its bytes.
     */
    public static class Page69Type {
        private final byte[] data;

        Page69Type(byte[] data) {
            this.data = data;
        }

        /** @param ipv6 whether IPv6 servers are listed too */
        public Collection<String> getIPs(boolean ipv6) throws UnknownHostException {
            ArrayList<String> ret = new ArrayList<String>();
            for (InetAddress a : addresses()) {
                // With ipv6 false only 4-byte addresses are kept; with true, both lengths are
                // listed.
                if (ipv6 || a.getAddress().length == 4) ret.add(a.getHostAddress());
            }
            return ret;
        }

        private ArrayList<InetAddress> addresses() throws UnknownHostException {
            ArrayList<InetAddress> ret = new ArrayList<InetAddress>();
            // Walks the length-prefixed entries from byte 1. The length byte at i is followed by
            // that many address bytes, so the next entry starts at i + 1 + length. For {69, 4, a,
            // b, c, d} one address is read and i goes from 1 to 6, which ends the loop. A page of
            // only {69} yields an empty list.
            for (int i = 1; i < data.length; i += 1 + data[i]) {
                // getByAddress throws UnknownHostException for lengths other than 4 and 16, and
                // that exception passes on to the callers.
                ret.add(InetAddress.getByAddress(Arrays.copyOfRange(data, i + 1, i + 1 + data[i])));
            }
            return ret;
        }

        /** @return the page with the server ip added; ipv6 tells which kind of address ip is */
        public byte[] getAddIPPageData(boolean ipv6, String ip) throws UnknownHostException {
            ArrayList<InetAddress> list = addresses();
            // Duplicates are not checked, so adding an address that is already listed writes it
            // twice.
            list.add(parse(ipv6, ip));
            return page(list);
        }

        /** @return the page without the server ip */
        public byte[] getDelIPPageData(boolean ipv6, String ip) throws UnknownHostException {
            ArrayList<InetAddress> list = addresses();
            // List.remove compares with InetAddress.equals, which looks at the address bytes, so
            // an entry matches even when its text form differs. Only the first match is removed,
            // and an address not listed leaves the page as it was.
            list.remove(parse(ipv6, ip));
            return page(list);
        }

        private static InetAddress parse(boolean ipv6, String ip) throws UnknownHostException {
            InetAddress a = InetAddress.getByName(ip);
            // getByName accepts host names and both address families, so the length of the result
            // is checked against the requested kind: 4 bytes for IPv4, 16 for IPv6.
            if ((a.getAddress().length == 16) != ipv6) {
                throw new UnknownHostException("not an IPv" + (ipv6 ? 6 : 4) + " address: " + ip);
            }
            return a;
        }

        private static byte[] page(ArrayList<InetAddress> list) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The page number comes first, then each address's length byte and its bytes, the same
            // layout that addresses() reads.
            out.write(69);
            for (InetAddress a : list) {
                out.write(a.getAddress().length);
                out.write(a.getAddress(), 0, a.getAddress().length);
            }
            return out.toByteArray();
        }
    }

    /**
     * The array's objects by kind: 12 logical drives, 13 logical volumes, 20 SAS, 31 SMS, 32 SMP.
     */
    public static class DataManager {
        private final HashMap<Integer, ArrayList<EIObject>> objects = new HashMap<Integer, ArrayList<EIObject>>();

        /** @return a copy of the list of that kind */
        public synchronized ArrayList getEIObjects(int code) {
            ArrayList<EIObject> list = objects.get(code);
            // Callers get a copy, so iterating it while add or remove runs cannot fail. An unknown
            // code gives an empty list.
            return list == null ? new ArrayList() : new ArrayList<EIObject>(list);
        }

        synchronized EIObject add(int code, EIObject obj) {
            // A list is created the first time its code is added, so find and getEIObjects treat a
            // code never added as empty.
            if (!objects.containsKey(code)) objects.put(code, new ArrayList<EIObject>());
            objects.get(code).add(obj);
            return obj;
        }

        synchronized EIObject find(int code, long uid) {
            // Searches a copy from getEIObjects; the monitor is re-entrant, so the nested
            // synchronized call is allowed. The first match is returned, so a duplicate uid hides
            // the later entries.
            for (Object obj : getEIObjects(code)) {
                if (((EIObject) obj).getUid() == uid) return (EIObject) obj;
            }
            return null;
        }

        synchronized void remove(int code, long uid) {
            EIObject obj = find(code, uid);
            // A non-null result from find means the list for this code exists, so get cannot
            // return null here.
            if (obj != null) objects.get(code).remove(obj);
        }
    }
}
