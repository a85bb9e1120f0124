/*
 * Holds the SMS creation form and sends SMP requests to the pane's SMP dialog. show(1, ...) fills
 * the SAS box with the device's free SASs, the drive box with the data manager's objects of codes
 * 12 and 13, and the partition box from the chosen drive, then shows the form. OK reads the
 * choices and runs DummySMS.create on a SwingWorker while the modal freeze dialog blocks input.
 * layOut is shared with CreateSMPDialog, so both forms get the same button row.
 */
package veltevan.snapshot;

import jalterix.data.LogicalDrive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.MainFrame;

import tool.SwingWorker;
import tool.Tool;

/**
 * The creation forms of the split-mirror screen: show(1, step) asks for a new SMS, show(2, step)
 * opens the SMP form.
 */
public class CreateSplitMirrorFrame extends JDialog {
    MainFrame parent;
    SplitMirrorPane pane;

    JComboBox sasBox = new JComboBox();
    JComboBox ldBox = new JComboBox();
    JComboBox partBox = new JComboBox();
    /**
     * The block size is passed on as the selected index, 0 to 4, not as a number of megabytes.
     */
    JComboBox blockSizeBox = new JComboBox(new String[] { "1 MB", "2 MB", "4 MB", "8 MB", "16 MB" });
    /**
     * VBUT starts at 4 within 1 to 64, and max VLT starts at 8 within 1 to 256; the spinners do
     * not accept values outside these ranges.
     */
    JSpinner vbutSpinner = new JSpinner(new SpinnerNumberModel(4, 1, 64, 1));
    JSpinner vltSpinner = new JSpinner(new SpinnerNumberModel(8, 1, 256, 1));
    JButton okButton = new JButton();

    public CreateSplitMirrorFrame(MainFrame parent, SplitMirrorPane pane) {
        super(parent, parent.getProperty("CreateSMS_Title"));
        this.parent = parent;
        this.pane = pane;
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        String[] labels = { "CreateSMS_SAS", "CreateSMS_LdLv", "CreateSMS_Partition", "CreateSMS_BlockSize",
                "CreateSMS_VBUT", "CreateSMS_MaxVLT" };
        // Labels and editors are paired by index, so both arrays must keep the same order and
        // length. The two grid columns put each label beside its editor.
        for (int i = 0; i < labels.length; i++) {
            form.add(new JLabel(parent.getProperty(labels[i])));
            form.add(new java.awt.Component[] { sasBox, ldBox, partBox, blockSizeBox, vbutSpinner, vltSpinner }[i]);
        }
        ldBox.addActionListener(e -> fillPartitions());
        okButton.addActionListener(e -> createSMS());
        layOut(this, parent, form, okButton);
    }

    /** Lays a form out with its OK and Cancel buttons below. */
    static void layOut(final JDialog dialog, MainFrame parent, JPanel form, JButton okButton) {
        okButton.setText(parent.getProperty("ButOK"));
        JButton cancelButton = new JButton(parent.getProperty("ButCancel"));
        cancelButton.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        // The width is at least 440 pixels, and the height stays as packed.
        dialog.setSize(Math.max(dialog.getWidth(), 440), dialog.getHeight());
        dialog.setLocationRelativeTo(parent);
    }

    /**
     * @param mode 1 the SMS form, 2 the SMP form
     * @param step the form's first step; each form has one
     */
    public void show(int mode, int step) {
        // Mode 2 ignores step and only shows the pane's SMP dialog; any other mode opens this
        // form.
        if (mode == 2) {
            pane.createSMPDialog.setVisible(true);
            return;
        }
        sasBox.removeAllItems();
        // Only SASs the device reports as free are offered. With none, OK does nothing, because
        // createSMS returns on a null SAS.
        for (DummySAS sas : parent.getCurrentDevice().getFreeSASList()) sasBox.addItem(sas);
        ldBox.removeAllItems();
        for (int code : new int[] { 12, 13 }) {
            // fillPartitions and createSMS cast the selected item to LogicalDrive, so every object
            // listed here must be one.
            for (Object ld : parent.getCurrentDevice().realDevice.dataManager.getEIObjects(code)) ldBox.addItem(ld);
        }
        // This is called directly as well, so the partitions match the selected drive even if
        // filling the box fired no event.
        fillPartitions();
        setVisible(true);
    }

    void fillPartitions() {
        partBox.removeAllItems();
        LogicalDrive ld = (LogicalDrive) ldBox.getSelectedItem();
        // The box lists partition indices 0 to getPartitionCount() - 1: a drive with 3 partitions
        // gives 0, 1 and 2, and no drive gives an empty box.
        for (int i = 0; ld != null && i < ld.getPartitionCount(); i++) partBox.addItem(i);
    }

    /** Creates the SMS in a worker while the freeze dialog shows how far the creation is. */
    void createSMS() {
        final DummySAS sas = (DummySAS) sasBox.getSelectedItem();
        final LogicalDrive ld = (LogicalDrive) ldBox.getSelectedItem();
        final Integer part = (Integer) partBox.getSelectedItem();
        // Nothing happens without a SAS and a partition. A partition also means a drive is chosen,
        // since the partition box is filled only from a selected drive.
        if (sas == null || part == null) return;
        final int blockSize = blockSizeBox.getSelectedIndex();
        final int vbut = (Integer) vbutSpinner.getValue();
        final int vlt = (Integer) vltSpinner.getValue();
        // The form is hidden before the work starts, so a failure is reported in a message box
        // rather than on the form.
        setVisible(false);
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                try {
                    DummySMS.create(sas.realSAS.getSASUid(), ld.getId(), part, blockSize, vbut, vlt,
                            parent.getCurrentDevice());
                } catch (Exception ex) {
                    Tool.printDebugMsg(ex);
                    parent.msg.showMessageDialog(parent.getProperty("CreateSMS_Failed") + ": " + ex.getMessage(),
                            parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                } finally {
                    // From the worker thread this hide is queued on the event thread. The finally
                    // block makes it happen on failure too, or the modal freeze dialog would never
                    // close.
                    parent.m_freezeDlg.setVisible(false);
                }
                return this;
            }
        };
        // The message is set, the worker is started, and only then is the modal dialog shown.
        // setVisible(true) blocks here until the worker's queued hide runs, even when the worker
        // has already finished.
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMS"));
        worker.start();
        parent.m_freezeDlg.setVisible(true);
    }
}
