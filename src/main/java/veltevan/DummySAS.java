/*
 * Pairs a SAS with the DummyDevice whose SAS table lists it. Construction appends a row to
 * tabmodSAS holding this object, a blank cell and the SAS id text. delMe deletes the SAS on the
 * array, then takes it off the device and out of the table.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SAS;

import java.util.Vector;

/**
 * Wraps a SAS and keeps its row in the device's SAS table.
 */
public class DummySAS {
    DummyDevice dummyDevice;
    public SAS realSAS;

    public DummySAS(DummyDevice dummyDevice, SAS realSAS) {
        this.dummyDevice = dummyDevice;
        this.realSAS = realSAS;
        Vector row = new Vector();
        row.add(this);
        row.add(" ");
        row.add(realSAS.getSASIdString());
        dummyDevice.tabmodSAS.addRow(row);
    }

    /** Deletes the SAS on the array, then its row. */
    public void delMe() throws AgentException, EIException {
        // If the array refuses and this throws, the device list and the table row are left as they
        // were.
        dummyDevice.realDevice.deleteSAS(realSAS.getSASUid());
        dummyDevice.removeSAS(this);
        // Rows are matched by identity in column 0, which holds this object, and only the first
        // match is removed.
        for (int i = 0; i < dummyDevice.tabmodSAS.getRowCount(); i++) {
            if (dummyDevice.tabmodSAS.getValueAt(i, 0) == this) {
                dummyDevice.tabmodSAS.removeRow(i);
                break;
            }
        }
    }

    public String toString() {
        return realSAS.getSASIdString();
    }
}
