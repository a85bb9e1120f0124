/*
 * Records a header's sort state without painting anything; callers read getState to choose the
 * sort direction.
 */
package veltevan.tool;

import java.util.HashMap;

/**
 * Keeps the sort state of a table's header: the pressed and the selected column, and for each
 * column 1 (ascending) or 2 (descending), which turns over each time the column is selected.
 */
public class SortButtonRenderer {
    public static final int NONE = 0, UP = 1, DOWN = 2;

    /**
     * -1 means that no column is pressed or selected.
     */
    int pressedColumn = -1, selectedColumn = -1;
    private final HashMap<Integer, Integer> state = new HashMap<Integer, Integer>();

    public void setPressedColumn(int col) {
        pressedColumn = col;
    }

    public void setSelectedColumn(int col) {
        selectedColumn = col;
        // NONE or DOWN becomes UP, and UP becomes DOWN, so the first selection of a column sorts
        // ascending.
        state.put(col, getState(col) == UP ? DOWN : UP);
    }

    public int getState(int col) {
        Integer s = state.get(col);
        return s == null ? NONE : s;
    }
}
