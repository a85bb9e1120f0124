/*
 * Shows JOptionPane dialogs centred on the one parent component given at construction, so callers
 * need not pass it every time.
 */
package veltevan.message;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message and confirm dialogs over the main window.
 */
public class JOptionPanel {
    private final Component parent;

    public JOptionPanel(Component parent) {
        this.parent = parent;
    }

    public void showMessageDialog(String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    public void showMessageDialog(String message, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    public int showConfirmDialog(String message, String title, int optionType, int messageType) {
        // Returns the option JOptionPane reports, such as YES_OPTION, or CLOSED_OPTION when the
        // box is closed without a choice.
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }

    public int showConfirmDialog(String message, String title, int optionType) {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }
}
