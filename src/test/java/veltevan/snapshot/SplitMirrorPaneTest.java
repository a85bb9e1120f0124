/*
 * Tests SplitMirrorPane, the screen shown on opening, against an ArrayAgent with 2 s operations.
 * The array starts with one pair, 3000000000000001, from SMS 2000000000000001 to 2000000000000002.
 * Rows are chosen through selectSMS and selectDest, which call the click handlers themselves; then
 * menu items are clicked and the outcome is read from the tables, from DummyDevice and from
 * Device. The fixture is rebuilt before each test, so no state passes between tests.
 */
package veltevan.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;

import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltevan.DummyDevice;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.Screens;

public class SplitMirrorPaneTest {
    /**
     * FREE_SAS is the SAS that holds no SMS at start, so the array allows a new SMS to be made on
     * it.
     */
    static final long PAIR = 0x3000000000000001L, FREE_SAS = 0x1000000000000004L;
    Screens screens;
    SplitMirrorPane pane;
    DummyDevice dd;

    @Before
    public void open() throws Exception {
        screens = new Screens(2);
        pane = (SplitMirrorPane) screens.view();
        dd = screens.frame.getCurrentDevice();
    }

    @After
    public void close() throws Exception {
        screens.close();
    }

    /**
     * Reads the text the renderer shows, which differs from the model value for formatted cells
     * such as dates and "Not split".
     */
    String text(JTable table, int row, int col) {
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText();
    }

    void selectSMS(int row) throws Exception {
        screens.onEdt(() -> {
            pane.SMSTable.changeSelection(row, 0, false, false);
            // Selecting a row does not load the pair table by itself, so the handler is called
            // directly with a null event, which it must not read.
            pane.SMSTable_mouseClicked(null);
        });
    }

    void selectDest(int row) throws Exception {
        screens.onEdt(() -> {
            pane.belongSMSTable.changeSelection(row, 0, false, false);
            pane.belongSMSTable_mouseClicked(null);
        });
    }

    SMP pair() {
        return dd.getSmpByDestSms(0x2000000000000002L).realSMP;
    }

    @Test
    public void showsSourceSMSAndItsPairsTimes() throws Exception {
        assertEquals(1, pane.SMSTable.getRowCount());
        assertEquals("2000000000000001", pane.SMSTable.getValueAt(0, 2));
        assertEquals("0", pane.SMSTable.getValueAt(0, 4));
        assertEquals(1, pane.SMSTable.getValueAt(0, 5));
        selectSMS(0);
        assertEquals(1, pane.belongSMSTable.getRowCount());
        assertEquals("2000000000000002", pane.belongSMSTable.getValueAt(0, 2));
        assertEquals("3000000000000001", pane.belongSMSTable.getValueAt(0, 3));
        // Device times are seconds after Device.BASETIME, so the expected creation date adds it
        // back and scales the sum to milliseconds.
        assertEquals(pane.DATE_FMT.format(new java.util.Date((pair().getCreateTime() + jalterix.Device.BASETIME) * 1000)),
                text(pane.belongSMSTable, 0, 4));
        assertEquals("Not split", text(pane.belongSMSTable, 0, 5));
        // The starting pair has finished its sync, so column 7 is expected to hold a date that
        // begins with a three-letter day and month and a two-digit day.
        assertTrue(text(pane.belongSMSTable, 0, 7).matches("\\w{3}, \\w{3} \\d\\d .*"));
    }

