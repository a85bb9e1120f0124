// Stand-in for Borland JBCL's GroupBox, which no registry serves: a panel framed by a titled border.
package com.borland.jbcl.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends JPanel {
    private String label = "";
    private final TitledBorder border = BorderFactory.createTitledBorder("");

    public GroupBox() {
        setBorder(border);
    }

    public void setLabel(String label) {
        this.label = label;
        border.setTitle(label);
        repaint();
    }

    public String getLabel() {
        return label;
    }
}
