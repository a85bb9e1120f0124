/*
 * Builds a Swing tree under a caller-supplied root from the current device's SAS objects, in one
 * of two shapes chosen by the type passed in: SAS then BAS then BAT nodes, or SAS then
 * media-extent nodes. Each node holds a CfgInfoObject whose text joins a label fetched from the
 * main frame with the object's id string. The constructor, refresh and setText each re-read the
 * device's SAS map and rebuild the whole subtree. The builder methods pass the current parent node
 * through fields, so they only work in the nested order setRootData drives.
 */
package veltevan.snapshot;

import jalterix.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.CfgInfoObject;
import veltevan.message.JOptionPanel;

public class SnapshotTreeNodeList implements SetTextCall {

    MainFrame mainFrame;
    JOptionPanel msg;
    /**
     * Only TYPE_SAS and TYPE_SAS_ME build children; any other value, TYPE_LUN_MAP included, leaves
     * the root's existing children untouched.
     */
    static public int TYPE_LUN_MAP = 0;
    static public int TYPE_SAS = 1;
    static public int TYPE_SAS_ME = 2;

    CfgInfoObject cfgObj;
    DefaultMutableTreeNode RootNode;
    /**
     * These fields hold the parent node created most recently, and each child builder adds to
     * whatever its field points at, so the field must be assigned just before that builder is
     * called.
     */
    DefaultMutableTreeNode SASMeChildrenNode;
    DefaultMutableTreeNode BASChildrenNode;
    DefaultMutableTreeNode BATChildrenNode;

    ArrayList arrayData = new ArrayList();
    SimpleDateFormat DATE_FMT = new SimpleDateFormat();
    TimeZone Ctlr_TIME_ZONE;
    int typeToUse;

    /**
     * initDateFmt is not called here, so BAT times built by the constructor use the formatter's
     * default zone until initTreeData runs.
     */
    public SnapshotTreeNodeList(MainFrame mainFrame, DefaultMutableTreeNode rootNode, ArrayList arrayData, int type) {

        this.mainFrame = mainFrame;
        msg = this.mainFrame.msg;
        typeToUse = type;
        RootNode = rootNode;
        this.arrayData.clear();

        Iterator sasIterator = this.mainFrame.getCurrentDevice().SASs.values().iterator();
        while (sasIterator.hasNext()) {
            DummySAS sas = (DummySAS) sasIterator.next();
            this.arrayData.add(sas);
        }
        setRootData();

    }

    /**
     * Clearing the list first keeps SASs that left the device out of the rebuilt tree and stops
     * any SAS from being listed twice.
     */
    public void initTreeData() {
        initDateFmt();
        arrayData.clear();
        Iterator sasIterator = this.mainFrame.getCurrentDevice().SASs.values().iterator();
        while (sasIterator.hasNext()) {
            DummySAS sas = (DummySAS) sasIterator.next();
            this.arrayData.add(sas);
        }
        setRootData();
    }

