/*
 * A left-aligned bar in the main window's header colours, showing a bold 14-point title that
 * setTitle can change later.
 */
package veltevan.view.layout;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

/**
 * The title line of a screen.
 */
public class PanelTitle extends JPanel {
    private final JLabel label = new JLabel();

    public PanelTitle(MainFrame parent, String title) {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(parent.tableHeaderBackground);
        label.setForeground(parent.tableHeaderForeground);
        // deriveFont keeps the label's font family and changes only its style and size.
        label.setFont(label.getFont().deriveFont(Font.BOLD, 14f));
        add(label);
        setTitle(title);
    }

    public void setTitle(String title) {
        label.setText(title);
    }
}