    @Test
    public void createSMSFromTheSMSMenu() throws Exception {
        selectSMS(0);
        screens.onEdt(() -> pane.jMenuItem11.doClick());
        CreateSplitMirrorFrame form = pane.createSMSFrame;
        assertTrue(form.isVisible());
        screens.onEdt(() -> {
            // Box index 2 is logical drive 2, whose partition 1 holds no SMS yet. The array
            // accepts the create and the list grows from 3 to 4.
            form.ldBox.setSelectedIndex(2);
            form.partBox.setSelectedIndex(1);
            form.okButton.doClick();
        });
        assertEquals(4, dd.lstmodSMSAll.size());
        SMS made = ((DummySMS) dd.lstmodSMSAll.get(3)).realSMS;
        assertEquals(1, made.getMountState());
        assertEquals(2, made.getLdLvId());
        assertEquals(1, made.getPartitionIndex());
        assertTrue(screens.messages.isEmpty());
    }

    @Test
    public void createSMPStartsItsFirstSync() throws Exception {
        // A target on the free SAS is made first, because the array refuses a pair whose SMS
        // already belongs to one. 2000000000000003 is the only SMS that is in no pair.
        DummySMS target = DummySMS.create(FREE_SAS, 2, 1, 0, 4, 8, dd);
        DummySMS source = dd.getSMS(0x2000000000000003L);
        selectSMS(0);
        screens.onEdt(() -> pane.jMenuItem13.doClick());
        screens.onEdt(() -> {
            pane.createSMPDialog.srcBox.setSelectedItem(source);
            pane.createSMPDialog.destBox.setSelectedItem(target);
            pane.createSMPDialog.okButton.doClick();
        });
        assertEquals(2, pane.SMSTable.getRowCount());
        assertEquals("2000000000000003", pane.SMSTable.getValueAt(1, 2));
        DummySMP smp = dd.getSmpByDestSms(target.realSMS.getSMSUid());
        assertTrue(smp.realSMP.syncIsInProgress());
        assertEquals(smp.realSMP.getSMPIdString(), target.realSMS.getDestOfSMPId());
        assertFalse(pane.createSMPDialog.isVisible());
    }

    @Test
    public void deleteSMPThenItsSourceSMS() throws Exception {
        selectSMS(0);
        selectDest(0);
        // Deleting the pair empties the code 32 list and clears the source's predefined label,
        // which named its pair.
        screens.onEdt(() -> pane.jMenuItem31.doClick());
        assertTrue(screens.device.dataManager.getEIObjects(32).isEmpty());
        SMS source = screens.device.getSMSObject(0x2000000000000001L);
        assertEquals("", screens.device.getLabel(source, dataServiceCode.preDefinedObjAttribute[0]));
        selectSMS(0);
        assertEquals(0, pane.belongSMSTable.getRowCount());
        // With no pair left, the source can be deleted. Its SAS goes with it, leaving 3 of the 4
        // rows.
        screens.onEdt(() -> pane.jMenuItem12.doClick());
        assertEquals(0, pane.SMSTable.getRowCount());
        assertNull(screens.device.getSMSObject(0x2000000000000001L));
        assertNull(dd.getSAS(0x1000000000000001L));
        assertEquals(3, pane.SASTable.getRowCount());
        assertTrue(screens.messages.isEmpty());
    }

    @Test
    public void deletingAPairedSMSIsRefused() throws Exception {
        // The starting source still belongs to a pair, so the array refuses the delete. The row
        // stays, and the error is the first dialog.
        selectSMS(0);
        screens.onEdt(() -> pane.jMenuItem12.doClick());
        assertEquals(1, pane.SMSTable.getRowCount());
        assertEquals("Deleting the split mirror store failed !", screens.messages.get(0));
    }

    @Test
    public void startReMirroringAddsAJob() throws Exception {
        selectSMS(0);
        selectDest(0);
        assertTrue(pane.jMenuItem32.isEnabled());
        screens.onEdt(() -> pane.jMenuItem32.doClick());
        // A sync counts as running until the 2 s operation time has passed. The check just after
        // the click therefore sees it in progress, and the item is then disabled.
        assertTrue(pair().syncIsInProgress());
        assertEquals(1, dd.JobPool.size());
        assertTrue(dd.JobPool.get(0).toString().startsWith("Synchronizing split mirror pair 3000000000000001"));
        selectDest(0);
        assertFalse(pane.jMenuItem32.isEnabled());
    }

