/*
 * Drives snapshot, mirror and volume-copy jobs against a storage device reached through an agent
 * on localhost port 58632, keeping each job's state in its public fields between calls.
 * makeSnapshot and makeSnapshot2 parse a "_"-separated descriptor and fill parallel per-set arrays
 * (one slot, or one per schedule of a group). They then either take a VSS snapshot or activate a
 * snapshot image (BAT) on the array while the set's host disk is locked. The single-set array path
 * also maps the new image to a free LUN, waits for the host to see it and gives it a drive letter,
 * returning a rewritten backup path that close later tears down. makeMirror issues sync, split or
 * copy commands chosen by schedule type, snapshot_close prunes old images of one set, and progress
 * and failures go to the server's event manager.
 */
package wellano;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.data.SnapVss;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import org.apache.log4j.Logger;

import tool.Tool;

public class SnapshotHandle {
	static Logger log = Logger.getLogger("ndmp_log");

	Server server;
	/**
	 * Job descriptor split on "_": the leading text selects the path by substring, element 1 is
	 * the device id (the volume name for VSS), and in the single-set array path element 2 is the
	 * decimal BAS id, so "agent_3_100" targets device 3 and BAS 100.
	 */
	String snapshot_str;
	static int[][] cfg_pages = {
		{0x00,0,0x60},
		{0x01,8,0x6c},
		{0x06,1,0x18}
	};

	/**
	 * Position 0 is the schedule passed in; later positions hold the group's other schedules in
	 * the order the schedule thread returned them, lining up index by index with the snap_*
	 * arrays.
	 */
	public Schedule[] schedules;

	/**
	 * Where the image was mapped on the array (channel, SCSI id, LUN); -1 until makeSnapshot_EI
	 * finds a slot, and read by close to remove that mapping.
	 */
	int map_logicalChl = -1,map_scsiid = -1,map_lunNo = -1;

	/**
	 * Parallel per-set arrays indexed like schedules: BAS id, the image id taken, its SAS id, the
	 * image's raw record, and the raw records of every image belonging to that set.
	 */
	public long[] snap_bas_id;
	public long[] snap_bat_id;
	public long[] snap_sas_id;
	public byte[][] snap_bat_data;
	/**
	 * Cleared by makeSnapshot_EI2 when a set reaches the image limit; snapshot_close then skips
	 * creating a replacement empty image for it.
	 */
	public boolean[] createNewBAT;
	public ArrayList[] belongBATs;

	/**
	 * Source SMS and SMP ids come from the schedule's password field, the destination SMS id from
	 * the SMP record; mirror_smp_data holds 17 four-byte words of that record.
	 */
	public long mirror_src_sms_id;
	public long mirror_dst_sms_id;
	public long mirror_smp_id;
	public byte[] mirror_smp_data;

	public Device device;
	String snap_volName;
	SnapVss snapVss;
	Agent agent;

	/**
	 * Milliseconds since the epoch of the last action; the VSS path takes it from the snapshot
	 * itself, the other paths from the local clock once the work is done.
	 */
	public long snapshot_time;
	public String new_backup_path;
	public SnapshotHandle(Server server) {
		this.server = server;
	}

	/**
	 * Resets the mapping fields and sizes each per-set array to one slot, then dispatches on
	 * snapshot_str; "agent" is tested first, so a string containing both words takes the array
	 * path, and a string with neither returns null without contacting anything.
	 */
	public String makeSnapshot(String snapshot_str,String backup_path) throws Exception {
		map_logicalChl = -1;
		map_scsiid = -1;
		map_lunNo = -1;

		this.snapshot_str = snapshot_str;
		snap_bas_id = new long[1];
		snap_bat_id = new long[1];
		snap_sas_id = new long[1];
		snap_bat_data = new byte[1][];
		belongBATs = new ArrayList[1];


		if (snapshot_str.indexOf("agent")>=0) {
			return makeSnapshot_EI(backup_path);
		} else if (snapshot_str.indexOf("vss")>=0) {
			return makeSnapshot_VSS(backup_path);
		}

		return null;
	}

	/**
	 * Splits the schedule's password on "+" into source SMS id and SMP id, both decimal ("12+34"
	 * gives 12 and 34), then places this schedule first and its group's follow-on schedules after
	 * it; makeMirror_EI reads their every_time as wait times.
	 */
	public void makeMirror(String snapshot_str,Schedule schedule) throws Exception {

		this.snapshot_str = snapshot_str;

		String[] idstr = schedule.targetAuth.pwd.split("[+]");
		mirror_src_sms_id = Long.parseLong(idstr[0]);
		mirror_smp_id = Long.parseLong(idstr[1]);
		mirror_smp_data = new byte[17*4];


		ArrayList groupSches = server.scheduleThread.getMirrorThenSchedules(schedule.group);

		schedules = new Schedule[groupSches.size()+1];
		for (int i = 0 ; i < groupSches.size()+ 1 ; ++i ) {
			if (i == 0) {
				schedules[0] = schedule;
			} else {
				Schedule gsche = (Schedule)groupSches.get(i-1);
				schedules[i] = gsche;
			}
		}

		makeMirror_EI();
	}

	/**
	 * Group variant: every per-set array gets one slot per group member plus this schedule, each
	 * BAS id is parsed as a decimal number from that schedule's password field, and every set
	 * starts out allowed a new empty image. Only "agent" descriptors go on to take a snapshot.
	 */
	public void makeSnapshot2(String snapshot_str,Schedule schedule) throws Exception {
		ArrayList groupSches = server.scheduleThread.getMultiCreateSchedules(schedule.group);

		snap_bas_id = new long[groupSches.size()+1];
		snap_bat_id = new long[groupSches.size()+1];
		snap_sas_id = new long[groupSches.size()+1];
		snap_bat_data = new byte[groupSches.size()+1][];
		belongBATs = new ArrayList[groupSches.size()+1];
		createNewBAT = new boolean[groupSches.size()+1];
		schedules = new Schedule[groupSches.size()+1];

		for (int i = 0 ; i < groupSches.size()+ 1 ; ++i ) {
			createNewBAT[i] = true;
			if (i == 0) {
				snap_bas_id[0] = Long.parseLong(schedule.targetAuth.pwd);
				schedules[0] = schedule;
			} else {
				Schedule gsche = (Schedule)groupSches.get(i-1);
				schedules[i] = gsche;
				snap_bas_id[i] = Long.parseLong(gsche.targetAuth.pwd);
			}
		}

		this.snapshot_str = snapshot_str;
		if (snapshot_str.indexOf("agent")>=0) {
			makeSnapshot_EI2();
		}

	}

