/*
 * Asks the user for one value in a modal input box over the main window, and records whether the
 * box was cancelled.
 */
package veltevan.dialog;

import javax.swing.JOptionPane;

import veltevan.MainFrame;

/**
 * A modal dialog that asks for one value.
 */
public class DialogInput {
    MainFrame parent;
    String title, label;
    /** Whether the user cancelled the last Show(). */
    public boolean flagCancel;

    public DialogInput(MainFrame parent, String title, String label) {
        this.parent = parent;
        this.title = title;
        this.label = label;
    }

    /** @return the entered value, null when cancelled */
    public String[] Show() {
        String value = JOptionPane.showInputDialog(parent, label, title, JOptionPane.QUESTION_MESSAGE);
        // JOptionPane returns null on cancel or close, so the returned array then holds one null
        // element; the array itself is not null.
        flagCancel = value == null;
        return new String[] { value };
    }
}
