/*
 * Holds the NDMP protocol constants as interface fields, which are implicitly public static final:
 * message types, error codes, states, reasons, bit flags, operation codes and file names. It also
 * has a small helper class that turns a mover pause reason into text. Error codes are multiples of
 * 0x10000, and NDMP_ERR_DESC lists their descriptions in the same order, so shifting a code right
 * by 16 gives its index. Flag groups use distinct powers of two so they can be OR-ed into one
 * mask. State, reason and operation groups are sequential values meant to be compared with ==.
 */
package xdr;

/**
 * xdr interface of the NDMP protocol
 */
public interface Ndmp {
	final static String DEF_ID = "root"; //$NON-NLS-1$
	final static String DEF_PWD = "ift"; //$NON-NLS-1$
	final static int ERROR_NO_DATA_DETECTED = 0x450;
	final static int ERROR_NO_MEDIA_IN_DRIVE = 0x458;
	final static int ERROR_END_OF_MEDIA = 0x44C;
	final static int ERROR_SETMARK_DETECTED = 0x44F;
	final static int ERROR_FILEMARK_DETECTED = 0x44D;
	
	final static int NDMPVER = 3;
	
	final static int NDMPPORT = 59683;

	/*
	 * Message Types
	 */

	final static int NDMP_REQUEST = 0x0000;
	final static int NDMP_REPLY = 0x0001;

	/*
	 * Errors
	 */

	final static int NDMP_NO_ERR = 0x0;
	/**
	 * Each error code is its position in NDMP_ERR_DESC shifted left by 16 bits, running from
	 * 0x10000 to 0x190000 with no gaps. A new code must take the next multiple of 0x10000 and have
	 * its text appended at the end of the array.
	 */
	final static int NDMP_NOT_SUPPORTED_ERR = 0x10000;
	final static int NDMP_DEVICE_BUSY_ERR = 0x20000;
	final static int NDMP_DEVICE_OPENED_ERR = 0x30000;
	final static int NDMP_NOT_AUTHORIZED_ERR = 0x40000;
	final static int NDMP_PERMISSION_ERR = 0x50000;
	final static int NDMP_DEV_NOT_OPEN_ERR = 0x60000;
	final static int NDMP_IO_ERR = 0x70000;
	final static int NDMP_TIMEOUT_ERR = 0x80000;
	final static int NDMP_ILLEGAL_ARGS_ERR = 0x90000;
	final static int NDMP_NO_TAPE_LOADED_ERR = 0xA0000;
	final static int NDMP_WRITE_PROTECT_ERR = 0xB0000;
	final static int NDMP_EOF_ERR = 0xC0000;
	final static int NDMP_EOM_ERR = 0xD0000;
	final static int NDMP_FILE_NOT_FOUND_ERR = 0xE0000;
	final static int NDMP_BAD_FILE_ERR = 0xF0000;
	final static int NDMP_NO_DEVICE_ERR = 0x100000;
	final static int NDMP_NO_BUS_ERR = 0x110000;
	final static int NDMP_XDR_DECODE_ERR = 0x120000;
	final static int NDMP_ILLEGAL_STATE_ERR = 0x130000;
	final static int NDMP_UNDEFINED_ERR = 0x140000;
	final static int NDMP_XDR_ENCODE_ERR = 0x150000;
	final static int NDMP_NO_MEM_ERR = 0x160000;
	final static int NDMP_CONNECT_ERR = 0x170000;
	final static int NDMP_SNAPSHOT_ERR = 0x180000;
	final static int NDMP_TAPE_FMT_ERR = 0x190000;

	/**
	 * Entry i describes the error code i << 16. For example, NDMP_IO_ERR 0x70000 >> 16 = 7 selects
	 * "Device I/O error", and NDMP_TAPE_FMT_ERR 0x190000 gives 25, the last of the 26 entries. A
	 * code above 0x190000 would index past the end and throw ArrayIndexOutOfBoundsException.
	 */
	final static String NDMP_ERR_DESC[] = {
		"No error", //Success
		"Not support", //Command not supported by current agent
		"Device busy", //Device in use by another request
		"Device opened", //Device opened by another request
		"Not authorized", //Client not authorized to perform this operation
		"Permission error", //Command not permitted in current state
		"Device not open", //Device is not open
		"Device I/O error", //I/O error on NDMP_DEV_READ or NDMP_DEV_WRITE
		"Timeout", //A timeout has occurred
		"Illegal arguments", //Illegal argument to command
		"No tape loaded", //No tape loaded
		"Write protect", //Write protected
		"End of File", //EOF is read
		"End of tape was encountered while writing", //EOM is written while writing
		"File not found", //Path is not valid
		"Bad file", //Invalid file name length
		"No device", //Invalid device name
		"No bus", //Invalid controller name
		"XDR decode error", //Invalid XDR data
		"Illegal state", //Command not permitted in current state
		"Undefined error", //Other error
		"XDR encode error", //Error encoding data in XDR
		"No memory", //No memory available
		"Connect error", //Error connecting to data or tape server
		"Snapshot error", //Error taking snapshot
		"Tape format error" //Invalid tape format, ...
	};

