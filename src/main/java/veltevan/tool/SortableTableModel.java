/*
 * A DefaultTableModel that sorts its own row vectors in place by one column, then tells its
 * listeners that all the data changed.
 */
package veltevan.tool;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose rows can be sorted by a column.
 */
public class SortableTableModel extends DefaultTableModel {

    public SortableTableModel(Vector columnNames) {
        super(columnNames, 0);
    }

    /** Values that are Comparable of one kind compare as such, others by their text. */
    public void sortByColumn(final int column, final boolean ascending) {
        // Collections.sort is stable, so rows with equal keys keep their order.
        Collections.sort(getDataVector(), new Comparator<Object>() {
            public int compare(Object a, Object b) {
                Object x = ((Vector) a).get(column), y = ((Vector) b).get(column);
                // Values of different classes compare by text, so Integer 9 against Long 10
                // compares "9" with "10" and sorts after it; a null x compares as "null".
                int c = x instanceof Comparable && x.getClass() == y.getClass()
                        ? ((Comparable) x).compareTo(y) : String.valueOf(x).compareTo(String.valueOf(y));
                return ascending ? c : -c;
            }
        });
        fireTableDataChanged();
    }
}