    public void initDateFmt() {
        // The zone id is "GMT" followed by the controller's time-zone string and is kept in
        // Ctlr_TIME_ZONE.
        String tzStr = "GMT" + mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString(mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone());
        Ctlr_TIME_ZONE = TimeZone.getTimeZone(tzStr);
        // The formatter is set to GMT+0, so activation times print as UTC.
        DATE_FMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    private void setRootData() {
        if (typeToUse == TYPE_SAS) {
            // Clearing the root first makes a repeated call replace the tree instead of appending
            // to it.
            RootNode.removeAllChildren();
            if (arrayData != null) {
                for (int i = 0; i < arrayData.size(); i++) {

                    DummySAS sas = (DummySAS) arrayData.get(i);
                    cfgObj = new CfgInfoObject(null,
                            mainFrame.getProperty("configSnapshot_LunFilterSASListUid") + ":" + sas.realSAS.getSASIdString(), "");
                    BASChildrenNode = new DefaultMutableTreeNode(cfgObj);
                    RootNode.add(BASChildrenNode);
                    setBASChildrenData(sas);

                }
            }
        } else if (typeToUse == TYPE_SAS_ME) {
            RootNode.removeAllChildren();
            if (arrayData != null) {
                for (int i = 0; i < arrayData.size(); i++) {

                    DummySAS sas = (DummySAS) arrayData.get(i);
                    cfgObj = new CfgInfoObject(null,
                            mainFrame.getProperty("configSnapshot_LunFilterSASListUid") + ":" + sas.realSAS.getSASIdString(), "");
                    SASMeChildrenNode = new DefaultMutableTreeNode(cfgObj);
                    RootNode.add(SASMeChildrenNode);
                    setSASMeChildrenData(sas);

                }
            }
        }
    }

    private void setSASMeChildrenData(DummySAS sas) {
        // Each SAS node is new, so this clear only guards against reuse of the field.
        SASMeChildrenNode.removeAllChildren();
        ArrayList belongSASMes = sas.getBelongMediaExtent();
        for (int i = 0; i < belongSASMes.size(); i++) {
            DummySASMediaExtent dSASMe = (DummySASMediaExtent) belongSASMes.get(i);
            cfgObj = new CfgInfoObject(null,
                    mainFrame.getProperty("configSnapshot_LunFilterSasMediaExtentUid") + ":" + dSASMe.realSASMediaExtent.getMediaExtendIdString(), "");
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
            SASMeChildrenNode.add(node);

        }
    }

    private void setBASChildrenData(DummySAS sas) {
        BASChildrenNode.removeAllChildren();
        ArrayList belongBASs = sas.getBelongBAS();
        for (int i = 0; i < belongBASs.size(); i++) {
            DummyBAS dBAS = (DummyBAS) belongBASs.get(i);
            cfgObj = new CfgInfoObject(null,
                    mainFrame.getProperty("configSnapshot_LunFilterBasListUid") + ":" + dBAS.realBAS.getBASIdString(), "");
            BATChildrenNode = new DefaultMutableTreeNode(cfgObj);
            BASChildrenNode.add(BATChildrenNode);

            setBATChildrenData(dBAS);
        }
    }

    private void setBATChildrenData(DummyBAS bas) {
        BATChildrenNode.removeAllChildren();
        ArrayList belongBATs = new ArrayList();
        // Every BAT on the device is scanned and kept only when its BAS uid matches this BAS, so
        // the cost grows with the total BAT count for each BAS.
        Iterator batIterator = this.mainFrame.getCurrentDevice().BATs.values().iterator();
        while (batIterator.hasNext()) {
            DummyBAT bat = (DummyBAT) batIterator.next();
            if (bat.realBAT.getBASUid() == bas.realBAS.getBASUid()) {
                belongBATs.add(bat);
            }
        }
        // sort the BATs of this BAS by index
        SnapshotComparator c = new SnapshotComparator("batIndex");
        // The BATs are copied, sorted with the "batIndex" comparator and copied back, leaving
        // belongBATs in that order for the loop below.
        ArrayList batsForSort = new ArrayList();
        for (int index = 0; index < belongBATs.size(); index++) {
            batsForSort.add(belongBATs.get(index));
        }
        Collections.sort(batsForSort, c);
        belongBATs.clear();
        belongBATs.addAll(batsForSort);

        for (int index = 0; index < belongBATs.size(); index++) {
            DummyBAT dBAT = (DummyBAT) belongBATs.get(index);
            // only list BATs that are active or have an activation time
            if (dBAT.realBAT.isActive() || dBAT.realBAT.getActActualTime() > 0) {
                long time = dBAT.realBAT.getActActualTime();
                String actTime = "";
                if (time > 0) {
                    // The stored time is treated as seconds after Device.BASETIME: a raw value of
                    // 100 becomes (100 + BASETIME) * 1000 milliseconds since the epoch for Date.
                    time = (time + Device.BASETIME) * 1000;
                    Date d = new Date(time);
                    actTime = DATE_FMT.format(d);
                } else {
                    // Reached only for a BAT that is active but has no positive activation time.
                    actTime = "No Modified";
                }

                cfgObj = new CfgInfoObject(null,
                        mainFrame.getProperty("configSnapshot_LunFilterBatListUid") + ":" + dBAT.realBAT.getBATIdString() + "; "
                        + mainFrame.getProperty("configTreeNode_BATActiveTime") + ": " + actTime, "");
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
                BATChildrenNode.add(node);
            }
        }
    }

    public void refresh() {
        initTreeData();
    }

    /**
     * Rebuilding re-reads every label through getProperty, so the node text follows the current
     * property values.
     */
    @Override
    public void setText() {
        initTreeData();
    }
}
