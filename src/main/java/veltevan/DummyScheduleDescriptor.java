/*
 * Represents one scheduled task of a device and keeps it in the device's tasks map and task table
 * model. One constructor copies fields from a device ScheduleDescriptor through mapping, the other
 * takes them directly and can choose a fresh id; both register the task under its id and then
 * write its row through initModel. delMe removes the task either from the table alone in dummy
 * mode or on the device, after which the task list is reloaded.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public class DummyScheduleDescriptor {
	MainFrame parent;
    DummyDevice device;

    private int id = 0;
    private int mode = 0;
    private long startTime = 0;
    private int period = 0;
    /**
     * Default identifier string, replaced by both constructors that take data.
     */
    private String identifierString = "MediaScan";
    private String description;
	private ScheduleDescriptor realScheduleDescriptor; 
	private Object parameter;

	public DummyScheduleDescriptor() { }

	/**
	 * mapping must run first because both the map key and the table row use the id it sets; a task
	 * with the same id replaces the earlier map entry.
	 */
	public DummyScheduleDescriptor(MainFrame parent, DummyDevice device, ScheduleDescriptor realScheduleDescriptor) {
		this.parent = parent;
    	this.device = device;
		this.realScheduleDescriptor = realScheduleDescriptor;
		mapping();
		device.tasks.put(new Integer(id), this);
		initModel();
	}
	
    public DummyScheduleDescriptor(MainFrame parent, DummyDevice device,
    		int id, int mode, long startTime, int period,
            String identifierString, Object parameter) {
    	this.parent = parent;
    	this.device = device;
    	// An id of 0 means assign one: each existing task whose id is at or above the current
    	// candidate raises it to that id plus 1, which ends at the highest id plus 1 in any order,
    	// e.g. ids 3 and 1 give 4; with no tasks the id stays 0.
    	if (id == 0) {
        	// pick the next id after the highest existing task id
        	ArrayList tasks = new ArrayList(device.tasks.values());
        	for (int i = 0; i < tasks.size(); i++) {
        		DummyScheduleDescriptor task = (DummyScheduleDescriptor)tasks.get(i);
        		if (task.getIdentifier() >= id) {
        			id = task.getIdentifier() + 1;
        		}
        	}
    	}
        this.id = id;
        this.mode = mode;
        this.startTime = startTime;
        this.period = period;
        this.identifierString = identifierString;
        // parameter must be a DummyScheduleMediaScan, or this cast throws ClassCastException.
        this.description = ((DummyScheduleMediaScan)parameter).getDescription();
        this.parameter = parameter;
		device.tasks.put(new Integer(this.id), this);
		initModel();
    }

    private void mapping() {
    	id = realScheduleDescriptor.getIdentifier();
    	mode = realScheduleDescriptor.getMode();
    	// adjust by controller time offset
    	startTime = realScheduleDescriptor.getStartingTime()+ (device.ctlrParameter.controllerParam.getCtlrTimeOffset() / 1000);
        period = realScheduleDescriptor.getPeriod();
        identifierString = realScheduleDescriptor.getIdentifierString();
        Object realParameter = realScheduleDescriptor.getParameterObj();
        // Only media-scan parameters are wrapped; for any other kind, description and parameter
        // stay null.
        if (realParameter instanceof MediaScanScheduleDescriptor) {
        	DummyScheduleMediaScan dummyMs = new DummyScheduleMediaScan(
        			parent, (MediaScanScheduleDescriptor)realParameter);
        	description = dummyMs.getDescription();
        	parameter = dummyMs;
        }
    }
    	
    private void initModel() {
        int i;
        int rowTaskId;

        // Rows are matched on the Integer id in column 0; a match has columns 1 to 4 rewritten,
        // otherwise a new row is appended.
        for (i = 0; i < device.tmodTaskList.getRowCount(); i++) {
            rowTaskId = ((Integer)device.tmodTaskList.getValueAt(i, 0)).intValue();
            if (rowTaskId != this.getIdentifier()) { continue; }
            
            device.tmodTaskList.setValueAt(
            		this.getIdentifierString(), i, 1);
            device.tmodTaskList.setValueAt(
            		new Long(this.getStartingTime()), i, 2);
            device.tmodTaskList.setValueAt(
            		new Integer(this.getPeriod()), i, 3);
            device.tmodTaskList.setValueAt(
            		this.getDescription(), i, 4);
            break;
        }

        if (i == device.tmodTaskList.getRowCount()) {
            // insert Task Row
            Vector rowData = new Vector();
            rowData.addElement(new Integer(this.getIdentifier()));
            rowData.addElement(this.getIdentifierString());
            rowData.addElement(new Long(this.getStartingTime()));
            rowData.addElement(new Integer(this.getPeriod()));
            rowData.addElement(this.getDescription());
            device.tmodTaskList.insertRow(i, rowData);
        }
        // Fires a full table change after either the update or the insert.
        device.tmodTaskList.fireTableDataChanged();
    }
    
    
    /**
     * Delete Task
     * @param delNow - true: delete now, false: do nothing.
     * @return the error text, or an empty string on success
     */
    public String delMe(boolean delNow) {
        if (delNow) {
            if (device.mainFrame.dummyMode) {
                int i;
                for (i = 0; i < device.tmodTaskList.getRowCount(); i++) {  
                    if (id == ((Integer)device.tmodTaskList.getValueAt(i, 0)).intValue()) {
                        device.tmodTaskList.removeRow(i);
                        break;
                    }
                }
            } else {
            	// The device call uses the device's task sequence number. The task list is
            	// reloaded whether the call succeeds or fails; on failure the exception text is
            	// returned and any error from that reload is dropped.
            	try {
            		device.realDevice.clearScheduledTask(
            				device.taskSeqNum, id);
            		device.initTasks();
                } catch (Exception ex) {
                	Tool.printDebugMsg(ex);
                	ex.printStackTrace();
                	try {
                		device.initTasks();
                	} catch (Exception exx) {
                		
                	}
                	return ex.toString();
                }
            }
        }
    	return "";
    }
    
    public int getIdentifier() { return this.id; }
    public int getMode() { return this.mode; }
    public long getStartingTime() { return this.startTime; }
    public int getPeriod() { return this.period; }
    public String getIdentifierString() { return this.identifierString; }
    public String getDescription() { return this.description; }
    public boolean getIsExeOnCtlrInit() {
    	// Only bit 0 of the mode's low byte counts, e.g. mode 3 gives true and mode 2 gives false.
    	if(((byte)(this.getMode()) & 0x01) == 0) {
    		return false;
    	} else {
    		return true;
    	}
    }
    public Object getParameter() { return this.parameter; }
}