    @Test
    public void splitOff() throws Exception {
        selectSMS(0);
        selectDest(0);
        screens.onEdt(() -> pane.jMenuItem34.doClick());
        assertNotEquals(SMP.STATUS_NOT_SPLIT, pair().getSplitTime());
        assertNotEquals("Not split", text(pane.belongSMSTable, 0, 5));
        selectDest(0);
        assertFalse(pane.jMenuItem34.isEnabled());
        assertTrue(screens.messages.isEmpty());
    }

    @Test
    public void failedSplitOffUnlocksTheSourceVolume() throws Exception {
        selectSMS(0);
        selectDest(0);
        SMP smp = pair();
        // another client deletes the pair, so the array refuses the split after the host lock
        screens.device.getAgent().request("deleteSMP", smp.getSASUid(), smp.getSrcSMSUid(), smp.getSMPUid());
        screens.onEdt(() -> pane.jMenuItem34.doClick());
        assertEquals("Split off failed !", screens.messages.get(0));
        SMS src = screens.device.getSMSObject(smp.getSrcSMSUid());
        // the array refuses this lock while the split's lock is still held
        new SnapshotCmd(screens.device.getAgent()).lockHostLunByBAS(src.getSMSUid(), src.getLdLvId(),
                src.getPartitionTag(), true);
    }

    @Test
    public void pauseThenContinueSync() throws Exception {
        selectSMS(0);
        selectDest(0);
        screens.onEdt(() -> pane.jMenuItem32.doClick());
        selectDest(0);
        assertEquals("Pause sync", pane.jMenuItem35.getText());
        screens.onEdt(() -> pane.jMenuItem35.doClick());
        assertEquals(SMP.STATUS_SYNC_PAUSED, pair().getSyncCompleteTime());
        assertEquals("Paused", text(pane.belongSMSTable, 0, 7));
        selectDest(0);
        assertEquals("Continue sync", pane.jMenuItem35.getText());
        screens.onEdt(() -> pane.jMenuItem35.doClick());
        assertEquals(SMP.STATUS_SYNC_NOT_COMPLETE, pair().getSyncCompleteTime());
        assertTrue(screens.messages.isEmpty());
    }

    @Test
    public void shutDownTargetLDThenSourceLDFromTheSMSMenu() throws Exception {
        selectSMS(0);
        selectDest(0);
        assertTrue(pane.jMenuItem38.isEnabled());
        screens.onEdt(() -> pane.jMenuItem38.doClick());
        // The array reports a drive as shut down only after half the operation time, 1 s here, so
        // the state is polled with waitFor.
        assertTrue(Screens.waitFor(() -> dd.getLd(1).realLD.getShutdownState() == 3));
        selectDest(0);
        assertFalse(pane.jMenuItem38.isEnabled());

        selectSMS(0);
        assertTrue(pane.jMenuItem14.isEnabled());
        screens.onEdt(() -> pane.jMenuItem14.doClick());
        assertTrue(Screens.waitFor(() -> dd.getLd(0).realLD.getShutdownState() == 3));
        assertEquals(2, screens.messages.size());
        assertEquals("The logical drive is shutting down.", screens.messages.get(1));
    }

    @Test
    public void shutdownPollingEndsWhenTheArrayIsGone() throws Exception {
        selectSMS(0);
        selectDest(0);
        screens.onEdt(() -> pane.jMenuItem38.doClick());
        // Closing the array while the shutdown is being polled checks that the pane's polling
        // workers end rather than loop on a dead link. The workers are told apart by their stack
        // text.
        screens.array.close();
        // no worker of the pane polls any more, but the one that waits to resume the info thread
        assertTrue(Screens.waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(t -> t.contains("SplitMirrorPane$") && t.contains(".construct(") && !t.contains("setContinue"))));
    }
}