	/**
	 * Logs in to the local agent and creates a VSS snapshot of the volume named by element 1 of
	 * snapshot_str; agent and snapVss are kept so close can delete the snapshot.
	 */
	public String makeSnapshot_VSS(String backup_path) throws AgentException,EIException,IOException,SnapshotException {
		agent = new Agent("localhost",58632,(byte)4,false);
		agent.setIOTimeout(4);
		agent.login();


		String[] para = snapshot_str.split("_");
		String volName = para[1];


		SnapshotCmd snap = new SnapshotCmd(agent);

		snapVss = snap.vssCreateSnap(volName,null);
		snapshot_time = snapVss.getCreateTimeStamp();

		log.debug("new snapshot vol:" + snapVss.exposeName);

		// Moves the path onto the exposed snapshot drive and appends the original letter in
		// braces: backup_path "C:\data" with an exposed name starting with F gives
		// "F:\data{0,1,C}". Only the first character of each string is used.
		char new_char = snapVss.exposeName.charAt(0);
		new_backup_path = new_char+backup_path.substring(1) + "{0,1," + backup_path.substring(0,1) + "}";
		log.debug("new backup path:" + new_backup_path);

		return new_backup_path;
	}

	/**
	 * Single-set array snapshot: reads the set's record, checks image limits, picks or creates an
	 * empty image, activates it with the host disk locked, then maps it to a free LUN, waits for
	 * the host to see the volume and assigns its matching partition a drive letter. Each step
	 * needs the one before it, and every failure is thrown.
	 */
	public String makeSnapshot_EI(String backup_path) throws AgentException,EIException,IOException,SnapshotException {
		String[] para = snapshot_str.split("_");
		int device_id = Integer.parseInt(para[1]);
		snap_bas_id[0] = Long.parseLong(para[2]);

		device = new Device("localhost",58632,device_id,device_id,(byte)8,false,true);

		device.getAgent().setIOTimeout(4);
		device.initObjInterfaceIdentifierCode();

		// Global attributes: element 0 turns purge-id handling on when it equals 2, and element 1
		// is the per-set limit compared against both the active and the total image counts.
		HashMap globalVal = device.dataManager.getEIObjectsInMap(24);

		SnapshotCmd snap = new SnapshotCmd(device.getAgent());

		int purge_id = 0;

		// In the set's raw record the long at offset 0 is its SAS id and the ints at offsets 28
		// and 32 are the LD/LV id and tag used to find its disk on the host.
		byte[] bas_data = device.getBASData_raw(0,snap_bas_id[0]);
		snap_sas_id[0] = Tool.getLong(bas_data,0,8);

		int bas_ld_id = Tool.getInt(bas_data,28,4);
		int bas_ld_tag = Tool.getInt(bas_data,32,4);


		// With purge ids in use, a set that has none gets an empty prune-only backup schedule and
		// is queried again; a second negative result aborts. Otherwise purge_id stays 0 when
		// passed to setBASActive.
		if (Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[0]).toString()) == 2) {
			purge_id = device.getBASPurgeID_raw(snap_sas_id[0],snap_bas_id[0]);
			if (purge_id < 0) {
				//create default prune empty backup schedule
				BackupSchedule backup = BackupSchedule.createEmpty();
				backup.setPruneOnly(4233600,0);
				device.setBackupSchedule_raw(snap_sas_id[0],snap_bas_id[0],backup);
			}

			purge_id = device.getBASPurgeID_raw(snap_sas_id[0],snap_bas_id[0]);
			if (purge_id < 0 ) {
				log.debug("Can't get purge_id for BAS:0x" + Long.toHexString(snap_bas_id[0]));
				throw new SnapshotException("Can't get purge_id for BAS:0x" + Long.toHexString(snap_bas_id[0]));
			}
		}

		belongBATs[0] = device.GatherBATs_raw(snap_sas_id[0],snap_bas_id[0]);
		// batCount[0] is the number of images and batCount[1] how many are active; reaching the
		// limit with active images aborts before anything on the array is changed.
		int[] batCount = BASHasBATACount_raw(0);

		if (batCount[1] >= Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[1]).toString())) {
			log.debug("BAS:0x" + Long.toHexString(snap_bas_id[0]) + " has reached MAX Actived Snapshot images:" + batCount[1]);

			throw new SnapshotException("Snapshot Set:0x" + Long.toHexString(snap_bas_id[0]) + " has reached MAX Actived Snapshot images:" + batCount[1]);
		}

		//pick up a empty BAT,if no empty BAT ,then create a BAT with 0
		if ((snap_bat_id[0] = BASHasEmptyBAT_raw(0)) == 0) {
			if (batCount[0] >= Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[1]).toString())) {
				try {
					long idx = server.evtMgr.issueEvent(3,
							"Snapshot Set:0x" + Long.toHexString(snap_bas_id[0]) + " has reached MAX Snapshot images:" + batCount[0]
							);
					server.issueNewEvent(idx);
				} catch (Exception xe) {}
				throw new SnapshotException("Snapshot Set:0x" + Long.toHexString(snap_bas_id[0]) + " has reached MAX Snapshot images:" + batCount[0]);
			}

			// Status 1 is retried every 3.5 s with no upper bound; any other status propagates.
			// The new image id is the long at offset 16 of the returned record.
			while (true) {
				try {
					snap_bat_id[0] = Tool.getLong(device.createAndGetBAT_raw(snap_bas_id[0],0),16,8);
				} catch (EIException e) {
					if (e.status == 1) { //busy
						try {
							Thread.currentThread().sleep(3500);
						} catch (InterruptedException e1) {

						}
						continue;
					} else {
						throw e;
					}
				}
				log.debug("create new batid:" + Long.toHexString(snap_bat_id[0]));
				break;
			}
		}

		SnapVol disk_bas = null;

		//try to find the specified BAS disk on this host
		for (Iterator i = snap.getVols().iterator();i.hasNext();) {
			SnapVol disk = (SnapVol)i.next();

			// The host disk must match both LD/LV id and partition tag; without a match the disk
			// cannot be locked, so the method aborts.
			if (disk.getLdLvId() == bas_ld_id && disk.getPartTag() == bas_ld_tag) {
				disk_bas = disk;
				break;
			}

		}

		if (disk_bas == null) {
			throw new IOException("Can't find BAS disk on host");
		}

		// handles from the mode-1 host LUN lock must be handed back to unLockHostLunByDisk in the
		// finally block below.
		byte[] handles = null;
		try {
			boolean retry;
			do {
				retry = false;
				try {
					handles = snap.lockHostLunByDisk(bas_ld_id,bas_ld_tag,disk_bas.getPhysicalDiskNum(),1);
				} catch (SnapshotException e) {
					String msg = null;

					// The low 16 bits of the status pick the case: 0xfffc sleeps 5 s and retries
					// (continue in a do-while jumps to the test, which sees retry set), while the
					// other listed codes only add a log line before the exception is rethrown, as
					// happens for any unlisted code.
					if ((e.status & 0xffff) == 0xfffe) {
						msg = " Lock Failed(maybe filter not installed well)";
					} else if ((e.status & 0xffff) == 0xfffd) {
						msg = " Flush Failed";
					} else if ((e.status & 0xffff) == 0xfffb) {
						msg = " Flush Timeout";

					} else if ((e.status & 0xffff) == 0xfffc) {
						try {
							log.debug("lockHostLunByBAS wait and retry...");
							Thread.currentThread().sleep(5000);
							retry = true;
							continue;
						} catch (Exception xe) {}
					}

					if (msg != null) {
						log.debug("Snapshot Set:0x" + Long.toHexString(snap_bas_id[0]) + msg);
					}


					throw e;
				}
			} while (retry);


			// A null result with no exception aborts; the finally block then skips the unlock
			// because there are no handles to pass.
			if (handles == null) {
				log.debug("lock basid:" + Long.toHexString(snap_bas_id[0]) + " failed on vol not init");
				throw new IOException("lock basid:" + Long.toHexString(snap_bas_id[0]) + " failed on vol not init");
			} else {
				log.debug("lock basid:" + Long.toHexString(snap_bas_id[0]) + " handles:" + handles.length);
			}

			log.debug("INactive batid");
			// Activation runs while the disk is locked; the returned id replaces the empty image
			// id chosen above and is the one mapped, read back and later deleted by close.
			snap_bat_id[0] = device.setBASActive(snap_sas_id[0],snap_bas_id[0],0,purge_id);
			log.debug("OUTactive batid:" + Long.toHexString(snap_bat_id[0]));
		} finally {
				// Runs even when activation fails; an unlock error is logged and rethrown,
				// replacing any exception already in flight.
				try {
					if (handles != null) {
						snap.unLockHostLunByDisk(bas_ld_id,bas_ld_tag,disk_bas.getPhysicalDiskNum(),handles);
						log.debug("unlock basid:" + Long.toHexString(snap_bas_id[0]));
					}
				} catch (SnapshotException e) {
					String msg = null;
					if ((e.status & 0xffff) == 0xfffb) {
						msg = " UnLock Flush Timeout";

					}

					if (msg != null) {
						log.debug("Snapshot Set:0x" + Long.toHexString(snap_bas_id[0]) + msg);
					}

					throw e;
				}
		}

		snapshot_time = new Date().getTime();

		// Kept for close, which deletes the image by passing this raw record.
		snap_bat_data[0] = device.getBATData_raw(snap_sas_id[0],snap_bas_id[0],snap_bat_id[0]);

		// The image goes on the same physical channel and SCSI id as the set's host disk.
		map_logicalChl = disk_bas.getPhysicalChlNo();
		map_scsiid = disk_bas.getScsiId();

		//find a unused lun on the logicalchl
		byte[] map_chl_data = device.getChannelData_raw(map_logicalChl,2);
		// Byte 6 of channel page 2 gives the LUN count; the search runs downward and takes the
		// highest LUN with no host mapping, so a count of 32 tries 31 first. A count of 0 leaves
		// map_lunNo at -1, which aborts below.
		int max_lun_count = Tool.getInt(map_chl_data,6,1);

		for (int i = max_lun_count-1 ; i >=0 ; --i) {
			if (device.getHostLun_1(map_logicalChl,map_scsiid,i).size() == 0) {
				map_lunNo = i;
				break;
			}
		}
		log.debug("BAT will map on logicalchl:" + map_logicalChl + " map_scsiid:" + map_scsiid + " map_lunNo:" + map_lunNo);

		if (map_logicalChl == -1 || map_lunNo == -1) {
			throw new IOException("Can't find available lun slot");
		}
		//map the BAT on the same channel,scsiid slot
		device.addSnapshotLunFilter(map_logicalChl,map_scsiid,map_lunNo,0,0,snap_bat_id[0],"ffffffffffffffff","0000000000000000",null);

		int bas_part_index = -1;
		// The partition is found by comparing the backup path's first character,
		// case-insensitively, with each partition's drive letter on the set disk; the same index
		// is then looked up on the image disk.
		String drvLetter = backup_path.charAt(0)+"";


		//find the index of the partition on BAS disk and the bat disk must be the same index
		ArrayList parts_bas = snap.getParts(disk_bas);
		for (int j = 0 ; j < parts_bas.size();++j) {
			SnapPart part = (SnapPart)parts_bas.get(j);
			if (drvLetter.equalsIgnoreCase(part.getDrvLetter()+"")) {
				log.debug("bas drvLetter:" + part.getDrvLetter());
				bas_part_index = j;
				break;
			}
		}

		if (bas_part_index == -1) {
			throw new IOException("Can't find available vol partition index");
		}

		// Up to 20 rounds of bus rescan plus a 1.5 s wait, looking for a volume whose unique id
		// equals the activated image id. A failed volume listing continues before the counter is
		// decremented, so it does not use up a round.
		int retry = 20;
		//rescan the bus until the volume of the mapped BAT shows up
		SnapVol disk_bat = null;
		while (disk_bat == null && retry > 0) {
			log.debug("start rescan bus");

			device.getAgent().scanScsiBus();

				try {
					Thread.currentThread().sleep(1500);
				} catch (Exception e) {
				}

			ArrayList volList = null;

			try {
				volList = snap.getVols();
			} catch (SnapshotException e) {
				continue;
			}

			for (Iterator i = volList.iterator();i.hasNext();) {
				SnapVol disk = (SnapVol)i.next();
				log.debug("scan snap vol uid:" + Long.toHexString(disk.getUId()));
				if (disk.getUId() == snap_bat_id[0]) {
					disk_bat = disk;
					break;
				}
			}
			retry-- ;
		}

		if (disk_bat == null) {
			throw new IOException("Can't find new map BAT SnapVolume");
		}

		log.debug("bas disk: " + disk_bas + " find the new map BAT disk: " + disk_bat);
		log.debug("original path:" + backup_path);

		//find the volume name of the assigned BAT partition -> to assign new drive letter
		ArrayList parts_bat = snap.getParts(disk_bat);
		SnapPart new_part = (SnapPart)parts_bat.get(bas_part_index);
		this.snap_volName = new_part.getVolumeName();
		char new_char = snap.assignDrv((char)0,new_part.getVolumeName());
		log.debug("BAT match volumeName:" + new_part.getVolumeName() + " drv letter:" + new_char);

		new_backup_path = new_char+backup_path.substring(1) + "{0,1," + backup_path.substring(0,1) + "}";
		log.debug("new backup path:" + new_backup_path);

		return new_backup_path;
	}

	private int get_BAS_prune_id(BAS bas) {
		try {
			bas.backups.clear();
			bas.backups.addAll(device.getBackupSchedule(bas));

			return ((BackupSchedule)bas.backups.get(0)).uid;
		} catch (Exception e) {
			log.debug("",e);
		}

		return 0;
	}

	private void check_BAS_fatal(long bas_id,BAS bas) throws IOException {
		//1.check the LD/LV of the BAS
		if (checkldlv_fatal(bas.getLdLvId())) {
			try {
				long idx = server.evtMgr.issueEvent(3,
						(schedules==null||schedules.length<=0||schedules[0]==null?"":"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name)
						+ " Snapshot Set:" + Long.toHexString(bas_id) + " is Fatal Failed");
				server.issueNewEvent(idx);
			} catch (Exception e) {
				log.debug("",e);
			}
			throw new IOException("Snapshot Set:" + Long.toHexString(bas_id) + " is Fatal Failed");
		}

		//2.check the media extents of the SAS the BAS belongs to
		for (Iterator i = device.dataManager.getEIObjects(20).iterator();i.hasNext();) {
			SAS sas = (SAS)i.next();
			if (sas.getSASUid() != bas.getSASUid()) {
				continue;
			}

			for (Iterator j = sas.getBelongMediaExtent().iterator();j.hasNext();) {
				SASMediaExtent media = (SASMediaExtent)j.next();

				if (checkldlv_fatal(media.getLdLvId())) {
					try {
						long idx = server.evtMgr.issueEvent(3,
								(schedules==null||schedules.length<=0||schedules[0]==null?"":"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name)
								+ " DataService Container:" + Long.toHexString(sas.getSASUid()) + " is Fatal Failed");
						server.issueNewEvent(idx);
					} catch (Exception e) {
						log.debug("",e);
					}
					throw new IOException("Snapshot Container:" + Long.toHexString(sas.getSASUid()) + " is Fatal Failed");
				}
			}
			break;
		}

	}

	private boolean checkldlv_fatal(int ldlvid) {
		LogicalDrive ld = null;
		LogicalVolume lv = null;

		if ((ld = device.getLogicalDriveObject(ldlvid)) != null) {
			if (ld.isFatalFail()) {
				return true;
			}
		} else if ((lv = device.getLogicalVolumeObject(ldlvid))!= null) {
			if (lv.isFatalFail()) {
				return true;
			}
		}

		//---- Can't find Source BAS LDLV from Array ----//
		if (ld == null && lv == null) {
			try {
				long idx = server.evtMgr.issueEvent(3,
						(schedules==null||schedules.length<=0||schedules[0]==null?"":"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name)
						+ " Can't find LD/LV ID:" + Long.toHexString(ldlvid));
				server.issueNewEvent(idx);
			} catch (Exception e) {
				log.debug("",e);
			}
			return true;
		}

		return false;
	}

	/**
	 * Group snapshot: a first pass reads and checks every set and finds its host disk, then all
	 * disks are locked, one image per set is activated, the disks are unlocked and the new images
	 * are labelled. Because the checks finish before any lock, a set over its limit aborts the
	 * whole group before anything is activated.
	 */
	public void makeSnapshot_EI2() throws AgentException,EIException,IOException,SnapshotException {
		String[] para = snapshot_str.split("_");
		int device_id = Integer.parseInt(para[1]);

		device = new Device("localhost",58632,device_id,device_id,(byte)8,false,true);

		device.getAgent().setIOTimeout(4);
		device.initObjInterfaceIdentifierCode();

		HashMap globalVal = device.dataManager.getEIObjectsInMap(24);

		SnapshotCmd snap = new SnapshotCmd(device.getAgent());

		// Per-set data collected in the first pass for the locking pass, indexed like snap_bas_id.
		int[] purge_id =new int[snap_bas_id.length];
		int[] bas_ld_id =new int[snap_bas_id.length];
		int[] bas_ld_tag =new int[snap_bas_id.length];
		SnapVol[] disk_bas = new SnapVol[snap_bas_id.length];


		for (int i = 0 ; i < snap_bas_id.length ; ++i) {
			byte[] bas_data = device.getBASData_raw(0,snap_bas_id[i]);
			snap_sas_id[i] = Tool.getLong(bas_data,0,8);

			bas_ld_id[i] = Tool.getInt(bas_data,28,4);
			bas_ld_tag[i] = Tool.getInt(bas_data,32,4);

			if (Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[0]).toString()) == 2) {
				purge_id[i] = device.getBASPurgeID_raw(snap_sas_id[i],snap_bas_id[i]);
				if (purge_id[i] < 0) {
					//create default prune empty backup schedule
					BackupSchedule backup = BackupSchedule.createEmpty();
					backup.setPruneOnly(4233600,0);
					device.setBackupSchedule_raw(snap_sas_id[i],snap_bas_id[i],backup);
				}

				purge_id[i] = device.getBASPurgeID_raw(snap_sas_id[i],snap_bas_id[i]);
				if (purge_id[i] < 0 ) {
					log.debug("Can't get purge_id for BAS:0x" + Long.toHexString(snap_bas_id[i]));

					throw new SnapshotException("Can't get purge_id for BAS:0x" + Long.toHexString(snap_bas_id[i]));
				}
			}

			belongBATs[i] = device.GatherBATs_raw(snap_sas_id[i],snap_bas_id[i]);

			// Collects, as decimal strings, the ids of this set's images whose first label equals
			// the group number in hex, and these replace the schedule's task list; an image whose
			// label can't be read is logged and left out.
			ArrayList tmp = new ArrayList();

			for (Iterator iii = belongBATs[i].iterator(); iii.hasNext();) {
				byte[] batdata = (byte[])iii.next();

				long batid = Tool.getLong(batdata, 16, 8);
				try {
					String n = device.getBATLabel_raw(snap_sas_id[i], snap_bas_id[i], batid, true);

					if (n.equals(Long.toHexString(schedules[0].group))) {
						tmp.add(batid+"");
					}
				} catch (Exception xe) {
					log.debug("getBATLabel_raw error On BAT:" + Long.toHexString(batid),xe);
				}
			}

			schedules[i].tasks.clear();
			schedules[i].tasks.addAll(tmp);

			int[] batCount = BASHasBATACount_raw(i);

			// Active limit reached: the set is marked not to get a new empty image, an event is
			// raised and the whole group aborts.
			if (batCount[1] >= Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[1]).toString())) {
				log.debug("BAS:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Actived Snapshot images:" + batCount[1]);

				createNewBAT[i] = false;

				try {
					long idx = server.evtMgr.issueEvent(3,
							"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Actived Snapshot images:" + batCount[1]
							);
					server.issueNewEvent(idx);
				} catch (Exception xe) {}

				throw new SnapshotException("Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Actived Snapshot images:" + batCount[1]);
			} else {
				// Reaching the total limit only forbids creating images; the set may still use an
				// empty one it already has.
				if (batCount[0] >= Integer.parseInt(globalVal.get(dataServiceCode.GlobalAttribute[1]).toString())) {
					log.debug("BAS:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Snapshot images:" + batCount[0]);
					createNewBAT[i] = false;
				}

				//pick up a empty BAT,if no empty BAT ,then create a BAT with 0
				if (batCount[0] - batCount[1] < server.scheduleThread.getScheduleCountByBASID(snap_bas_id[i]) || (snap_bat_id[i] = BASHasEmptyBAT_raw(i)) == 0) {
					if (createNewBAT[i] == false) {
						try {
							long idx = server.evtMgr.issueEvent(3,
									"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Snapshot images:" + batCount[0]
									);
							server.issueNewEvent(idx);
						} catch (Exception xe) {}
						throw new SnapshotException("Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + " has reached MAX Snapshot images:" + batCount[0]);
					}

					while (true) {
						try {
							snap_bat_id[i] = Tool.getLong(device.createAndGetBAT_raw(snap_bas_id[i],0),16,8);
						} catch (EIException e) {
							if (e.status == 1) { //busy
								try {
									Thread.currentThread().sleep(3500);
								} catch (InterruptedException e1) {

								}
								continue;
							} else {
								throw e;
							}
						}
						log.debug("create new batid:" + Long.toHexString(snap_bat_id[i]));
						break;
					}
				}

				log.debug("bas_ld_id:" + Integer.toHexString(bas_ld_id[i])+" bas_ld_tag:" + bas_ld_tag[i]);

				//try to find the specified BAS disk on this host
				for (Iterator ite = snap.getVols().iterator();ite.hasNext();) {
					SnapVol disk = (SnapVol)ite.next();

					log.debug("snap.getVols() disk.getLdLvId:" + Integer.toHexString(disk.getLdLvId())+" disk.getPartTag:" + disk.getPartTag());

					if (disk.getLdLvId() == bas_ld_id[i] && disk.getPartTag() == bas_ld_tag[i]) {
						disk_bas[i] = disk;
						break;
					}
				}
			}
		}

		// One handle buffer per set, null where a set has no host disk or its lock returned
		// nothing.
		byte[][] handles = new byte[snap_bas_id.length][];

		// Registers every set's LD/LV id and tag with the schedule thread before any host lock;
		// the innermost finally below releases this registration.
		server.scheduleThread.lockLockVol(bas_ld_id,bas_ld_tag,this,((Rule)schedules[0].rules.get(0)).name);

		try {
			for (int i = 0 ; i < snap_bas_id.length ; ++i) {
				if (disk_bas[i] != null) {
					boolean retry;
					do {
						retry = false;
						try {
							log.debug("INlockHostLunByBAS basid:" + Long.toHexString(snap_bas_id[i]));
							handles[i] = snap.lockHostLunByDisk(bas_ld_id[i], bas_ld_tag[i], disk_bas[i].getPhysicalDiskNum(), 1);
							log.debug("OUTlockHostLunByBAS basid:" + Long.toHexString(snap_bas_id[i]));


						} catch (SnapshotException e) {
							String msg = null;

							// Same status handling as the single-set path, except that the listed
							// codes also raise an event; every non-retry case rethrows and aborts
							// the group, and the finally block then calls unlock for every set
							// that has a host disk.
							if ((e.status & 0xffff) == 0xfffe) {
								msg = " Lock Failed";
							} else if ((e.status & 0xffff) == 0xfffd) {
								msg = " Flush Failed";
							} else if ((e.status & 0xffff) == 0xfffb) {
								msg = " Flush Timeout";

							} else if ((e.status & 0xffff) == 0xfffc) {
								try {
									log.debug("lockHostLunByBAS wait and retry...");
									Thread.currentThread().sleep(5000);
									retry = true;
									continue;
								} catch (Exception xe) {}
							}

							if (msg != null) {
								log.debug("Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + msg);

								try {
									long idx = server.evtMgr.issueEvent(3,
											"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + msg
											);
									server.issueNewEvent(idx);
								} catch (Exception xe) {}
							}


							throw e;
						}
					} while (retry);


					if (handles[i] == null) {
						log.debug("lock basid:" + Long.toHexString(snap_bas_id[i]) + " failed on vol not init");
					} else {
						log.debug("lock basid:" + Long.toHexString(snap_bas_id[i]) + " handles:" + handles[i].length);
					}
				}
			}

			// Activation starts only after every disk has been locked, so all images of the group
			// are taken inside one locked window; each returned id replaces the one chosen
			// earlier.
			for (int i = 0 ;i < snap_bas_id.length ; ++i) {
				log.debug("INactive batid");
				snap_bat_id[i] = device.setBASActive(snap_sas_id[i],snap_bas_id[i],0,purge_id[i]);
				log.debug("OUTactive batid:" + Long.toHexString(snap_bat_id[i]));

				try {
						long idx = server.evtMgr.issueEvent(1,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + " Take Snapshot:0x" + Long.toHexString(snap_bat_id[i])
								);
						server.issueNewEvent(idx);
					} catch (Exception e) {
						log.debug("",e);
					}
			}
		} finally {
			try {
				for (int i = 0 ; i < snap_bas_id.length ; ++i) {
					if (disk_bas[i] != null) {

						try {
							// A set with a disk but no handles is still unlocked, using a 4-byte
							// buffer. Unlock errors are logged, and an event raised for 0xfffb,
							// but not rethrown, so the remaining sets are still unlocked.
							if (handles[i] == null) handles[i] = new byte[4];
							log.debug("INUnlockHostLunByBAS basid:" + Long.toHexString(snap_bas_id[i]));
							snap.unLockHostLunByDisk(bas_ld_id[i], bas_ld_tag[i], disk_bas[i].getPhysicalDiskNum(), handles[i]);
							log.debug("OUTUnlockHostLunByBAS basid:" + Long.toHexString(snap_bas_id[i]));
						} catch (SnapshotException e) {
							String msg = null;
							if ((e.status & 0xffff) == 0xfffb) {
								msg = " UnLock Flush Timeout";

							}

							if (msg != null) {
								log.debug("Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + msg);

								try {
									long idx = server.evtMgr.issueEvent(3,
											"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[i]) + msg
											);
									server.issueNewEvent(idx);
								} catch (Exception xe) {}


							}
						}

					}
				}
			} finally {
				server.scheduleThread.unLockLockVol(bas_ld_id,bas_ld_tag,this,((Rule)schedules[0].rules.get(0)).name);

			}
		}

		// Each image gets the group number in hex as its first label, which the label filter above
		// matches on later runs, and the rule name as its second; its record joins belongBATs and
		// its id the schedule's tasks, where snapshot_close finds them.
		snapshot_time = new Date().getTime();

		for (int i = 0; i < snap_bas_id.length; ++i) {
			device.setBATLabel_raw(snap_sas_id[i], snap_bas_id[i], snap_bat_id[i], true, Long.toHexString(schedules[0].group));
			device.setBATLabel_raw(snap_sas_id[i], snap_bas_id[i], snap_bat_id[i], false, ((Rule)schedules[0].rules.get(0)).name);
				snap_bat_data[i] = device.getBATData_raw(snap_sas_id[i], snap_bas_id[i], snap_bat_id[i]);
				belongBATs[i].add(snap_bat_data[i]);
				schedules[i].tasks.add(snap_bat_id[i] + "");
		}
	}
	/**
	 * Reads the SMP record into a buffer 24 bytes longer than smpdata, checks that the long at
	 * offset 52 equals the requested id, and copies everything after the first 24 bytes into
	 * smpdata; the 68-byte mirror_smp_data uses a 92-byte buffer. A mismatch throws before smpdata
	 * is touched.
	 */
	private void updateSMPData(Device device, long srcSMSUid, long SMPUid,byte[] smpdata) throws AgentException, SnapshotException , EIException {
		byte[] rc = new byte[24+smpdata.length];

		device.getSMPData(0,srcSMSUid,SMPUid, rc);
		if (Tool.getLong(rc,52,8) != SMPUid) {
			log.debug("updateSMPData smp id:0x" + Long.toHexString(SMPUid) + " parameter id error:0x" + Long.toHexString(Tool.getLong(rc,52,8)));
			throw new SnapshotException("SMP ID:0x" + Long.toHexString(SMPUid) + " Get Parameter Error!");
		}

		System.arraycopy(rc, 24, smpdata, 0, smpdata.length);
	}

	/**
	 * Refreshes the SMP record, derives the destination SMS id and the source disk, then acts on
	 * the first schedule's type (start sync, split or volume copy), timed by the second schedule's
	 * every_time where there is one. Commands go through executeSMPCmd with code 6 and a
	 * mask/command pair, and split and copy are sent with the source disk locked.
	 */
	public void makeMirror_EI() throws AgentException,EIException,IOException,SnapshotException {
		String[] para = snapshot_str.split("_");
		int device_id = Integer.parseInt(para[1]);

		device = new Device("localhost",58632,device_id,device_id,(byte)8,false,true);

		device.getAgent().setIOTimeout(4);
		device.initObjInterfaceIdentifierCode();

		SnapshotCmd snap = new SnapshotCmd(device.getAgent());

		SnapVol disk_src_sms = null;
		byte[] handles = null;

		updateSMPData(device,mirror_src_sms_id,mirror_smp_id,mirror_smp_data);
		// Destination SMS id is the long at offset 16, word 4 of the SMP record.
		mirror_dst_sms_id = Tool.getLong(mirror_smp_data,4*4,8);


		byte[] mirror_sms_ouput = new byte[152];
		// Ints at offsets 52 and 56 of the 152-byte SMS record identify the source disk on the
		// host; with no match disk_src_sms stays null and commands are sent without locking.
		device.getSMSData(0,mirror_src_sms_id,mirror_sms_ouput);

		int sms_ld_id = Tool.getInt(mirror_sms_ouput,52,4);
		int sms_ld_tag = Tool.getInt(mirror_sms_ouput,56,4);

		log.debug("source sms_ld_id:0x" + Integer.toHexString(sms_ld_id) +" sms_ld_tag:" + sms_ld_tag);


		//try to find the specified SMS disk on this host
		for (Iterator ite = snap.getVols().iterator();ite.hasNext();) {
			SnapVol disk = (SnapVol)ite.next();

			log.debug("snap.getVols() disk.getLdLvId:" + Integer.toHexString(disk.getLdLvId())+" disk.getPartTag:" + disk.getPartTag());

			if (disk.getLdLvId() == sms_ld_id && disk.getPartTag() == sms_ld_tag) {
				disk_src_sms = disk;
				break;
			}
		}

		// Word 10 of the SMP record: non-zero lets the sync path start a sync, zero lets the split
		// path split.
		int split_time = Tool.getInt(mirror_smp_data,10*4,4);

		if (schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSYNC)) {
			//try start sync
			int op_mask = 0;
			int op_cmd = 0;

			// A sync (mask 2, command 2) is started when split_time is non-zero and either there
			// is no follow-on schedule or its every_time is non-zero.
			if (split_time != 0) {
				if (schedules.length == 1
					|| (schedules.length > 1
						&& ((Rule)schedules[1].rules.get(0)).every_time != 0))	{
						device.executeSMPCmd(0,mirror_src_sms_id,mirror_smp_id,6,2,2);

						try {
								long idx = server.evtMgr.issueEvent(4,
										"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Volume Mirror:0x" + Long.toHexString(mirror_smp_id) + " Start Sync"
										);
								server.issueNewEvent(idx);
							} catch (Exception xe) {}
				}
			}

			// The split uses mask/command 1, or 3 when every_time is 0; every_time above 0 sleeps
			// that many seconds first, and -1 polls the SMP record every 10 s until words 15 and
			// 16 are equal, with polling errors only logged. With a single schedule nothing
			// follows the optional sync start.
			op_mask = 1;
			op_cmd = 1;
			if (schedules.length > 1) {
				//-1 -> sync complete;0->splitnow;>0:wait every_time to split
				int wait_time = ((Rule)schedules[1].rules.get(0)).every_time;
				if (wait_time > 0) {
					try {
						log.debug("wait to split after time:" + wait_time);
						Thread.currentThread().sleep(wait_time * 1000);
					} catch (Exception e) {
						log.debug("",e);
					}
				} else if (wait_time == -1) {
					log.debug("wait to split after sync complete");
					try {
						updateSMPData(device,mirror_src_sms_id,mirror_smp_id,mirror_smp_data);

						while(Tool.getInt(mirror_smp_data,15*4,4) != Tool.getInt(mirror_smp_data,16*4,4)) {
							Thread.currentThread().sleep(10000);
							updateSMPData(device,mirror_src_sms_id,mirror_smp_id,mirror_smp_data);
						}

					} catch (Exception e) {
						log.debug("",e);
					}
				} else if (wait_time == 0) {
					//split now
					op_mask |= 2;
					op_cmd |= 2;
				}

				// Lock, command and event sit in the try; the finally unlocks only when a source
				// disk was found, matching lock_vol_mirror, which locks nothing without one.
				try {
					handles = lock_vol_mirror(snap,disk_src_sms,((Rule)schedules[0].rules.get(0)).name);

					device.executeSMPCmd(0,mirror_src_sms_id,mirror_smp_id,6,op_mask,op_cmd);

					try {
						long idx = server.evtMgr.issueEvent((wait_time==0?6:5),
									"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Volume Mirror:0x" + Long.toHexString(mirror_smp_id) + (wait_time==0?" Sync+Split":" Split"));
						server.issueNewEvent(idx);
					} catch (Exception xe) {}
				} finally {
					if (disk_src_sms != null) {
						unLock_vol_mirror(snap,disk_src_sms.getLdLvId(),disk_src_sms.getPartTag(),disk_src_sms.getPhysicalDiskNum(),handles,((Rule)schedules[0].rules.get(0)).name);
						log.debug("unlock src smsid:" + Long.toHexString(mirror_src_sms_id));
					}
				}
			}
		} else if (schedules[0].bu_type.equals(ScheduleThread.TYPE_STARTSPLIT)) {
			//try split

			if (split_time == 0) {
				// Split (mask 1, command 1) is sent only when split_time is 0.
				try {
					handles = lock_vol_mirror(snap,disk_src_sms,((Rule)schedules[0].rules.get(0)).name);
					device.executeSMPCmd(0,mirror_src_sms_id,mirror_smp_id,6,1,1);

					try {
						long idx = server.evtMgr.issueEvent(5,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Volume Mirror:0x" + Long.toHexString(mirror_smp_id) + " Split"
								);
						server.issueNewEvent(idx);
					} catch (Exception xe) {}

				} finally {
					if (disk_src_sms != null) {
						unLock_vol_mirror(snap,disk_src_sms.getLdLvId(),disk_src_sms.getPartTag(),disk_src_sms.getPhysicalDiskNum(),handles,((Rule)schedules[0].rules.get(0)).name);
						log.debug("unlock src smsid:" + Long.toHexString(mirror_src_sms_id));
					}
				}

			}
			// A follow-on schedule with every_time above 0 waits that many seconds and then starts
			// a sync; 0 or -1 does nothing on this path.
			if (schedules.length > 1) {
				int wait_time = ((Rule)schedules[1].rules.get(0)).every_time;
				if (wait_time > 0) {
					try {
						log.debug("wait to sync after time:" + wait_time);
						Thread.currentThread().sleep(wait_time * 1000);
					} catch (Exception e) {
						log.debug("",e);
					}

					device.executeSMPCmd(0,mirror_src_sms_id,mirror_smp_id,6,2,2);
					try {
						long idx = server.evtMgr.issueEvent(4,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Volume Mirror:0x" + Long.toHexString(mirror_smp_id) + " Start Sync"
								);
						server.issueNewEvent(idx);
					} catch (Exception xe) {}
				}
			}
		} else if (schedules[0].bu_type.equals(ScheduleThread.TYPE_VOLCOPY)) {
			// Volume copy is sent with mask and command 11 under the same lock-and-unlock pattern.
			try {
				handles = lock_vol_mirror(snap,disk_src_sms,((Rule)schedules[0].rules.get(0)).name);
				device.executeSMPCmd(0,mirror_src_sms_id,mirror_smp_id,6,11,11);

				try {
						long idx = server.evtMgr.issueEvent(8,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Volume Copy:0x" + Long.toHexString(mirror_smp_id) + " Start Copy"
								);
						server.issueNewEvent(idx);
				} catch (Exception xe) {}
			} finally {
				if (disk_src_sms != null) {
					unLock_vol_mirror(snap,disk_src_sms.getLdLvId(),disk_src_sms.getPartTag(),disk_src_sms.getPhysicalDiskNum(),handles,((Rule)schedules[0].rules.get(0)).name);
					log.debug("unlock src smsid:" + Long.toHexString(mirror_src_sms_id));
				}
			}
		}

		snapshot_time = new Date().getTime();
	}

	/**
	 * Returns null without locking when no source disk was found. Each attempt first registers the
	 * disk with the schedule thread, then takes a mode-3 host LUN lock; 0xfffc sleeps 5 s and
	 * tries again, and other errors raise an event for the listed codes and rethrow. A failure
	 * here leaves the registration in place for the caller's finally to release through
	 * unLock_vol_mirror.
	 */
	private byte[] lock_vol_mirror(SnapshotCmd snap,SnapVol disk_src_sms,String scheduleName) throws AgentException,IOException,SnapshotException {
		byte[] handles = null;
		if (disk_src_sms != null) {
			boolean retry;
			do {
				retry = false;
				try {
					server.scheduleThread.lockLockVol(disk_src_sms.getLdLvId(),disk_src_sms.getPartTag(),this,scheduleName);

					log.debug("INlockHostLunBySrcSMSid:" + Long.toHexString(mirror_src_sms_id));
					handles = snap.lockHostLunByDisk(disk_src_sms.getLdLvId(),disk_src_sms.getPartTag(),disk_src_sms.getPhysicalDiskNum(),3);
					log.debug("OUTlockHostLunBySrcSMSid:" + Long.toHexString(mirror_src_sms_id));
				} catch (SnapshotException e) {
					String msg = null;

					if ((e.status & 0xffff) == 0xfffe) {
						msg = " Lock Failed";
					} else if ((e.status & 0xffff) == 0xfffd) {
						msg = " Flush Failed";
					} else if ((e.status & 0xffff) == 0xfffb) {
						msg = " Flush Timeout";
					} else if ((e.status & 0xffff) == 0xfffc) {
						try {
							log.debug("lockHostLunBySMS wait and retry...");
							Thread.currentThread().sleep(5000);
							retry = true;
							continue;
						} catch (Exception xe) {}
					}

					if (msg != null) {
						log.debug("Src SMS:0x" + Long.toHexString(mirror_src_sms_id) + msg);

						try {
								long idx = server.evtMgr.issueEvent(7,
										"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Source Volume Set:0x" + Long.toHexString(mirror_src_sms_id) + msg
									);
								server.issueNewEvent(idx);
						} catch (Exception xe) {}
					}

					throw e;
				}
			} while (retry);


			if (handles == null) {
				log.debug("lock smsid:" + Long.toHexString(mirror_src_sms_id) + " failed on vol not init");
			} else {
				log.debug("lock smsid:" + Long.toHexString(mirror_src_sms_id) + " handles:" + handles.length);
			}
		}

		return handles;
	}

	/**
	 * Releases the host LUN lock, substituting a 4-byte buffer when no handles were obtained, then
	 * releases the schedule thread's registration in finally. Unlock errors are logged, with an
	 * event for 0xfffb, but not rethrown.
	 */
	private void unLock_vol_mirror(SnapshotCmd snap,int ld_id,int ld_tag,int diskNo,byte[] handles,String scheduleName) throws AgentException,IOException,SnapshotException {
		try {
			log.debug("INUnLockHostLunBySrcSMSid:" + Long.toHexString(mirror_src_sms_id));
			if (handles == null) handles = new byte[4];
			snap.unLockHostLunByDisk(ld_id,ld_tag,diskNo,handles);
			log.debug("OUTUnLockHostLunBySrcSMSid:" + Long.toHexString(mirror_src_sms_id));
		} catch (SnapshotException e) {
			String msg = null;
			if ((e.status & 0xffff) == 0xfffb) {
				msg = " UnLock Flush Timeout";

			}

			if (msg != null) {
				log.debug("Src SMS:0x" + Long.toHexString(mirror_src_sms_id) + msg);
				try {
					long idx = server.evtMgr.issueEvent(7,
							"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name +" Source Volume Set:0x" + Long.toHexString(mirror_src_sms_id) + msg
							);
					server.issueNewEvent(idx);
				} catch (Exception xe) {}
			}
		} finally {
			server.scheduleThread.unLockLockVol(ld_id,ld_tag,this,scheduleName);
		}
	}

	/**
	 * Deletes each pruned image record, retrying status 1 every 3.5 s; any other error is logged
	 * with a failure event and the loop moves on to the next record. Then, if the set is still
	 * allowed, one empty image is created for the next run, and a failure there is reported rather
	 * than thrown. Uses the device opened by an earlier snapshot call.
	 */
	public void snapshot_close(ArrayList prune_bats,int index) throws AgentException {
		//1.delete the pruned BATs 2.create a new empty BAT if allowed
		for (Iterator i = prune_bats.iterator(); i.hasNext();) {
			byte[] bat_data = (byte[])i.next();
			log.debug("IN deleteBAT:" + Long.toHexString(Tool.getLong(bat_data,16,8)));
			while (true) {
				try {
					device.deleteBAT_raw(bat_data);

					// tasks holds ids as decimal strings, so the id is converted the same way to
					// match.
					schedules[index].tasks.remove(Tool.getLong(bat_data, 16, 8)+"");

					try {
						long idx = server.evtMgr.issueEvent(2,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[index]) + " Del SI:0x" + Long.toHexString(Tool.getLong(bat_data,16,8)) + " Successful"
								);
						server.issueNewEvent(idx);
					} catch (Exception e) {
						log.debug("",e);
					}
				} catch (EIException e) {
					if (e.status == 1) { //busy
						try {
							Thread.currentThread().sleep(3500);
						} catch (InterruptedException e1) {

						}
						continue;

					} else {
						log.debug("",e);
					}

					try {
						long idx = server.evtMgr.issueEvent(3,
								"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[index]) + " Del SI:0x" + Long.toHexString(Tool.getLong(bat_data,16,8)) + " Failed"
								);
						server.issueNewEvent(idx);
					} catch (Exception ex) {
						log.debug("",ex);
					}
				}
				log.debug("OUT deleteBAT:" + Long.toHexString(Tool.getLong(bat_data,16,8)));

				break;
			}
		}

		if (createNewBAT[index]) {
			try {
				log.debug("Snapshot Set:0x"+Long.toHexString(snap_bas_id[index])+" Create new BAT");
				byte[] bat_data = null;
				while (true) {
					try {
						bat_data = device.createAndGetBAT_raw(snap_bas_id[index],0);
					} catch (EIException e) {
						if (e.status == 1) { //busy
							try {
								Thread.currentThread().sleep(3500);
							} catch (InterruptedException e1) {

							}
							continue;
						} else {
							throw e;
						}
					}

					log.debug("New empty BATid:" + Long.toHexString(Tool.getLong(bat_data,16,8)));

					break;
				}
			} catch (Exception e) {
				log.debug("",e);
				try {
					long idx = server.evtMgr.issueEvent(3,
							"Schedule Name:" + ((Rule)schedules[0].rules.get(0)).name + " Snapshot Set:0x" + Long.toHexString(snap_bas_id[index]) + " Create Snapshot Failed"
							);
					server.issueNewEvent(idx);
				} catch (Exception xe) {
					log.debug("",xe);
				}
			}
		}
	}
	/**
	 * Only descriptors containing "backupagent" undo the mapping: drive letter removed, volume
	 * locked (a failed lock leaves handle 0), dismounted, the LUN at map_* cleared, volume
	 * unlocked, image deleted with busy retry, bus rescanned. For VSS the snapshot is deleted.
	 * Errors are logged, then device and agent are each closed in their own try and set to null.
	 */
	public void close() {
		try {
			if (snapshot_str.indexOf("backupagent")>=0) {
				SnapshotCmd snap = new SnapshotCmd(device.getAgent());

				log.debug("remove drive letter");
				snap.removePath(this.snap_volName,null);

				int handle = 0;
				byte[] handles = null;
				try {

					log.debug("lock vol:" +this.snap_volName);
					handles = snap.lockVol(this.snap_volName,0,0,1);
					handle = Tool.getInt(handles,0,4);
				} catch (Exception e) {

				}
				log.debug("dismount vol:" +this.snap_volName);

				snap.dismount(this.snap_volName,handle);
				//remove the mapped lun

				log.debug("del new mapping chl:" + map_logicalChl +" scsiid:" + map_scsiid +" lunNo:" + map_lunNo);
				device.setHostLun(map_logicalChl,map_scsiid,map_lunNo,0,-1,0,0);

				try {
					log.debug("unlock vol:" +this.snap_volName);
					snap.unlockVol(this.snap_volName,0,0,handles);
				} catch (Exception e) {

				}

				log.debug("del snapshot bat IN:" + Long.toHexString(snap_bat_id[0]));
				while (true) {
					try {
						device.deleteBAT_raw(snap_bat_data[0]);
					} catch (EIException e) {
						if (e.status == 1) { //busy
							try {
								Thread.currentThread().sleep(3500);
							} catch (InterruptedException e1) {

							}
							continue;
						} else {
							throw e;
						}
					}
					log.debug("del snapshot bat OUT:" + Long.toHexString(snap_bat_id[0]));

					break;
				}

				log.debug("scan bus");
				device.getAgent().scanScsiBus();

			} else if (snapshot_str.indexOf("vss")>=0) {
				SnapshotCmd snap = new SnapshotCmd(agent);
				snap.vssDelSnap(snapVss);
			}
		} catch (Exception e) {
			log.debug("", e);
		} finally {
			try {
				device.close();
			} catch (Exception e) {}

			try {
				agent.close();
			} catch (Exception e) {}

			agent = null;
			device = null;
		}
	}

	//return int[]{count,actived}
	public int[] BASHasBATACount_raw(int index) {

		// A record counts as active when its int at offset 40 is non-zero; records with 0, 5 and 7
		// there give {3,2}, and an empty list gives {0,0}.
		int[] rc = new int[]{0,0};
		rc[0] = belongBATs[index].size();

		for (Iterator i = belongBATs[index].iterator();i.hasNext();) {
			byte[] rawData = (byte[])i.next();
			if (Tool.getInt(rawData,40,4) != 0) {
				rc[1]++;
			}
		}

		return rc;
	}

	//return BAT uid or 0 as no empty BAT has been found
	public long BASHasEmptyBAT_raw(int index) {
		// Scans in list order and returns the offset-16 id of the first record whose offset-40 int
		// is 0; returns 0 for an empty list or when every record is active.
		long BATUid = 0;
		for (Iterator i = belongBATs[index].iterator(); i.hasNext();) {
			byte[] rawData = (byte[])i.next();
			BATUid = Tool.getLong(rawData,16,8);
			if (Tool.getInt(rawData,40,4) == 0) {
				return BATUid;
			}
		}

		return 0;
	}
}
