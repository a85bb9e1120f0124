/*
 * A non-modal form that pairs two SMSs into an SMP. Showing it reloads both combo boxes from the
 * device's lstmodSMSAll. OK runs createSMP, which creates the pair with DummySMP.create, updates
 * both SMSs, hides the form, and starts the first sync only when canDoOp("startSync") returns 0;
 * otherwise it tells the user. If creation itself throws the form stays open, while a later
 * failure is reported after the form is hidden.
 */
package veltevan.snapshot;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;

import tool.Tool;

/**
 * The SMP form: pairs a source and a target SMS, then starts the pair's first sync where the
 * pair allows it.
 */
public class CreateSMPDialog extends JDialog {
    MainFrame parent;
    JComboBox srcBox = new JComboBox();
    JComboBox destBox = new JComboBox();
    JButton okButton = new JButton();

    public CreateSMPDialog(MainFrame parent) {
        // The owner-and-title constructor without a modal flag makes this dialog non-modal.
        super(parent, parent.getProperty("CreateSMP_Title"));
        this.parent = parent;
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                    boolean focus) {
                // The items are DummySMS objects. The renderer shows the wrapped SMS's own text,
                // and a blank when the box is empty.
                return super.getListCellRendererComponent(list,
                        value == null ? "" : ((DummySMS) value).realSMS.toString(), index, selected, focus);
            }
        };
        srcBox.setRenderer(renderer);
        destBox.setRenderer(renderer);
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        form.add(new JLabel(parent.getProperty("CreateSMP_Source")));
        form.add(srcBox);
        form.add(new JLabel(parent.getProperty("CreateSMP_Target")));
        form.add(destBox);
        okButton.addActionListener(e -> createSMP());
        CreateSplitMirrorFrame.layOut(this, parent, form, okButton);
    }

    /** Showing the form fills its lists with every SMS of the array. */
    public void setVisible(boolean b) {
        if (b) {
            // Both boxes are refilled on every show, so SMSs created or deleted since the last
            // show are reflected.
            DefaultListModel all = parent.getCurrentDevice().lstmodSMSAll;
            srcBox.removeAllItems();
            destBox.removeAllItems();
            for (int i = 0; i < all.size(); i++) {
                srcBox.addItem(all.get(i));
                destBox.addItem(all.get(i));
            }
        }
        super.setVisible(b);
    }

    void createSMP() {
        DummySMS src = (DummySMS) srcBox.getSelectedItem();
        DummySMS dest = (DummySMS) destBox.getSelectedItem();
        // An empty box means nothing is chosen, and the form then simply stays open.
        if (src == null || dest == null) return;
        try {
            DummySMP smp = DummySMP.create(src, dest, parent.getCurrentDevice());
            src.update();
            dest.update();
            setVisible(false);
            // Here canDoOp returns an int, and 0 means allowed. Any other value shows the
            // CreateSMP_SrcTooLarge notice and leaves the new pair unsynced.
            if (smp.canDoOp("startSync") == 0) {
                smp.startSync();
                smp.update();
            } else {
                parent.msg.showMessageDialog(parent.getProperty("CreateSMP_SrcTooLarge"),
                        parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            // Any exception from creation, update or sync ends here, and its message is appended
            // to the failure text.
            Tool.printDebugMsg(ex);
            parent.msg.showMessageDialog(parent.getProperty("CreateSMP_Failed") + ": " + ex.getMessage(),
                    parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
