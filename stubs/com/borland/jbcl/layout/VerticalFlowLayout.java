// Stand-in for Borland JBCL's VerticalFlowLayout, which no registry serves: lays the components
// out top to bottom, each as wide as the container, vgap apart and hgap from the sides.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout {

    public Dimension preferredLayoutSize(Container target) {
        return size(target, false);
    }

    public Dimension minimumLayoutSize(Container target) {
        return size(target, true);
    }

    private Dimension size(Container target, boolean minimum) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int width = 0, height = getVgap();
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) continue;
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                width = Math.max(width, d.width);
                height += d.height + getVgap();
            }
            return new Dimension(width + 2 * getHgap() + in.left + in.right, height + in.top + in.bottom);
        }
    }

    /**
     * Places every visible component from the top at full width and never reads the alignment,
     * while JBCL's VerticalFlowLayout can also align the column middle or bottom.
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int width = target.getWidth() - in.left - in.right - 2 * getHgap();
            int y = in.top + getVgap();
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) continue;
                int h = c.getPreferredSize().height;
                c.setBounds(in.left + getHgap(), y, width, h);
                y += h + getVgap();
            }
        }
    }
}
