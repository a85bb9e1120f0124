/*
 * Builds the screen-side view of one array. It creates the table and list models with localized
 * column headings, reads the controller's serial and network settings, and wraps the logical
 * drives, SAS, SMS and SMP held in the Device's DataManager. Models and column vectors exist
 * before any wrapper is built, so each wrapper that receives this object already sees them. The
 * constructor keeps no reference to the DummySMS and DummySMP it creates; the lookups below search
 * the public SMSs and SMPs maps.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;

import tool.Tool;
import veltevan.job.JobList;
import veltevan.tool.SortableTableModel;

/**
 * What the screens show of an array: its objects wrapped for the screens, and the table and list
 * models that hold them.
 */
public class DummyDevice {
    public MainFrame mainFrame;
    public Device realDevice;

    public DefaultTableModel tabmodSAS;
    public DefaultTableModel tabmodSMS;
    public SortableTableModel tabmodSMP;
    public Vector colDestSMS;
    public DefaultTableModel tabmodDestSMS;
    public DefaultListModel lstmodSMSAll = new DefaultListModel();
    /** Keyed by Long.toHexString(uid). */
    public HashMap SMSs = new HashMap();
    public HashMap SMPs = new HashMap();
    public JobList JobPool = new JobList();
    public CtlrParameter ctlrParameter = new CtlrParameter();

    private final ArrayList<DummySAS> sass = new ArrayList<DummySAS>();
    private final ArrayList<DummyLD> lds = new ArrayList<DummyLD>();

    public DummyDevice(MainFrame mainFrame, Device realDevice) throws Exception {
        this.mainFrame = mainFrame;
        this.realDevice = realDevice;
        // columns turns each key into a heading through mainFrame.getProperty, and an empty key
        // gives an empty heading. So tabmodSAS has two blank columns before the SAS column.
        tabmodSAS = new DefaultTableModel(columns("", "", "SplitMirror_Col_SAS"), 0);
        tabmodSMS = new DefaultTableModel(columns("", "", "SplitMirror_Col_SMS", "SplitMirror_Col_SAS",
                "SplitMirror_Col_LdLv", "SplitMirror_Col_Partition"), 0);
        tabmodSMP = new SortableTableModel(columns("", "", "", "SplitMirror_Col_SMP", "SplitMirror_Col_SrcSMS",
                "SplitMirror_Col_DestSMS", "SplitMirror_Col_Created", "SplitMirror_Col_Split",
                "SplitMirror_Col_SyncStart", "SplitMirror_Col_SyncEnd"));
        colDestSMS = columns("", "", "SplitMirror_Col_DestSMS", "SplitMirror_Col_SMP", "SplitMirror_Col_Created",
                "SplitMirror_Col_Split", "SplitMirror_Col_SyncStart", "SplitMirror_Col_SyncEnd");
        tabmodDestSMS = new DefaultTableModel(colDestSMS, 0);

        ctlrParameter.update();
        // Only logical drives (code 12) are wrapped; volumes stay unwrapped, and getLv returns
        // them directly. Wrapping runs SAS first, then SMS, then SMP.
        for (Object ld : realDevice.dataManager.getEIObjects(12)) lds.add(new DummyLD((LogicalDrive) ld));
        for (Object sas : realDevice.dataManager.getEIObjects(20)) sass.add(new DummySAS(this, (SAS) sas));
        for (Object sms : realDevice.dataManager.getEIObjects(31)) new DummySMS(this, (SMS) sms);
        for (Object smp : realDevice.dataManager.getEIObjects(32)) new DummySMP(this, (SMP) smp);
    }

    private Vector columns(String... keys) {
        Vector ret = new Vector();
        for (String key : keys) ret.add(key.equals("") ? "" : mainFrame.getProperty(key));
        return ret;
    }

    public void setDateFmt(SimpleDateFormat dateFmt) {
        JobPool.setDateFmt(dateFmt);
    }

    public DummySMS getSMS(long uid) {
        // Long.toHexString gives lowercase digits without leading zeros, so uid 255 is looked up
        // as "ff"; keys in SMSs must use the same form.
        return (DummySMS) SMSs.get(Long.toHexString(uid));
    }

    public DummySAS getSAS(long uid) {
        for (DummySAS sas : sass) {
            if (sas.realSAS.getSASUid() == uid) return sas;
        }
        return null;
    }

    void removeSAS(DummySAS sas) {
        // Only the local wrapper list changes; the array and dataManager are untouched.
        sass.remove(sas);
    }

    public DummyLD getLd(int id) {
        for (DummyLD ld : lds) {
            if (ld.realLD.getId() == id) return ld;
        }
        return null;
    }

    /** @return the logical volume itself: it has no wrapper */
    public Object getLv(int id) {
        for (Object lv : realDevice.dataManager.getEIObjects(13)) {
            // Volumes are searched straight from dataManager on each call; LogicalVolume extends
            // LogicalDrive, so the cast and getId serve both.
            if (((LogicalDrive) lv).getId() == id) return lv;
        }
        return null;
    }

    /** @return the target SMS of each pair that has this source and is not being deleted */
    public ArrayList getDestSMSList(long srcSMSUid) {
        ArrayList ret = new ArrayList();
        for (Object o : SMPs.values()) {
            DummySMP smp = (DummySMP) o;
            // Pairs marked deleting or without a target are skipped, so the list can be shorter
            // than the number of pairs with this source.
            if (!smp.deleting && smp.realSMP.getSrcSMSUid() == srcSMSUid && smp.getDestSMS() != null) {
                ret.add(smp.getDestSMS());
            }
        }
        return ret;
    }

    /** @return the pair, not being deleted, that has this target */
    public DummySMP getSmpByDestSms(long destSMSUid) {
        for (Object o : SMPs.values()) {
            DummySMP smp = (DummySMP) o;
            // When several pairs share a target, the HashMap's iteration order decides which one
            // is returned.
            if (!smp.deleting && smp.realSMP.getDstSMSUid() == destSMSUid) return smp;
        }
        return null;
    }

    /** @return the SAS that hold no SMS */
    public ArrayList<DummySAS> getFreeSASList() {
        ArrayList<DummySAS> ret = new ArrayList<DummySAS>(sass);
        // Starts from every wrapped SAS and removes the one under each SMS. A SAS holding several
        // SMS is removed once, and later removes do nothing; a SAS with no wrapper gives null,
        // which matches nothing in the list.
        for (Object o : realDevice.dataManager.getEIObjects(31)) ret.remove(getSAS(((SMS) o).getSASUid()));
        return ret;
    }

    /**
     * The controller's serial and network parameters as last read from the array.
     */
    public class CtlrParameter {
        private Vector rs232, network;

        /** @return for COM 1 and COM 2, int[]{terminal emulation, baud index} */
        public Vector getRs232Parameter() {
            return rs232;
        }

        /** @return a String[23] for each network interface, as Device.getNetworkParameter */
        public Vector getNetworkParameter() {
            return network;
        }

        /** Reads both from the array again, into new arrays. */
        public void update() {
            // Each field is set only when its read succeeds, and a failure in the first read skips
            // the second. Before any success both getters return null.
            try {
                rs232 = realDevice.getRs232Parameter();
                network = realDevice.getNetworkParameter();
            } catch (Exception e) {
                Tool.printDebugMsg(e);
            }
        }
    }
}
