// Stand-in for the RAID array's agent and the array behind it, neither of which can be had here.
// It listens on the loopback interface, keeps a small array in memory (logical drives and a
// logical volume with partitions, SAS, SMS, SMP, labels, host volume locks; two serial ports,
// three network interfaces and the iSNS server list) and computes every answer from the
// requests it has been sent. Records are laid out as the .def files say.
// Start: java -cp target/classes standin.ArrayAgent [port (58632)] [seconds an operation takes (10)]
package standin;

import jalterix.Device;
import jalterix.data.EIObject;
import jalterix.dataService.dataServiceCode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ArrayAgent {
    private final ServerSocket server;
    private final long opMillis;

    private final ArrayList<Ld> lds = new ArrayList<Ld>();
    private final ArrayList<Long> sass = new ArrayList<Long>();
    private final ArrayList<Sms> smss = new ArrayList<Sms>();
    private final ArrayList<Smp> smps = new ArrayList<Smp>();
    private final HashMap<Long, HashMap<String, String>> labels = new HashMap<Long, HashMap<String, String>>();
    private final HashMap<Long, byte[]> locks = new HashMap<Long, byte[]>();
    private final int[][] rs232 = { { 1, 5 }, { 0, 7 } };
    /** The baud indexes the serial ports take; a test may narrow it after the program has read it. */
    public final int[] baudRange = { 3, 8 };
    /** What the array supports; a test may change it before the program connects. */
    public final HashMap<String, Boolean> features = new HashMap<String, Boolean>();
    private final List<Socket> links = Collections.synchronizedList(new ArrayList<Socket>());
    private final ArrayList<String[]> network = new ArrayList<String[]>();
    private byte[] page69 = { 69, 4, (byte) 192, 0, 2, 50 };
    private long nextSMS = 0x2000000000000001L, nextSMP = 0x3000000000000001L, nextLock = 1;

    public ArrayAgent(int port, int opSeconds) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        opMillis = opSeconds * 1000L;
        lds.add(new Ld(12, 0x0, new int[] { 0x1001, 0x1002, 0x1003 }, new int[] { 2048, 1024, 1024 }, 1));
        lds.add(new Ld(12, 0x1, new int[] { 0x2001, 0x2002 }, new int[] { 2048, 2048 }, 1));
        lds.add(new Ld(12, 0x2, new int[] { 0x3001, 0x3002 }, new int[] { 1024, 1024 }, 0));
        lds.add(new Ld(13, 0x10, new int[] { 0x4001, 0x4002 }, new int[] { 512, 512 }, 1));
        for (long uid = 0x1000000000000001L; uid <= 0x1000000000000004L; uid++) sass.add(uid);
        long ago = System.currentTimeMillis() - 3600 * 1000L;
        Sms src = addSMS(0x1000000000000001L, lds.get(0), 1, 0, 8, ago);
        Sms dst = addSMS(0x1000000000000002L, lds.get(1), 0, 0, 8, ago);
        addSMS(0x1000000000000003L, lds.get(2), 0, 0, 8, ago);
        Smp smp = addSMP(src, dst);
        smp.created = now() - 3600;
        smp.commence = now() - 3000;
        smp.done = smp.total;
        smp.completion = now() - 2900;
        String smpId = String.format("%016X", smp.uid);
        label(src.uid, dataServiceCode.preDefinedObjAttribute[0], "Source:" + smpId);
        label(dst.uid, dataServiceCode.preDefinedObjAttribute[0], "Target:" + smpId);
        network.add(networkInterface("0", "00:D0:23:00:00:01", 0, "MGMT", "0", "192.0.2.10", "255.255.255.0",
                "192.0.2.1", "", "", ""));
        network.add(networkInterface("1", "00:D0:23:00:00:02", 1, "", "0", "192.0.2.20", "255.255.255.0",
                "192.0.2.1", "2001:db8::20", "64", "2001:db8::1", "192.0.2.21", "255.255.255.0", "192.0.2.1",
                "2001:db8::21", "64", "2001:db8::1"));
        network.add(networkInterface("0", "00:D0:23:00:00:03", 2, "", "0", "198.51.100.30", "255.255.255.0",
                "198.51.100.1", "", "", "", "198.51.100.31", "255.255.255.0", "198.51.100.1"));
        for (String f : new String[] { "iSCSI", "iSNS", "IPv6", "redundantIP" }) features.put(f, true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Serves each connection on a thread of its own until close(). */
    public ArrayAgent start() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        links.add(s);
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
        return this;
    }

    /** Stops listening and drops the links it serves. */
    public void close() throws IOException {
        server.close();
        for (Socket s : links.toArray(new Socket[0])) s.close();
    }

    public static void main(String[] args) throws IOException {
        ArrayAgent agent = new ArrayAgent(args.length > 0 ? Integer.parseInt(args[0]) : 58632,
                args.length > 1 ? Integer.parseInt(args[1]) : 10).start();
        System.out.println("array agent stand-in listening on 127.0.0.1:" + agent.getPort());
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true) {
                Object[] msg = (Object[]) in.readObject();
                Object[] answer;
                try {
                    synchronized (this) {
                        answer = new Object[] { 0, handle(msg) };
                    }
                } catch (Refused r) {
                    answer = new Object[] { r.status, r.getMessage() };
                }
                out.writeObject(answer);
                out.flush();
                out.reset();
            }
        } catch (IOException e) {
            // the program closed the link
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class Refused extends Exception {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** Device times: seconds after Device.BASETIME. */
    static int now() {
        return (int) (System.currentTimeMillis() / 1000 - Device.BASETIME);
    }

    Object handle(Object[] m) throws Refused {
        String cmd = (String) m[0];
        if (cmd.equals("inband")) return true;
        if (cmd.equals("list")) return list((Integer) m[1]);
        if (cmd.equals("get")) return get((Long) m[1]);
        if (cmd.equals("getLabel")) {
            HashMap<String, String> l = labels.get(m[1]);
            return l == null || l.get(m[2]) == null ? "" : l.get(m[2]);
        }
        if (cmd.equals("setLabel")) {
            get((Long) m[1]);
            label((Long) m[1], (String) m[2], (String) m[3]);
            return null;
        }
        if (cmd.equals("createSMS")) return createSMS((Long) m[1], (Long) m[2], (Integer) m[3], (Integer) m[5]);
        if (cmd.equals("deleteSMS")) {
            Sms sms = sms((Long) m[2]);
            for (Smp smp : smps) {
                if (smp.src == sms || smp.dst == sms) throw new Refused(0x22, "SMS belongs to a pair");
            }
            smss.remove(sms);
            labels.remove(sms.uid);
            return null;
        }
        if (cmd.equals("deleteSAS")) {
            for (Sms sms : smss) {
                if (sms.sas == (Long) m[1]) throw new Refused(0x22, "SAS holds an SMS");
            }
            if (!sass.remove(m[1])) throw new Refused(0x21, "no such SAS");
            return null;
        }
        if (cmd.equals("createSMP")) {
            Sms src = sms((Long) m[1]), dst = sms((Long) m[2]);
            for (Smp smp : smps) {
                if (smp.src == src || smp.dst == src || smp.src == dst || smp.dst == dst) {
                    throw new Refused(0x22, "SMS belongs to a pair");
                }
            }
            if (src == dst) throw new Refused(0x23, "source and target are the same SMS");
            return record(addSMP(src, dst));
        }
        if (cmd.equals("deleteSMP")) {
            Smp smp = smp((Long) m[3]);
            smps.remove(smp);
            labels.remove(smp.uid);
            return null;
        }
        if (cmd.equals("smpCmd")) {
            smpCmd(smp((Long) m[1]), (Integer) m[2], (Integer) m[3]);
            return null;
        }
        if (cmd.equals("lockHostLun")) {
            sms((Long) m[1]);
            if (locks.containsKey(m[1])) throw new Refused(0xfffc, "file system locked");
            byte[] handle = new byte[8];
            for (int i = 0; i < 8; i++) handle[i] = (byte) (nextLock >> (8 * i));
            nextLock++;
            locks.put((Long) m[1], handle);
            return handle;
        }
        if (cmd.equals("unlockHostLun")) {
            if (!java.util.Arrays.equals(locks.get(m[1]), (byte[]) m[4])) throw new Refused(0xfffe, "no such lock");
            locks.remove(m[1]);
            return null;
        }
        if (cmd.equals("features")) return new HashMap<String, Boolean>(features);
        if (cmd.equals("baudRange")) return baudRange;
        if (cmd.equals("getRs232")) {
            ArrayList<int[]> ret = new ArrayList<int[]>();
            for (int[] port : rs232) ret.add(port.clone());
            return ret;
        }
        if (cmd.equals("setRs232")) {
            int port = (Integer) m[1], value = (Integer) m[3];
            boolean baud = m[2].equals("baud");
            if (port < 0 || port > 1 || (baud ? value < baudRange[0] || value > baudRange[1] : value < 0 || value > 1)) {
                throw new Refused(0x25, "bad serial port setting");
            }
            rs232[port][baud ? 1 : 0] = value;
            return null;
        }
        if (cmd.equals("getNetwork")) {
            ArrayList<String[]> ret = new ArrayList<String[]>();
            for (String[] lan : network) ret.add(lan.clone());
            return ret;
        }
        if (cmd.equals("setNetwork")) {
            for (String[] lan : network) {
                if (Integer.parseInt(lan[2]) != (Integer) m[2]) continue;
                String[] addresses = (String[]) m[1];
                for (int i = 0; i < addresses.length; i++) {
                    if (addresses[i] != null) lan[11 + i] = addresses[i];
                }
                lan[0] = m[3].toString();
                lan[5] = m[4].toString();
                return null;
            }
            throw new Refused(0x21, "no such network interface");
        }
        if (cmd.equals("getPage") && (Integer) m[1] == 69) return page69.clone();
        if (cmd.equals("setPage") && ((byte[]) m[1])[0] == 69) {
            byte[] page = (byte[]) m[1];
            int i = 1;
            while (i < page.length && (page[i] == 4 || page[i] == 16)) i += 1 + page[i];
            if (i != page.length) throw new Refused(0x25, "bad iSNS page");
            page69 = page.clone();
            return null;
        }
        if (cmd.equals("shutdownLD")) return ld((Integer) m[1]).shutdown();
        throw new Refused(0x01, "unknown command " + cmd);
    }

    /** The 23 strings of a network interface; addresses: IPv4 address, mask, gateway, IPv6 ones. */
    private static String[] networkInterface(String type, String mac, int channel, String managementPort,
            String v6Type, String... addresses) {
        String[] lan = new String[23];
        java.util.Arrays.fill(lan, "");
        lan[0] = type;
        lan[1] = mac;
        lan[2] = Integer.toString(channel);
        lan[3] = managementPort;
        lan[5] = v6Type;
        System.arraycopy(addresses, 0, lan, 11, addresses.length);
        return lan;
    }

    private void label(long uid, String key, String value) {
        if (!labels.containsKey(uid)) labels.put(uid, new HashMap<String, String>());
        labels.get(uid).put(key, value);
    }

    private ArrayList<byte[]> list(int code) {
        ArrayList<byte[]> ret = new ArrayList<byte[]>();
        for (Ld ld : lds) {
            if (ld.code == code) ret.add(record(ld));
        }
        if (code == 20) {
            for (long uid : sass) ret.add(sasRecord(uid));
        }
        if (code == 31) {
            for (Sms sms : smss) ret.add(record(sms));
        }
        if (code == 32) {
            for (Smp smp : smps) ret.add(record(smp));
        }
        return ret;
    }

    private byte[] get(long uid) throws Refused {
        for (Ld ld : lds) {
            if (ld.id == uid) return record(ld);
        }
        if (sass.contains(uid)) return sasRecord(uid);
        for (Sms sms : smss) {
            if (sms.uid == uid) return record(sms);
        }
        return record(smp(uid));
    }

    private Ld ld(int id) throws Refused {
        for (Ld ld : lds) {
            if (ld.id == id) return ld;
        }
        throw new Refused(0x21, "no such logical drive");
    }

    private Sms sms(long uid) throws Refused {
        for (Sms sms : smss) {
            if (sms.uid == uid) return sms;
        }
        throw new Refused(0x21, "no such SMS");
    }

    private Smp smp(long uid) throws Refused {
        for (Smp smp : smps) {
            if (smp.uid == uid) return smp;
        }
        throw new Refused(0x21, "no such object " + Long.toHexString(uid));
    }

    private byte[] createSMS(long sas, long mediaID, int dataBlkIndex, int maxOfVlt) throws Refused {
        if (!sass.contains(sas)) throw new Refused(0x21, "no such SAS");
        Ld ld = ld((int) mediaID);
        int part = -1;
        for (int i = 0; i < ld.tags.length; i++) {
            if (ld.tags[i] == (int) (mediaID >>> 32)) part = i;
        }
        if (part == -1) throw new Refused(0x21, "no such partition");
        for (Sms sms : smss) {
            if (sms.sas == sas) throw new Refused(0x22, "SAS holds an SMS");
            if (sms.ld == ld && sms.part == part) throw new Refused(0x22, "partition holds an SMS");
        }
        return record(addSMS(sas, ld, part, dataBlkIndex, maxOfVlt, System.currentTimeMillis()));
    }

    private Sms addSMS(long sas, Ld ld, int part, int dataBlkIndex, int maxOfVlt, long createdMs) {
        Sms sms = new Sms();
        sms.uid = nextSMS++;
        sms.sas = sas;
        sms.ld = ld;
        sms.part = part;
        sms.blockSize = 2048 << dataBlkIndex;
        sms.total = (int) ((long) ld.sizeMB[part] * 2048 / sms.blockSize);
        sms.maxVlt = maxOfVlt;
        sms.createdMs = createdMs;
        smss.add(sms);
        return sms;
    }

    private Smp addSMP(Sms src, Sms dst) {
        Smp smp = new Smp();
        smp.uid = nextSMP++;
        smp.src = src;
        smp.dst = dst;
        smp.created = now();
        smp.total = src.total;
        smps.add(smp);
        return smp;
    }

    private void smpCmd(Smp smp, int mask, int cmd) throws Refused {
        advance(smp);
        if (mask == 1 && cmd == 1) {
            smp.split = now();
        } else if ((mask == 2 && cmd == 2) || (mask == 3 && cmd == 3)) {
            smp.split = 0;
            smp.commence = now();
            smp.completion = 0;
            smp.done = 0;
            smp.lastMs = System.currentTimeMillis();
        } else if (mask == 4 && cmd == 4) {
            if (smp.commence <= 0 || smp.completion != 0) throw new Refused(0x24, "no sync in progress");
            smp.completion = -1;
        } else if (mask == 4 && cmd == 0) {
            if (smp.completion != -1) throw new Refused(0x24, "sync is not paused");
            smp.completion = 0;
            smp.lastMs = System.currentTimeMillis();
        } else {
            throw new Refused(0x01, "unknown SMP command");
        }
    }

    /** Moves a running sync on to this moment; it takes opMillis from start to end. */
    private void advance(Smp smp) {
        if (smp.commence <= 0 || smp.completion != 0) return;
        long ms = System.currentTimeMillis();
        smp.done = Math.min(smp.total, smp.done + (ms - smp.lastMs) * (double) smp.total / opMillis);
        smp.lastMs = ms;
        if (smp.done >= smp.total) smp.completion = now();
    }

    private static void put(byte[] rec, String def, String field, long value) {
        int[] f = EIObject.layout(def).get(field);
        putAt(rec, f[0], f[1], value);
    }

    private static void putAt(byte[] rec, int offset, int len, long value) {
        for (int i = 0; i < len; i++) rec[offset + i] = (byte) (value >> (8 * i));
    }

    private byte[] record(Ld ld) {
        String def = ld.code == 12 ? "dsLD.def" : "dsLV.def";
        byte[] rec = new byte[52];
        put(rec, def, "ID", ld.id);
        put(rec, def, "NumberofPartitions", ld.tags.length);
        put(rec, def, "ShutdownState", ld.state());
        for (int i = 0; i < ld.tags.length; i++) {
            putAt(rec, EIObject.layout(def).get("PartitionTags")[0] + 4 * i, 4, ld.tags[i]);
            putAt(rec, EIObject.layout(def).get("PartitionMapped")[0] + i, 1, i < ld.mapped ? 1 : 0);
        }
        return rec;
    }

    private static byte[] sasRecord(long uid) {
        byte[] rec = new byte[8];
        put(rec, "dsSAS.def", "SectionAllocationSystemUniqueID", uid);
        return rec;
    }

    private byte[] record(Sms sms) {
        byte[] rec = new byte[152];
        put(rec, "dsSMS.def", "SMSUniqueID", sms.uid);
        put(rec, "dsSMS.def", "SectionAllocationSystemUniqueID", sms.sas);
        put(rec, "dsSMS.def", "SASFileUniqueID", sms.sas);
        put(rec, "dsSMS.def", "DataBlockSize", sms.blockSize);
        put(rec, "dsSMS.def", "MaximumnumberofVLT", sms.maxVlt);
        put(rec, "dsSMS.def", "Totalnumberofdatablocks", sms.total);
        put(rec, "dsSMS.def", "AffiliatedLogicalMediaID", ((long) sms.ld.tags[sms.part] << 32) | sms.ld.id);
        long elapsed = System.currentTimeMillis() - sms.createdMs;
        if (elapsed >= opMillis) {
            put(rec, "dsSMS.def", "SMSStatusFlags", 0x10); // on-line, mounted
        } else {
            // operation in progress: the mount status extra information says how far creation is
            put(rec, "dsSMS.def", "SMSMountStatusExtraInformationOffset", 120);
            putAt(rec, 120, 2, 6);
            putAt(rec, 122, 2, 1 << 5);
            putAt(rec, 124, 4, elapsed * 100 / opMillis);
        }
        return rec;
    }

    private byte[] record(Smp smp) {
        advance(smp);
        byte[] rec = new byte[68];
        put(rec, "dsSMP.def", "SMPUniqueID", smp.uid);
        put(rec, "dsSMP.def", "SASUniqueID", smp.src.sas);
        put(rec, "dsSMP.def", "SourceSMSUniqueID", smp.src.uid);
        put(rec, "dsSMP.def", "DestinationSMSUniqueID", smp.dst.uid);
        put(rec, "dsSMP.def", "SMPCreationTime", smp.created);
        put(rec, "dsSMP.def", "SMPSplitTime", smp.split);
        put(rec, "dsSMP.def", "SMPSyncCommenceTime", smp.commence);
        put(rec, "dsSMP.def", "SMPSyncCompletionTime", smp.completion);
        put(rec, "dsSMP.def", "Totalnumberofdatablockstosync", smp.total);
        put(rec, "dsSMP.def", "Numberofdatablocksalreadysync", (long) smp.done);
        return rec;
    }

    /** A logical drive (code 12) or volume (13); the first `mapped` partitions have host LUNs. */
    class Ld {
        final int code, id, mapped;
        final int[] tags, sizeMB;
        long shutdownMs = -1;

        Ld(int code, int id, int[] tags, int[] sizeMB, int mapped) {
            this.code = code;
            this.id = id;
            this.tags = tags;
            this.sizeMB = sizeMB;
            this.mapped = mapped;
        }

        /** @return 0 request accepted, 2 shutting down, 3 shut down */
        int shutdown() {
            if (shutdownMs == -1) {
                shutdownMs = System.currentTimeMillis();
                return 0;
            }
            return state();
        }

        /** @return 0 on-line, 2 shutting down, 3 shut down */
        int state() {
            if (shutdownMs == -1) return 0;
            return System.currentTimeMillis() - shutdownMs >= opMillis / 2 ? 3 : 2;
        }
    }

    static class Sms {
        long uid, sas, createdMs;
        Ld ld;
        int part, blockSize, total, maxVlt;
    }

    static class Smp {
        long uid, lastMs;
        Sms src, dst;
        int created, split, commence = -1, completion, total;
        double done;
    }
}