	/*
	 * Authentication
	 */
	final static int NDMP_AUTH_NONE = 0x0; //No authentication
	/**
	 * Authentication types are sequential values rather than bit flags, so compare them with ==
	 * rather than masking.
	 */
	final static int NDMP_AUTH_TEXT = 0x1; //Clear text authentication
	final static int NDMP_AUTH_MD5 = 0x2; //Authentication using MD5 digests

	/*
	 * Connect
	 */
	final static int NDMP_CONNECTED = 0;
	final static int NDMP_SHUTDOWN = 1;
	final static int NDMP_REFUSED = 2;

	/*
	 * Addresses
	 */
	final static int NDMP_ADDR_LOCAL = 0x0;
	final static int NDMP_ADDR_TCP = 0x1;
	final static int NDMP_ADDR_FC = 0x2;
	final static int NDMP_ADDR_IPC = 0x3;

	/*
	 * Backup and Restore
	 */
	final static int NDMP_BUTYPE_BACKUP_FILE_HISTORY = 0x1;
	/**
	 * Each backup type flag is a single bit from 0x1 to 0x100, so several can be combined in one
	 * mask. For example, file history plus direct backup is 0x1 | 0x8 = 0x9, and one flag is
	 * tested with (mask & flag) != 0.
	 */
	final static int NDMP_BUTYPE_BACKUP_FILELIST = 0x2;
	final static int NDMP_BUTYPE_RECOVER_FILELIST = 0x4;
	final static int NDMP_BUTYPE_BACKUP_DIRECT = 0x8;
	final static int NDMP_BUTYPE_RECOVER_DIRECT = 0x10;
	final static int NDMP_BUTYPE_BACKUP_INCREMENTAL = 0x20;
	final static int NDMP_BUTYPE_RECOVER_INCREMENTAL = 0x40;
	final static int NDMP_BUTYPE_BACKUP_UTF8 = 0x80;
	final static int NDMP_BUTYPE_RECOVER_UTF8 = 0x100;

	/*
	 * Field masks
	 */
	final static int NDMP_FS_INFO_TOTAL_SIZE_INVALID = 0x1;
	/**
	 * These are single bits 0x1 to 0x10, like the backup type flags, so any mix of them fits in
	 * one int mask.
	 */
	final static int NDMP_FS_INFO_USED_SIZE_INVALID = 0x2;
	final static int NDMP_FS_INFO_AVAIL_SIZE_INVALID = 0x4;
	final static int NDMP_FS_INFO_TOTAL_INODES_INVALID = 0x8;
	final static int NDMP_FS_INFO_USED_INODES_INVALID = 0x10;

	/*
	 * Data Operation
	 */
	final static int NDMP_DATA_OP_NOACTION = 0;
	final static int NDMP_DATA_OP_BACKUP = 1;
	final static int NDMP_DATA_OP_RESTORE = 2;

	/**
	 * Data states, halt reasons and the estimate bits below reuse small values such as 1 and 2, so
	 * each value has meaning only inside its own group.
	 */
	final static int NDMP_DATA_STATE_IDLE = 0;
	final static int NDMP_DATA_STATE_ACTIVE = 1;
	final static int NDMP_DATA_STATE_HALTED = 2;
	final static int NDMP_DATA_STATE_LISTEN = 3;
	final static int NDMP_DATA_STATE_CONNECTED = 4;

	final static int NDMP_DATA_HALT_NA = 0;
	final static int NDMP_DATA_HALT_SUCCESSFUL = 1;
	final static int NDMP_DATA_HALT_ABORTED = 2;
	final static int NDMP_DATA_HALT_INTERNAL_ERROR = 3;
	final static int NDMP_DATA_HALT_CONNECT_ERROR = 4;

