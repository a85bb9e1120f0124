/*
 * Adds two protected arrays to JComboBox and has no logic of its own.
 */
package jalterix.data;

import javax.swing.JComboBox;

/**
 * A combo box that keeps, beside its items' texts, the value each item stands for.
 */
public class MyComboBox extends JComboBox {
    protected String[] itemStrings;
    protected int[] valueList;
}
