/*
 * Wraps a mirror-pair object from the device agent (realSMP) and mirrors its state into the
 * device's SMP table model and its SMPs map. create asks the device to build the pair from a
 * source SMS or BAT and a destination SMS, labels the SMSs, and the constructor registers the
 * wrapper and writes its table row through initModels. update refreshes the agent data and
 * rewrites the row, and delMe removes the pair remotely before clearing labels and the row. setOp
 * runs the split, locking the source host volume around it when the agent is inband.
 */
package veltevan;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DummySMP {
    DummyDevice dummyDevice;
    /**
     * When true, update returns at once without refreshing from the device.
     */
    boolean dummyMode;
    public SMP realSMP;
    /**
     * Set while delMe runs and reset to false if the remote delete throws, so after delMe it stays
     * true only when the delete succeeded.
     */
    public boolean deleting = false;
    public static final int TYPE_OP_SPLIT_OFF = 0x01;
    /**
     * Value returned by canDoOp when the source SMS has more data blocks than the destination.
     */
    public static final int STATUS_SRC_SMS_TOO_LARGE = 0x00000001;

    public static DummySMP create (
            Object srcObj, DummySMS destSMS, DummyDevice dummyDevice) throws AgentException, EIException, Exception {
        // Stays -1 when srcObj is neither a DummySMS nor a DummyBAT, and that -1 is then passed to
        // the device as the source uid.
        long srcSMSUid = -1;
        
        if (srcObj instanceof DummySMS) {
        	srcSMSUid =((DummySMS) srcObj).realSMS.getSMSUid();
        } else if (srcObj instanceof DummyBAT) {
        	srcSMSUid =((DummyBAT) srcObj).realBAT.getBATUid();
        }
        
        DummySMP ret;
        ret = new DummySMP(dummyDevice,
                dummyDevice.realDevice.createAndGetSMP(
                srcSMSUid,
                destSMS.realSMS.getSMSUid()));

        // Only an SMS source gets a label; a BAT source is left unlabelled, while the destination
        // is always labelled with the new pair's id.
        if (srcObj instanceof DummySMS) {
        	((DummySMS) srcObj).realSMS.setLabel(
                    dataServiceCode.preDefinedObjAttribute[0],
                    "Source:" + ret.realSMP.getSMPIdString());
        }
        destSMS.realSMS.setLabel(
                dataServiceCode.preDefinedObjAttribute[0],
                "Target:" + ret.realSMP.getSMPIdString());

        return ret;
    }

    /**
     * The table row is written first, then the wrapper is stored under the hex form of its uid,
     * e.g. uid 255 under "ff"; a later wrapper with the same uid replaces this one in the map.
     */
    public DummySMP(DummyDevice dummyDevice, SMP realSMP) throws AgentException, EIException {
        this.dummyDevice = dummyDevice;
        this.realSMP = realSMP;
        initModels();
        dummyDevice.SMPs.put(
            Long.toHexString(this.realSMP.getSMPUid()), this);
    }

    public void initModels() {
        int i;
        String rowSMPId;

        // Rows are matched on the SMP id string in column 3; the first match has columns 0-2 and
        // 4-9 overwritten, with this wrapper in column 0 so delMe can later find the row by
        // object.
        for (i = 0; i < dummyDevice.tabmodSMP.getRowCount(); i++) {
            rowSMPId= (String)dummyDevice.tabmodSMP.getValueAt(i, 3);
            if (!rowSMPId.equals(realSMP.getSMPIdString())) { continue; }
                      
            dummyDevice.tabmodSMP.setValueAt(this, i, 0);
            dummyDevice.tabmodSMP.setValueAt(Color.BLUE, i, 1);
            dummyDevice.tabmodSMP.setValueAt(Color.BLUE, i, 2);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSrcSMSIdString(), i, 4);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getDstSMSIdString(), i, 5);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getCreateTime(), i, 6);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSplitTime(), i, 7);

            dummyDevice.tabmodSMP.setValueAt(realSMP.getSyncCommenceTime(), i, 8);
            dummyDevice.tabmodSMP.setValueAt(realSMP.getSyncCompleteTime(), i, 9);

            
            break;
        }

        // i equals the row count only when the loop found no match, so the new row is appended at
        // the end with the same column layout.
        if (i == dummyDevice.tabmodSMP.getRowCount()) {
            Vector rowData = new Vector();
            rowData.addElement(this);
            rowData.addElement(Color.BLUE);
            rowData.addElement(Color.BLUE);
            rowData.addElement(realSMP.getSMPIdString());
            rowData.addElement(realSMP.getSrcSMSIdString());
            rowData.addElement(realSMP.getDstSMSIdString());
            rowData.addElement(realSMP.getCreateTime());
            rowData.addElement(realSMP.getSplitTime());
            rowData.addElement(realSMP.getSyncCommenceTime());
            rowData.addElement(realSMP.getSyncCompleteTime());
            dummyDevice.tabmodSMP.insertRow(i, rowData);
        }
    }

    /**
     * Refreshes realSMP in place through its device, then rewrites the table row; returns this for
     * chaining.
     */
    public DummySMP update() throws AgentException, EIException, Exception {
        if (dummyMode) { return this; }
        realSMP.device.refreshEIObjectData(realSMP);
        initModels();
        return this;
    }

    public void delMe() throws AgentException, EIException {
        deleting = true;

        // The remote delete comes first; labels and the table row are touched only once it
        // succeeds, so a failure leaves them as they were.
        try {
            realSMP.delMe();
        } catch (AgentException e) {
            deleting = false;
            throw e;
        } catch (EIException e) {
            deleting = false;
            throw e;
        }

        // Clears the Source:/Target: labels that create wrote on both SMSs.
        this.getSrcSMS().realSMS.setLabel(
        		dataServiceCode.preDefinedObjAttribute[0],
                "");
        this.getDestSMS().realSMS.setLabel(
        		dataServiceCode.preDefinedObjAttribute[0],
                "");

        // Matches rows by the wrapper object stored in column 0 and removes only the first match.
        for (int i = 0; i < dummyDevice.tabmodSMP.getRowCount(); i++) {
            DummySMP dSMP = (DummySMP)dummyDevice.tabmodSMP.getValueAt(i, 0);
            if (dSMP.equals(this)) {
                dummyDevice.tabmodSMP.removeRow(i);
                break;
            }
        }
    }
    
    /**
     * Only "startSync" (any case) is checked, by comparing total data blocks of source and
     * destination: e.g. 200 source blocks against 100 destination blocks gives
     * STATUS_SRC_SMS_TOO_LARGE (1); an equal or smaller source, or any other op, gives 0.
     */
    public int canDoOp(String op) {
    	int rc = 0;
    	
    	if(op.equalsIgnoreCase("startSync")) {
    		DummySMS srcSMS = dummyDevice.getSMS(realSMP.getSrcSMSUid());
    		DummySMS destSMS = dummyDevice.getSMS(realSMP.getDstSMSUid());
    		
    		if(srcSMS.realSMS.getTotalNumOfDataBlocks() 
    		   > destSMS.realSMS.getTotalNumOfDataBlocks()) {
    			return (STATUS_SRC_SMS_TOO_LARGE);
    		}
    	}
    	
    	return rc;
    }

    /**
     * Delegates to setOp with the split-off type, so the split goes through the same host locking
     * path.
     */
    public void splitOff () throws AgentException, EIException, SnapshotException, IOException {
    	setOp(TYPE_OP_SPLIT_OFF);
    }
    
    public void startSync() throws AgentException, EIException {
    	realSMP.startSync();
    }
    
    /**
     * The volume-copy label is set only after startCopy returns without throwing.
     */
    public void startCopy() throws AgentException, EIException {
    	realSMP.startCopy();
    	realSMP.setVolCopyLabel(SMP.LABEL_VOLUME_COPY);
    }


    /**
     * For an inband agent the source host LUN is locked through a SnapshotCmd, the split runs, and
     * the token returned by the lock call is passed back to unlock it; out-of-band agents split
     * directly. A type other than TYPE_OP_SPLIT_OFF performs no split in either path.
     */
    public void setOp(int type) throws AgentException, EIException, SnapshotException, IOException {
        // Stays null until lockHostLunByBAS returns; every unlock is skipped while it is null.
        byte[] retVol = null;    
        DummySMS srcSMS = null;
    	
    	if(dummyDevice.realDevice.getAgent().inband) {
    		// need to lock source volume, then split
        	Agent agent = dummyDevice.realDevice.getAgent();
        	SnapshotCmd snap_cmd = new SnapshotCmd(agent);
          	
          	try {
    	    	// lock host lun by BAS 
    	    	System.out.println("Flush source volume....");
    	        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_FlushSV"));
          		
    	        srcSMS = dummyDevice.getSMS(realSMP.getSrcSMSUid());
    	        retVol = snap_cmd.lockHostLunByBAS(
    	        		realSMP.getSrcSMSUid(), srcSMS.realSMS.getLdLvId(), 
    	        		srcSMS.realSMS.getPartitionTag(), true);
    			
    			try {
    				if(type == TYPE_OP_SPLIT_OFF) {
                    	System.out.println("Split Off");
                    	dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
        	        	realSMP.splitOff();
        			}
    			} finally {
    				// release host lock, also when the split throws
    				if(retVol != null) {
    					System.out.println("Unlock volume ...");
    					snap_cmd.unLockHostLunByBAS(
    							realSMP.getSrcSMSUid(), srcSMS.realSMS.getLdLvId(), 
    							srcSMS.realSMS.getPartitionTag(), retVol);
    				}
    			}
    		} catch (IOException iEx) {
    			// On an I/O failure the split is still attempted, and the lock is released if a
    			// token was obtained.
    			iEx.printStackTrace();
    			if(type == TYPE_OP_SPLIT_OFF) {
    				System.out.println("Split Off");
                    dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
        	        realSMP.splitOff();
        		}
    			
    			// release host lock
    			if(retVol != null) {
    				System.out.println("Unlock volume ...");
    				snap_cmd.unLockHostLunByBAS(
    						realSMP.getSrcSMSUid(), srcSMS.realSMS.getLdLvId(), 
    						srcSMS.realSMS.getPartitionTag(), retVol);
    			}
    		} catch (SnapshotException sEx) {
    	       	// Each listed status shows its own error dialog and the method ends without
    	       	// splitting; any other status ends it silently.
    	       	if(sEx.status == 65534) {   	        			
					dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_filterError") ,
																dummyDevice.mainFrame.getProperty("MessageTitleError"), 
																JOptionPane.ERROR_MESSAGE);   	        			
				} else if(sEx.status == 65533) {
					
					dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushFail") ,
																dummyDevice.mainFrame.getProperty("MessageTitleError"), 
																JOptionPane.ERROR_MESSAGE);
					
					return;
				} else if(sEx.status == 65532) {
					
					dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_fsLocked") ,
																dummyDevice.mainFrame.getProperty("MessageTitleError"), 
																JOptionPane.ERROR_MESSAGE);
					
					return;
				} else if(sEx.status == 65531) {
					
					dummyDevice.mainFrame.msg.showMessageDialog(dummyDevice.mainFrame.getProperty("configSnapshot_flushTimeout") ,
										 						dummyDevice.mainFrame.getProperty("MessageTitleError"), 
										 						JOptionPane.ERROR_MESSAGE);
					
					return;
				} else {
					
					return;
				}          
    		}
        } else {
		
			// Out-of-band path: no host lock is taken before the split.
			if(type == TYPE_OP_SPLIT_OFF) {
			    System.out.println("Split Off");
		        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("SplitMirror_Msg_SplitOff"));
	            realSMP.splitOff();
			}
        }
    }
    
    /**
     * Looks up the wrapper by the pair's source uid in the device; getDestSMS does the same with
     * the destination uid.
     */
    public DummySMS getSrcSMS() {
        return dummyDevice.getSMS(realSMP.getSrcSMSUid());
    }
    
    public DummySMS getDestSMS() {
        return dummyDevice.getSMS(realSMP.getDstSMSUid());
    }
}
