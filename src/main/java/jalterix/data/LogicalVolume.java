/*
 * A logical drive whose record is read through the dsLV.def layout. Only its text prefix differs,
 * so Device treats drives and volumes alike.
 */
package jalterix.data;

import jalterix.Device;

/**
 * A logical volume; its partitions are kept as a logical drive's are.
 */
public class LogicalVolume extends LogicalDrive {

    public LogicalVolume(byte[] source, Device device) {
        super(source, "dsLV.def", device);
    }

    public String toString() {
        return "LV " + Integer.toHexString(getId()).toUpperCase();
    }
}
