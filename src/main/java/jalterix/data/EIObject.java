/*
 * Holds one array record as raw bytes and reads named fields out of it through a layout loaded
 * from a classpath resource. Each layout is parsed once per file name and cached in a static map
 * shared by all instances, so every object of a kind uses the same field table. The table is a
 * LinkedHashMap and keeps file order, which is why the first line decides the uid. The getters
 * always read the current source, so a record replaced by Device is seen at once.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import tool.Tool;

/**
 * An object of the array, kept as the record the agent sends. Its fields are read by name through
 * a layout file in the resources: one field a line, "name offset length", numbers little-endian.
 * The first line names the field that identifies the object.
 */
public class EIObject {
    public byte[] source;
    public Device device;
    private final LinkedHashMap<String, int[]> fields;

    private static final HashMap<String, LinkedHashMap<String, int[]>> layouts = new HashMap<String, LinkedHashMap<String, int[]>>();

    public EIObject(byte[] source, int type, String defFile, Device device) {
        this.source = source;
        this.device = device;
        this.fields = layout(defFile);
    }

    /**
     * Synchronized so that two threads loading the same file do not parse it twice. A missing
     * resource makes building the reader fail, and any read or parse failure is rethrown as
     * IllegalStateException.
     */
    public static synchronized LinkedHashMap<String, int[]> layout(String defFile) {
        LinkedHashMap<String, int[]> ret = layouts.get(defFile);
        if (ret != null) return ret;
        ret = new LinkedHashMap<String, int[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                EIObject.class.getClassLoader().getResourceAsStream(defFile), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.trim().split("\\s+");
                // Only lines with exactly three whitespace-separated words count; other lines are
                // skipped. A repeated name keeps its first position but takes the last offset and
                // length.
                if (f.length == 3) ret.put(f[0], new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
            }
        } catch (Exception e) {
            throw new IllegalStateException("layout " + defFile + " unreadable", e);
        }
        layouts.put(defFile, ret);
        return ret;
    }

    private int[] field(String name) {
        int[] f = fields.get(name);
        if (f == null) throw new IllegalArgumentException("no field " + name);
        return f;
    }

    public byte[] getByteValue(String name) {
        int[] f = field(name);
        return Tool.getByte(source, f[0], f[1]);
    }

    public int getIntValue(String name) {
        int[] f = field(name);
        // At most the first 4 bytes are read, since an int holds no more; a longer field yields
        // its low 32 bits.
        return Tool.getInt(source, f[0], Math.min(f[1], 4));
    }

    public long getLongValue(String name) {
        int[] f = field(name);
        long ret = 0;
        // Builds the value from the highest byte down, so the order is little-endian. For bytes 34
        // 12 at offset 0 with length 2, ret becomes 0x12 and then 0x1234. A field longer than 8
        // bytes keeps only its low 8 bytes.
        for (int i = f[1] - 1; i >= 0; i--) ret = (ret << 8) | (source[f[0] + i] & 0xFF);
        return ret;
    }

    /** The value of the first field of the layout, which identifies the object. */
    public long getUid() {
        // An empty layout makes next() throw NoSuchElementException.
        return getLongValue(fields.keySet().iterator().next());
    }

    /** Reads the record's fields again after source has changed. */
    public EIObject mapping() throws AgentException, EIException {
        return this;
    }
}
