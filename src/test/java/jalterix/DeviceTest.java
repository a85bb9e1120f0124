/*
 * Tests Device against an ArrayAgent started for each test on a loopback port. They cover SMS
 * creation and mounting, a full SMP lifecycle, the reSync rules for a mapped target, record field
 * decoding, and how refused commands surface. @Before gives every test a fresh array and @After
 * closes it, so tests share no objects.
 */
package jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jalterix.data.EIObject;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ArrayAgent;

public class DeviceTest {
    ArrayAgent array;
    Device device;

    @Before
    public void connect() throws Exception {
        // start() returns the agent, so its port is known before the Device connects.
        array = new ArrayAgent(0, 1).start();
        device = new Device(InetAddress.getLoopbackAddress().getHostAddress(), array.getPort());
    }

    @After
    public void close() throws Exception {
        array.close();
    }

    static final long FREE_SAS = 0x1000000000000004L;

    /**
     * Creates an SMS with the trailing arguments 1, 4, 8 and polls up to 40 times at 100 ms, about
     * 4 seconds, for creation to end; it fails if the SMS is not mounted by then.
     */
    SMS createMounted(long sas, int ld, int part) throws Exception {
        SMS sms = device.createAndGetSMS(sas, ld, part, 1, 4, 8);
        // Right after the call the SMS is still being created: mount state 0, op text "Creating, "
        // and under 100 percent.
        assertEquals(0, sms.getMountState());
        assertEquals("Creating, ", sms.getOpString());
        assertTrue(sms.getCompletePercentage() < 100);
        // Each pass refreshes the record from the array before getCreateDeletState is checked
        // again.
        for (int i = 0; i < 40 && sms.getCreateDeletState() == 0; i++) {
            Thread.sleep(100);
            device.refreshEIObjectData(sms);
        }
        assertEquals("Mount succeeded, ", sms.getMountStateString());
        return sms;
    }

    void waitFor(SMP smp, boolean complete) throws Exception {
        // The same 4-second polling, after which the assert fails if the wanted state was not
        // reached.
        for (int i = 0; i < 40 && smp.syncComplete() != complete; i++) {
            Thread.sleep(100);
            device.refreshEIObjectData(smp);
        }
        assertEquals(complete, smp.syncComplete());
    }

    @Test
    public void splitMirrorPairLifecycle() throws Exception {
        SMS dst = createMounted(FREE_SAS, 2, 1);
        // The new SMS is already in the data manager's list 31 without an explicit refresh.
        assertTrue(device.dataManager.getEIObjects(31).contains(dst));
        SMS src = device.getSMSObject(0x2000000000000003L);
        SMP smp = device.createAndGetSMP(src.getSMSUid(), dst.getSMSUid());
        // The labels link each SMS to the pair by id. After a refresh the source reports the pair
        // only as source, the target only as target, and the target resolves the pair object.
        src.setLabel(dataServiceCode.preDefinedObjAttribute[0], "Source:" + smp.getSMPIdString());
        dst.setLabel(dataServiceCode.preDefinedObjAttribute[0], "Target:" + smp.getSMPIdString());
        device.refreshEIObjectData(src);
        device.refreshEIObjectData(dst);
        assertEquals(smp.getSMPIdString(), src.getSrcOfSMPId());
        assertEquals("", src.getDestOfSMPId());
        assertEquals(smp.getSMPIdString(), dst.getDestOfSMPId());
        assertEquals(smp, dst.getSMP());

        // Before any sync, reSync is refused but splitOff is allowed.
        assertFalse(smp.canDoOp("reSync"));
        assertTrue(smp.canDoOp("splitOff"));
        smp.startSync();
        device.refreshEIObjectData(smp);
        assertTrue(smp.syncIsInProgress());
        smp.pauseSync();
        device.refreshEIObjectData(smp);
        // A pause shows as STATUS_SYNC_PAUSED in the completion time. Continuing restores
        // STATUS_SYNC_NOT_COMPLETE until the sync ends.
        assertEquals(SMP.STATUS_SYNC_PAUSED, smp.getSyncCompleteTime());
        assertFalse(smp.syncComplete());
        smp.continueSync();
        device.refreshEIObjectData(smp);
        assertEquals(SMP.STATUS_SYNC_NOT_COMPLETE, smp.getSyncCompleteTime());
        waitFor(smp, true);
        assertFalse(smp.syncIsInProgress());
        assertEquals(100, smp.getSyncCompletePercentage());
        // Once the sync is complete at 100 percent, reSync is allowed.
        assertTrue(smp.canDoOp("reSync"));

        smp.splitOff();
        device.refreshEIObjectData(smp);
        // Splitting sets a split time, after which splitOff is refused.
        assertTrue(smp.getSplitTime() != SMP.STATUS_NOT_SPLIT);
        assertFalse(smp.canDoOp("splitOff"));

        // The pair is deleted before its target SMS; as the refusal test shows, an SMS that still
        // belongs to a pair cannot be deleted.
        smp.delMe();
        assertFalse(device.dataManager.getEIObjects(32).contains(smp));
        dst.delMe();
        assertNull(device.getSMSObject(dst.getSMSUid()));
    }