	final static int NDMP_DATA_STATE_EST_BYTES_REMAIN_INVALID = 0x1;
	final static int NDMP_DATA_STATE_EST_TIME_REMAIN_INVALID = 0x2;

	/*
	 * Mover Operation
	 */

	final static int NDMP_MOVER_STATE_IDLE = 0;
	/**
	 * Mover states are sequential values from 0 to 4, not flags, so a mover has exactly one of
	 * them at a time.
	 */
	final static int NDMP_MOVER_STATE_LISTEN = 1;
	final static int NDMP_MOVER_STATE_ACTIVE = 2;
	final static int NDMP_MOVER_STATE_PAUSED = 3;
	final static int NDMP_MOVER_STATE_HALTED = 4;

	/**
	 * Pause reasons run from 0 to 5; NdmpErrString gives text for 1 to 5, and NDMP_MOVER_PAUSE_NA
	 * yields an empty string.
	 */
	final static int NDMP_MOVER_PAUSE_NA = 0;
	final static int NDMP_MOVER_PAUSE_EOM = 1;
	final static int NDMP_MOVER_PAUSE_EOF = 2;
	final static int NDMP_MOVER_PAUSE_SEEK = 3;
	final static int NDMP_MOVER_PAUSE_MEDIA_ERROR = 4;
	final static int NDMP_MOVER_PAUSE_EOW = 5;

	final static int NDMP_MOVER_HALT_NA = 0;
	final static int NDMP_MOVER_HALT_CONNECT_CLOSED = 1;
	final static int NDMP_MOVER_HALT_ABORTED = 2;
	final static int NDMP_MOVER_HALT_INTERNAL_ERROR = 3;
	final static int NDMP_MOVER_HALT_CONNECT_ERROR = 4;

	final static int NDMP_MOVER_MODE_READ = 0;
	final static int NDMP_MOVER_MODE_WRITE = 1;

	//all ndmp_tape_open_mode
	final static int NDMP_TAPE_READ_MODE = 0x0;
	final static int NDMP_TAPE_RDWR_MODE = 0x1;

	/*
	 * Media Access
	 */
	final static int NDMP_TAPE_STATE_NOREWIND = 0x8;
	/**
	 * These tape state flags start at 0x8, while the invalid-field bits below run from 0x1 to
	 * 0x40. As a result, 0x8, 0x10, 0x20 and 0x40 appear in both groups, and the two sets must
	 * stay in separate masks or they cannot be told apart.
	 */
	final static int NDMP_TAPE_STATE_WR_PROT = 0x10;
	final static int NDMP_TAPE_STATE_ERROR = 0x20;
	final static int NDMP_TAPE_STATE_UNLOAD = 0x40;

	final static int NDMP_TAPE_STATE_FILE_NUM_INVALID = 0x1;
	final static int NDMP_TAPE_STATE_SOFT_ERRORS_INVALID = 0x2;
	final static int NDMP_TAPE_STATE_BLOCK_SIZE_INVALID = 0x4;
	final static int NDMP_TAPE_STATE_BLOCKNO_INVALID = 0x8;
	final static int NDMP_TAPE_STATE_TOTAL_SPACE_INVALID = 0x10;
	final static int NDMP_TAPE_STATE_SPACE_REMAIN_INVALID = 0x20;
	final static int NDMP_TAPE_STATE_PARTITION_INVALID = 0x40;

	/*
	 * NDMP Mag Tape operations
	 */
	final static int NDMP_MTIO_FSF = 0x0;
	/**
	 * Tape operations are sequential codes from 0x0 to 0x9, not bits, so they cannot be OR-ed
	 * together: 0x1 | 0x4 gives 0x5, which is NDMP_MTIO_EOF.
	 */
	final static int NDMP_MTIO_BSF = 0x1;
	final static int NDMP_MTIO_FSR = 0x2;
	final static int NDMP_MTIO_BSR = 0x3;
	final static int NDMP_MTIO_REW = 0x4;
	final static int NDMP_MTIO_EOF = 0x5;
	final static int NDMP_MTIO_OFF = 0x6;
	final static int NDMP_MTIO_MRK = 0x7;
	final static int NDMP_MTIO_FMRK = 0x8;
	final static int NDMP_MTIO_BMRK = 0x9;

