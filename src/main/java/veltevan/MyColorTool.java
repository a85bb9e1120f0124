/*
 * Builds a map of count colours whose hues are spaced 1/count apart, at a fixed saturation and
 * brightness.
 */
package veltevan;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Colours that can be told apart.
 */
public class MyColorTool {

    /** @return count colours of evenly spread hues, keyed 0 to count - 1 */
    public static Map getColorList(int count) {
        Map<Integer, Color> ret = new LinkedHashMap<Integer, Color>();
        // For count 4 the hues are 0, 0.25, 0.5 and 0.75; a count of 0 gives an empty map.
        for (int i = 0; i < count; i++) ret.put(i, Color.getHSBColor((float) i / count, 0.6f, 0.9f));
        return ret;
    }
}
