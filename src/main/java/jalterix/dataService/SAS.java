/*
 * Wraps a SAS record read through the dsSAS.def layout. Its uid is the layout's first field, and
 * getSASIdString shows it as 16 uppercase hex digits, for example 00000000000000FF for uid 255.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

/**
 * A section allocation system, the space an SMS is allotted from.
 */
public class SAS extends EIObject {

    public SAS(byte[] source, Device device) {
        super(source, 305, "dsSAS.def", device);
    }

    public long getSASUid() {
        return getUid();
    }

    public String getSASIdString() {
        return String.format("%016X", getSASUid());
    }
}
