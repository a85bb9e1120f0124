/*
 * Wraps a snapshot SMS object from the device agent, waits for its creation to finish, and keeps
 * it in the device's SMS list model, SMS table model and SMSs map. The two create overloads ask
 * the device to build the SMS, one from a drive id and partition index, the other from a media id,
 * and hand the result to the constructor. Query methods scan the device's SMP wrappers or look up
 * related objects by uid, and getStatusString builds a text from the SMS state flags.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DummySMS {
    DummyDevice dummyDevice;
    boolean dummyMode;
    public SMS realSMS;
    public boolean deleting = false;

    ArrayList colors = new ArrayList(MyColorTool.getColorList(32).values());
    
    public static DummySMS create (long SASUid, int ldID, int partIdx, 
    								int dataBlkIndex, int numOfVBUT, int maxOfVlt,
    								DummyDevice dummyDevice)
    throws AgentException, EIException, Exception {
        return new DummySMS(dummyDevice, dummyDevice.realDevice.createAndGetSMS(
        		SASUid, ldID, partIdx, dataBlkIndex, numOfVBUT, maxOfVlt));
    }
    
    public static DummySMS create (long SASUid, long mediaID, int dataBlkIndex, 
									int numOfVBUT, int maxOfVlt,
									DummyDevice dummyDevice)
	throws AgentException, EIException, Exception {		
    return new DummySMS(dummyDevice, dummyDevice.realDevice.createAndGetSMS(
    		SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt));    
    }
    
    /**
     * Blocks the caller, polling every 500 ms while getCreateDeletState() returns 0, refreshing
     * realSMS each round and showing the completion percentage in the freeze dialog; an interrupt
     * is printed and polling goes on.
     */
    public DummySMS(DummyDevice dummyDevice, SMS realSMS) throws AgentException, EIException, Exception {
        this.dummyDevice = dummyDevice;
        this.realSMS = realSMS;
        int percentage = 0;
        // poll until the SMS creation has finished
        while (this.realSMS.getCreateDeletState() == 0)
        {
        	percentage = this.realSMS.getCompletePercentage();
        	
        	// update the creating percentage
        	dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS") + " (" + percentage + "%)");
        	
        	try {
				Thread.sleep(500);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
            System.out.println("polling sms creation ...");
			System.out.println("SMS id:" + realSMS.getSASIdString() + " sms id:" + realSMS.getSMSIdString());            
        	this.realSMS.device.refreshEIObjectData(realSMS);	            
        }
        
        // The final 100% message is shown only when the last poll read a nonzero percentage; an
        // SMS that is already created skips the loop and leaves percentage at 0.
        if(percentage != 0) {       
        	dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS") + " (100%)");
        }
        
        initModels();
        // Registered under the hex form of its uid, only after the models are updated.
        this.dummyDevice.SMSs.put(
                Long.toHexString(this.realSMS.getSMSUid()), this);
    }

    public void initModels() {
        int i;
        String rowSMSId;

        // Each wrapper is added to the all-SMS list only once.
        if (!dummyDevice.lstmodSMSAll.contains(this)) {
            dummyDevice.lstmodSMSAll.addElement(this);
        }

        // Rows are matched on the SMS id in column 2; an SMS whose getSrcOfSMPId() is empty
        // matches no row and, by the check after the loop, gets no new row either, so only SMSs
        // attached to a pair appear in the table.
        for (i = 0; i < dummyDevice.tabmodSMS.getRowCount(); i++) {
            rowSMSId= (String)dummyDevice.tabmodSMS.getValueAt(i, 2);
            System.out.println("realSMS.getSrcOfSMPId() " + realSMS.getSrcOfSMPId());
            if (!rowSMSId.equals(realSMS.getSMSIdString()) || realSMS.getSrcOfSMPId().equals("")) { continue; }

            dummyDevice.tabmodSMS.setValueAt(
                    realSMS.getSASIdString(), i, 3);
            dummyDevice.tabmodSMS.setValueAt(
                    realSMS.getLdLvIdString(), i, 4);
            // Partition index -1 is shown as "N/A", any other value as an Integer.
            dummyDevice.tabmodSMS.setValueAt(
                    ((realSMS.getPartitionIndex()!= -1) ? new Integer(realSMS.getPartitionIndex()) : new String("N/A")),
                    i, 5);

            break;
        }

        if (i == dummyDevice.tabmodSMS.getRowCount() && !realSMS.getSrcOfSMPId().equals("")) {
            Vector rowData = new Vector();
            rowData.addElement(this);
            rowData.addElement(" ");
            rowData.addElement(realSMS.getSMSIdString());
            rowData.addElement(realSMS.getSASIdString());
            rowData.addElement(realSMS.getLdLvIdString());            
            rowData.addElement(
            		(realSMS.getPartitionIndex()!= -1) ? new Integer(realSMS.getPartitionIndex()) : new String("N/A"));            
            dummyDevice.tabmodSMS.insertRow(i, rowData);
        }
    }

    public DummySMS update() throws AgentException, EIException, Exception {
        if (dummyMode) { return this; }
        realSMS.device.refreshEIObjectData(realSMS);
        initModels();
        return this;
    }

    /**
     * The parent SAS is looked up before deleting; the SMS is deleted and then the SAS if it
     * exists. deleting is reset only if either remote delete throws, and the list and table
     * entries are removed only after both succeed.
     */
    public void delMe() throws AgentException, EIException {
        DummySAS parentSAS = null;

        parentSAS = dummyDevice.getSAS(realSMS.getSASUid());

        deleting = true;

        try {
            realSMS.delMe();

            if (parentSAS != null) {
                parentSAS.delMe();
            }
        } catch (AgentException e) {
            deleting = false;
            throw e;
        } catch (EIException e) {
            deleting = false;
            throw e;
        }

        dummyDevice.lstmodSMSAll.removeElement(this);

        for (int i = 0; i < dummyDevice.tabmodSMS.getRowCount(); i++) {
            DummySMS dSMS = (DummySMS)dummyDevice.tabmodSMS.getValueAt(i, 0);
            if (dSMS.equals(this)) {
                dummyDevice.tabmodSMS.removeRow(i);
                break;
            }
        }
    }

    /**
     * True if any registered SMP has this SMS as destination; isSrcSMS does the same for the
     * source side.
     */
    public boolean isDestSMS() {
        Iterator i;
        i = dummyDevice.SMPs.values().iterator();
        DummySMP smp ;
        while (i.hasNext()) {            
            smp =(DummySMP) i.next();
            if (smp.realSMP.getDstSMSUid() == realSMS.getSMSUid()) {
                return true;
            }
        }

        return false;
    }
    
    public boolean isSrcSMS() {
        Iterator i;
        i = dummyDevice.SMPs.values().iterator();
        
        DummySMP smp ;
        while (i.hasNext()) {
            smp = (DummySMP) i.next();
            if (smp.realSMP.getSrcSMSUid() == realSMS.getSMSUid()) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Tries a logical drive with this id first and falls back to a logical volume; null if neither
     * is found.
     */
    public Object getLdLv() {
    	Object ret = null;
    	ret = dummyDevice.getLd(realSMS.getLdLvId());
    	if (ret == null) {
    		ret = dummyDevice.getLv(realSMS.getLdLvId());
    	}
    	return ret;
    }

    /**
     * Scans all pairs without stopping, so when several pairs reference this SMS the last one the
     * map's iterator yields is returned; null if none does.
     */
    public DummySMP getSMP() {
        Iterator i;
        DummySMP ret = null;
        
        i = dummyDevice.SMPs.values().iterator();
        DummySMP dSMP ;
        while (i.hasNext()) {
            dSMP = (DummySMP) i.next();
            if (dSMP.realSMP.getSrcSMSUid() == realSMS.getSMSUid() ||
            	dSMP.realSMP.getDstSMSUid() == realSMS.getSMSUid()) {
                ret = dSMP;
            }
        }
        return ret;
    }
    
    public DummySAS getSAS() {
        return dummyDevice.getSAS(realSMS.getSASUid());
    }
    
    /**
     * Every part ends with a comma, e.g. an online SMS with inconsistencies gives the online text,
     * a comma, the inconsistencies text and a trailing comma.
     */
    public String getStatusString() {
    	String ret = "";
    	
    	if(realSMS.isOnline()) {
    		ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOnline") + ",";
    	} else {
    		ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOffline") + ",";
    	}
    	
    	if(realSMS.isInconsistencies()) {
    		ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistencies") + ",";
    	}
    	
    	if(realSMS.isRecoveredButDataSuspected()) {
    		ret += dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistenciesRecovered") + ",";
    	}
    	
    	return ret;    	
    }
}
