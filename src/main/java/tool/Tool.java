/*
 * Static helpers: little-endian integer reads and byte-range copies over record arrays, hex and
 * debug printing, and a check of IPv4 text.
 */
package tool;

/**
 * Byte readers for the array's little-endian records, and debug output.
 */
public class Tool {

    /**
     * Reads len bytes (at most 4) from offset, least significant byte first.
     */
    public static int getInt(byte[] data, int offset, int len) {
        int ret = 0;
        // Starts at the highest byte and shifts left, so bytes 78 56 34 12 with len 4 give
        // 0x12345678; len 0 returns 0.
        for (int i = len - 1; i >= 0; i--) {
            ret = (ret << 8) | (data[offset + i] & 0xFF);
        }
        return ret;
    }

    public static byte[] getByte(byte[] data, int offset, int len) {
        byte[] ret = new byte[len];
        System.arraycopy(data, offset, ret, 0, len);
        return ret;
    }

    public static void printHexBytes(byte[] data, String title) {
        StringBuffer sb = new StringBuffer(title);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF prints a negative byte as two hex digits, -1 as FF, not as a
            // sign-extended int.
            sb.append(String.format(" %02X", data[i] & 0xFF));
        }
        System.out.println(sb);
    }

    public static void printDebugMsg(Throwable e) {
        // Exceptions go to standard error, while string messages go to standard output.
        System.err.println("DEBUG: " + e);
    }

    public static void printDebugMsg(String msg) {
        System.out.println("DEBUG: " + msg);
    }

    /** @return whether ip is an IPv4 address in dotted decimal, four numbers from 0 to 255 */
    public static boolean isIPAddressValid(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return false;
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) return false;
        }
        return true;
    }
}