	/*
	 * NDMP_SCSI flags and identifiers
	 */
	final static int NDMP_SCSI_DATA_IN = 0x1;
	/**
	 * The two SCSI direction values are distinct bits 0x1 and 0x2.
	 */
	final static int NDMP_SCSI_DATA_OUT = 0x2;

	/*
	 * Tape Device Attributes
	 */
	final static int NDMP_TAPE_ATTR_REWIND = 0x1;
	final static int NDMP_TAPE_ATTR_UNLOAD = 0x2;

	/*
	 * NDMP Logging
	 */
	final static int NDMP_LOG_NORMAL = 0;
	final static int NDMP_LOG_DEBUG = 1;
	final static int NDMP_LOG_ERROR = 2;
	final static int NDMP_LOG_WARNING = 3;

	/*
	 * File System
	 */
	final static int NDMP_FS_UNIX = 0;
	final static int NDMP_FS_NT = 1;
	final static int NDMP_FS_OTHER = 2;

	/*
	 * File
	 */
	final static int NDMP_FILE_DIR = 0;
	/**
	 * File types are sequential values from 0 to 8, while the stat-invalid values that follow are
	 * bit flags.
	 */
	final static int NDMP_FILE_FIFO = 1;
	final static int NDMP_FILE_CSPEC = 2;
	final static int NDMP_FILE_BSPEC = 3;
	final static int NDMP_FILE_REG = 4;
	final static int NDMP_FILE_SLINK = 5;
	final static int NDMP_FILE_SOCK = 6;
	final static int NDMP_FILE_REGISTRY = 7;
	final static int NDMP_FILE_OTHER = 8;

	final static int NDMP_FILE_STAT_ATIME_INVALID = 0x1;
	final static int NDMP_FILE_STAT_CTIME_INVALID = 0x2;
	final static int NDMP_FILE_STAT_GROUP_INVALID = 0x4;

	/*
	 * Backup filenames
	 */

	final static String FILE_HEAD_NAME = "head"; //$NON-NLS-1$
	/**
	 * These fixed names sit next to FILE_HEAD_NAME as one set of backup file names.
	 */
	final static String FILE_DATA_NAME = "data"; //$NON-NLS-1$
	final static String FILE_LIST_NAME = "list"; //$NON-NLS-1$
	final static String FILE_DEVICE_NAME = "SYSTEM"; //$NON-NLS-1$
	
	/**
	 * A class nested in an interface is implicitly public and static, so it is called as
	 * Ndmp.NdmpErrReport.NdmpErrString without any instance.
	 */
	class NdmpErrReport{
		
		/**
		 * Maps a code and reason pair to readable text. Only code 0x504 is handled, with reason
		 * read as a mover pause reason. For example, NdmpErrString(0x504, 2) returns "Encountered
		 * end of file".
		 */
		public static String NdmpErrString(int ndmp_code , int reason){
	    	
	    	 // Starting from an empty string means every unmatched code or reason returns ""
	    	 // rather than null, so callers can print the result directly.
	    	 String ret="";
	    	switch(ndmp_code){
	    	    
	    	//reason is a mover pause reason
	    	case 0x504:
	    	   // The inner switch matches only the five pause reasons from EOM to EOW. Reason 0 or
	    	   // any other value falls through with ret still empty.
	    	   switch(reason){
	    	    
	    	   case NDMP_MOVER_PAUSE_EOM:
	    		   
	    		   ret="Encountered end of media";
	    		   break;
	    		   
	    	   case NDMP_MOVER_PAUSE_EOF:
	    		   
	    		   ret="Encountered end of file";
	    		   break;
	    		   
	    	   case NDMP_MOVER_PAUSE_SEEK:
	    		   
	    		   ret="Data Operation requested a seek that is outside of the current data window";
	    		   break;
	    		   
	    	   case NDMP_MOVER_PAUSE_MEDIA_ERROR:
	    		   
	    		   ret="Error while reading/writeing tape";
	    		   break;
	    		   
	    	   case NDMP_MOVER_PAUSE_EOW:
	    		   
	    		   ret="Encountered end of mover window";
	    		   break;
	    		   
	    	    }	
	    	    // This break ends the outer case, so no later case can run after the inner switch.
	    	    break;
	    	   
	    }

	  // Any ndmp_code other than 0x504 reaches here with ret still "".
	  return ret;
    }
		
		
	}

}
