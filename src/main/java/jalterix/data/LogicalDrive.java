/*
 * Reads a logical drive's id, partition count, per-partition tags and mapping flags from its
 * record through the dsLD.def layout. Through the protected constructor, LogicalVolume reuses all
 * of this with its own layout file. Device uses these getters to turn a partition index into a tag
 * and to check mapping.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 * A logical drive and its partitions, each known by a tag.
 */
public class LogicalDrive extends EIObject {

    public LogicalDrive(byte[] source, Device device) {
        this(source, "dsLD.def", device);
    }

    protected LogicalDrive(byte[] source, String defFile, Device device) {
        super(source, 0, defFile, device);
    }

    public int getId() {
        return getIntValue("ID");
    }

    public int getPartitionCount() {
        return getIntValue("NumberofPartitions");
    }

    public int getPartitionTag(int partIdx) {
        // Tags are 4-byte little-endian values packed back to back in PartitionTags, so partition
        // 2 starts at byte 8. An index past the field's end throws ArrayIndexOutOfBoundsException.
        return Tool.getInt(getByteValue("PartitionTags"), partIdx * 4, 4);
    }

    /** @return the index of the partition with this tag, -1 when there is none */
    public int partTag2partIdx(int tag) {
        // Scans in index order and returns the first match, so when tags repeat the lowest index
        // wins.
        for (int i = 0; i < getPartitionCount(); i++) {
            if (getPartitionTag(i) == tag) return i;
        }
        return -1;
    }

    /** @return 0 on-line, 2 shutting down, 3 shut down */
    public int getShutdownState() {
        return getIntValue("ShutdownState");
    }

    /** @return whether the partition is mapped to a host LUN */
    public boolean isMapped(int partIdx) {
        // One byte per partition; any non-zero byte counts as mapped.
        return getByteValue("PartitionMapped")[partIdx] != 0;
    }

    public String toString() {
        return "LD " + Integer.toHexString(getId()).toUpperCase();
    }
}