    @Test
    public void mappedDestinationRefusesReSyncUntilSynced() throws Exception {
        // Uses the first pair the array lists, whose target is mapped.
        SMP smp = (SMP) device.dataManager.getEIObjects(32).get(0);
        assertTrue(smp.isDestSMSMapped());
        assertTrue(smp.canDoOp("reSync"));
        smp.startSync();
        device.refreshEIObjectData(smp);
        // While a sync runs, reSync is refused.
        assertFalse(smp.canDoOp("reSync"));
        // the array no longer lists the target SMS
        device.dataManager.remove(31, smp.getDstSMSUid());
        // With the target gone from the data manager the pair reports it as unmapped, and reSync
        // is still refused.
        assertFalse(smp.isDestSMSMapped());
        assertFalse(smp.canDoOp("reSync"));
    }

    @Test
    public void recordFieldsGiveIdsAndPartitions() throws Exception {
        SMS sms = device.getSMSObject(0x2000000000000001L);
        // The id strings are the uids written as 16 hex digits.
        assertEquals("2000000000000001", sms.getSMSIdString());
        assertEquals("1000000000000001", sms.getSASIdString());
        assertEquals("0000100200000000", sms.getAffLogicalMediaIdString());
        assertEquals("00001002", sms.getPartitionTagString());
        assertEquals(1, sms.getPartitionIndex());
        assertEquals(1, sms.getDataBlockSize());
        assertEquals(1024, sms.getTotalNumOfDataBlocks());
        assertEquals("On-line, ", sms.getStatusString());
        assertEquals("", sms.getOpString());
        assertEquals(0, sms.getCompletePercentage());
        // Partition 1 matches this SMS and partition 2 does not, while -1 as the partition also
        // matches.
        assertTrue(sms.isSMSPartition(0, 1));
        assertFalse(sms.isSMSPartition(0, 2));
        assertTrue(sms.isSMSPartition(0, -1));
        SMP smp = sms.getSMP();
        assertEquals("3000000000000001", smp.getSMPIdString());
        assertEquals("2000000000000002", smp.getDstSMSIdString());
        // The pair's raw record is little-endian. The block counts are written at the offsets the
        // dsSMP.def layout gives, and the percentage is taken from them: 30000000 of 40000000 is
        // 75, even though 30000000 times 100 exceeds the int range.
        ByteBuffer rec = ByteBuffer.wrap(smp.source).order(ByteOrder.LITTLE_ENDIAN);
        rec.putInt(EIObject.layout("dsSMP.def").get("Totalnumberofdatablockstosync")[0], 40000000);
        rec.putInt(EIObject.layout("dsSMP.def").get("Numberofdatablocksalreadysync")[0], 30000000);
        assertEquals(75, smp.getSyncCompletePercentage());

        SMS onVolume = createMounted(FREE_SAS, 0x10, 1);
        // An SMS on drive 0x10 reports its drive id as "10".
        assertEquals("10", onVolume.getLdLvIdString());
        assertEquals(1, onVolume.getPartitionIndex());
        assertEquals(2, onVolume.getDataBlockSize());
    }

    @Test
    public void refusalsBecomeEIExceptionsAndObjectsStay() throws Exception {
        SMS paired = device.getSMSObject(0x2000000000000001L);
        try {
            // Deleting an SMS that belongs to a pair is refused with status 0x22, and the SMS
            // stays listed.
            paired.delMe();
            throw new AssertionError("deleted an SMS of a pair");
        } catch (EIException e) {
            assertEquals(0x22, e.status);
        }
        assertTrue(device.dataManager.getEIObjects(31).contains(paired));
        try {
            // Creating on partition 7 of drive 0 is refused. The SMS count stays at 3, so a failed
            // create adds nothing to the data manager.
            device.createAndGetSMS(FREE_SAS, 0, 7, 0, 4, 8);
            throw new AssertionError("made an SMS on a missing partition");
        } catch (EIException e) {
            assertEquals(3, device.dataManager.getEIObjects(31).size());
        }
    }
}
