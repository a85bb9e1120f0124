/*
 * Takes the payload out of a mount status block. The first two bytes give a little-endian length,
 * and that many bytes from offset 2 become the CheckExtraInfor.
 */
package jalterix.dataService;

import jalterix.Device;

import tool.Tool;

/**
 * The mount status extra information of an SMS: a 2-byte length, then its check extra information.
 */
class MountStatusExtraInfor {
    CheckExtraInfor checkExtraInfor;

    MountStatusExtraInfor(byte[] data, Device device) {
        // For data 03 00 a b c the length is 3 and bytes a b c are copied; a length running past
        // the array's end throws.
        checkExtraInfor = new CheckExtraInfor(Tool.getByte(data, 2, Tool.getInt(data, 0, 2)));
    }

    /**
     * Bytes 0-1: the operation (value >> 5: 1 creating, 2 initializing); bytes 2-5: the completion
     * percentage.
     */
    static class CheckExtraInfor {
        private final byte[] scei;

        CheckExtraInfor(byte[] scei) {
            this.scei = scei;
        }

        byte[] getSCEI() {
            return scei;
        }
    }
}
