/*
 * Wraps one raw split mirror store record read from a device and decodes its identifiers, sizes,
 * status bits and mount details from named fields. The constructor passes the bytes to EIObject
 * with code 306 and the "dsSMS.def" layout, then mapping() caches the decoded values and reads the
 * device label that names the pair this store belongs to. Partition and pair lookups search the
 * device's dataManager lists, so their results depend on what that manager holds at call time.
 * Status and mount helpers pick single bits or bit groups out of SMSStatusFlags.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

/**
 * Represent a "Split Mirror Store", a segment of a logical drive or
 * logical volume used by a Split Mirror Pair.
 */
public class SMS extends EIObject {
    /**
     * Hex forms of the SAS and SMS ids, cached by mapping() so the raw fields need not be decoded
     * again.
     */
    String SASid = "", SMSid = "";
    long SASFileUid;
    String logicalMediaId = "";
    long dataBlockSize;
    long totalDataBlock;
    int  maxNumOfVLT;
    /**
     * Filled by reinitLabel() from a device label of the form "Source:x" or "Target:x"; each stays
     * empty unless its own prefix matches.
     */
    String srcOfSMP = "", destOfSMP = "";
    /**
     * Stays null when the extra-information offset is 0. getOpString() then gives "" and
     * getCompletePercentage() 0.
     */
    public MountStatusExtraInfor mountExtraInfor;

    public SMS(byte[] source,Device t) throws AgentException, EIException {
        super(source, 306,"dsSMS.def",t);
        mapping();
    }

    /**
     * mountExtraInfor is built only when the extra-information offset is nonzero, and
     * reinitLabel() runs last so the label is read after the id fields are cached.
     */
    public SMS mapping() throws AgentException, EIException{
        SASid = getSASIdString(); SMSid = getSMSIdString();
        SASFileUid = getSASFileUid();
        logicalMediaId = getAffLogicalMediaIdString();
        dataBlockSize = getDataBlockSize();
        totalDataBlock = getTotalNumOfDataBlocks();
        maxNumOfVLT = getMaxNumOfVLT();

        if(this.getSMSMSEIO() != 0){
            mountExtraInfor = new MountStatusExtraInfor(getSMSMSEI(),device);
        }
        reinitLabel();
        return this;
    }

    public byte[] getSource(){
        return source;
    }

    public String getSrcOfSMPId(){
        return srcOfSMP;
    }

    public String getDestOfSMPId(){
        return destOfSMP;
    }

    /**
     * Reads bytes 7 down to 0 and writes two hex digits per byte, so bytes {0x01,0,0,0,0,0,0,0xAB}
     * give "AB00000000000001". The field needs at least 8 bytes.
     */
    public String getSMSIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("SMSUniqueID");

        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }

    public long getSMSUid(){
        return this.getLongValue("SMSUniqueID");
    }

    public String getSASIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("SectionAllocationSystemUniqueID");

        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }

    public long getSASUid(){
        return this.getLongValue("SectionAllocationSystemUniqueID");
    }

    public int  getStatus(){
        return this.getIntValue("SMSStatusFlags");
    }

    /**
     * Takes two bytes at offset 0 of the check extra information and shifts right by 5. For
     * example 0x40 gives 2, which is "Initializing, ". A result of 0, or any value other than 1 or
     * 2 (such as 0x60, which gives 3), returns "".
     */
    public String getOpString(){

        if (mountExtraInfor == null) return "";
        int status = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0,2);
        status = status >> 5;

        String ret="";
        switch (status) {
            case 1:
                ret = "Creating, ";
                break;

            case 2:
                ret = "Initializing, ";
                break;
            case 0:
            default:

        }
        return ret;
    }

    /**
     * After a debug hex dump, four bytes at offset 2 are read and only the low 8 bits are kept, so
     * the result lies between 0 and 255.
     */
    public int getCompletePercentage(){
        if (mountExtraInfor == null) return 0;
        Tool.printHexBytes(Tool.getByte(this.mountExtraInfor.checkExtraInfor.getSCEI(),2,4), "SMS getCompletePercentage ");
        return Tool.getInt(this.mountExtraInfor.checkExtraInfor.getSCEI(),2,4) &0xFF;
    }

    public long getSASFileUid(){
        return this.getLongValue("SASFileUniqueID");
    }

    public byte[] getAffiliatedLogicalMediaID(){
        return this.getByteValue("AffiliatedLogicalMediaID");
    }

    public String getLdLvIdString(){
        return Integer.toHexString(this.getLdLvId()).toUpperCase();
    }

    /**
     * Bytes 4 to 7 of the affiliated media id hold the partition tag. Bytes 0 to 3 hold the ld/lv
     * id that getLdLvId() reads.
     */
    public int getPartitionTag(){
        byte[] id = this.getByteValue("AffiliatedLogicalMediaID");
        return Tool.getInt(id, 4, 4);
    }

    /**
     * Logical drives (list 12) are searched before logical volumes (list 13). The first object
     * whose id matches converts the tag to an index, and -1 means neither list holds that id.
     */
    public int getPartitionIndex(){
        ArrayList realLDs = device.dataManager.getEIObjects(12);
        for( int i = 0; i < realLDs.size(); i++ ){
            if( this.getLdLvId() == ((LogicalDrive)realLDs.get(i)).getId() ){
                LogicalDrive realLd = (LogicalDrive)realLDs.get(i);
                return realLd.partTag2partIdx( this.getPartitionTag() );
            }
        }
        ArrayList realLVs = device.dataManager.getEIObjects(13);
        for( int i = 0; i < realLVs.size(); i++ ){
            if( this.getLdLvId() == ((LogicalVolume)realLVs.get(i)).getId() ){
                LogicalVolume realLv = (LogicalVolume)realLVs.get(i);
                return realLv.partTag2partIdx( this.getPartitionTag() );
            }
        }
        return -1;
    }

    public int getLdLvId(){
        byte[] id = this.getByteValue("AffiliatedLogicalMediaID");
        return Tool.getInt(id, 0, 4);
    }

    public String getAffLogicalMediaIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("AffiliatedLogicalMediaID");

        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Only bytes 7 down to 4 are rendered, which gives the 8 hex digits of the partition-tag half
     * of the media id.
     */
    public String getPartitionTagString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("AffiliatedLogicalMediaID");

        for(int i=7;i>=4;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * The field is multiplied by 512 and shifted right by 20. For example 2048 gives 2048*512 =
     * 1048576, which is 1. Any value below 2048 gives 0.
     */
    public long getDataBlockSize(){
        long size = this.getLongValue("DataBlockSize");
        // 512-byte blocks converted to MB
        size = (size * (1 << 9))>>20;
        return size;
    }

    public long getDataBlockSizeIndex(){
        return this.getLongValue("DataBlockSize");
    }

    public int  getMaxNumOfVLT(){
        return this.getIntValue("MaximumnumberofVLT");
    }

    /**
     * The int field is widened to long, so a negative stored value stays negative.
     */
    public long getTotalNumOfDataBlocks(){
        return this.getIntValue("Totalnumberofdatablocks");
    }

    public String getStatusString(){
        String ret="";

        if(isOnline()) ret += "On-line, ";
        else ret += "Off-line, ";

        return ret;
    }

    /**
     * Bit 0 set marks the store off-line, so the test is inverted. For example status 0x1 gives
     * false.
     */
    public boolean isOnline(){
        return (getStatus() & 0x1) != 0x1;
    }

    public boolean isInconsistencies(){
        return (getStatus() & 0x100) == 0x100;
    }

    public boolean isRecoveredButDataSuspected(){
        return (getStatus() & 0x200) == 0x200;
    }

    public boolean isInconsistenciesOwnedSAS(){
        return (getStatus() & 0x1000) == 0x1000;
    }

    public boolean isRecoveredButDataSuspectedOwnedSAS(){
        return (getStatus() & 0x2000) == 0x2000;
    }

    /**
     * delete SMS corresponding SAS entity
     */
    public void delMe()throws AgentException, EIException{
        device.deleteSMS(this.getSASUid(), this.getSMSUid());
    }

    /**
     * Returns true only when the ld/lv id matches and the device's tag for partIdx equals this
     * store's tag. Any exception from the tag lookup is printed and yields false.
     */
    public boolean chkSMSByLdLv(int LdLvId,int partIdx){
        int partTag = -1;
        if(getLdLvId() == LdLvId){
            try{
                partTag = device.getPartitionTag(LdLvId,partIdx);
                if(getPartitionTag()!=partTag){
                    return false;
                }else
                return true;
            }catch(Exception e){e.printStackTrace();return false;}
        }
        return false;
    }

    public boolean containsPartition(int ldlvid, int partIndex){
        return isSMSPartition(ldlvid, partIndex);
    }

    /**
     * A partIndex of -1 matches any partition of the matching ld/lv. If the tag lookup throws,
     * partTag stays -1, so the match then holds only if this store's own tag is -1.
     */
    public boolean isSMSPartition(int ldlvid, int partIndex){
        int partTag = -1;
        if(getLdLvId() == ldlvid){
        if(partIndex == -1) return true;
            try{
                partTag = device.getPartitionTag(ldlvid,partIndex);
            }catch(Exception e){e.printStackTrace();}
            if(partTag==getPartitionTag()){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * return the "Mount Status Field" of this SMS
     * @return 0..3, see getMountStateString()
     */
    public int getMountState(){
        // Bits 4 and 5 of the status give 0 to 3. For example 0x25 masks to 0x20, and shifting by
        // 4 gives 2, which is "Mount failed, ".
        return ( this.getStatus() & 0x30 ) >> 4;
    }

    /**
     * @return the same status bits as getMountState()
     */
    public int getCreateDeletState(){
        return ( this.getStatus() & 0x30 ) >> 4;
    }

    /**
     * Every SMP in list 32 is scanned without breaking, so the last pair that names this store as
     * source or destination is returned. Null means none does.
     */
    public SMP getSMP(){
        SMP ret=null;
        ArrayList smps = device.dataManager.getEIObjects(32);
        for(Iterator i = smps.iterator(); i.hasNext();){
            SMP smp = (SMP)i.next();
            if((smp.getSrcSMSUid() == this.getSMSUid())
                ||(smp.getDstSMSUid() == this.getSMSUid()))
                    ret = smp;
        }
        return ret;
    }

    /**
     * ret is still empty when each case runs, so each case appends its text. The two-bit state
     * leaves no value outside 0 to 3.
     */
    public String getMountStateString(){
        String ret = "";
        switch(this.getMountState()){

        case 0:
            ret += (ret.equals("") ? "Unmounted or Operation-in-progress, " : "");
            break;

        case 1:
            ret += (ret.equals("") ? "Mount succeeded, " : "");
            break;

        case 2:
            ret += (ret.equals("") ? "Mount failed, " : "");
            break;

        case 3:
            ret += (ret.equals("") ? "Mount succeeded but data may be suspect, " : "");
            break;
    }
    return ret;
}
public int getSMSMSEIO(){
        return this.getIntValue("SMSMountStatusExtraInformationOffset");
    }

    /**
     * Reads the two-byte value stored at the extra-information offset.
     */
    public int getSMSMSEIL(){
        return Tool.getInt(source,this.getSMSMSEIO(),2);
    }

    /**
     * Copies everything from the extra-information offset to the end of the source bytes. This is
     * what mapping() passes to MountStatusExtraInfor.
     */
    public byte[] getSMSMSEI(){
        return Tool.getByte(source,this.getSMSMSEIO(),source.length-this.getSMSMSEIO());
    }

    /**
     * Two stores are equal when their 64-bit SMS unique ids match. Other fields are ignored.
     */
    public boolean equals(Object obj){
        if(obj instanceof SMS && this.getSMSUid() == ((SMS)obj).getSMSUid())
            return true;
        return false;
    }

    /**
     * Both ids are cleared before re-reading, so a label that has changed from Source to Target
     * leaves no stale value.
     */
    public void reinitLabel()throws AgentException, EIException{
        srcOfSMP="";
        destOfSMP="";
        initSrcSMPLabel();
        initDestSMPLabel();
    }

    private void initSrcSMPLabel()throws AgentException, EIException{
        srcOfSMP="";
        System.out.println("device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]) " + device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]));
        // The label is split on ':' and needs exactly two parts. For example "Source:ABC" sets
        // srcOfSMP to "ABC", while "Target:ABC" or "Source:A:B" leaves it empty.
        String[] ret = device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]).split(":");
        if(ret!=null && ret.length == 2){
            if(ret[0].equals("Source"))
            srcOfSMP = ret[1];
        }
    }

    private void initDestSMPLabel()throws AgentException, EIException{
        destOfSMP="";
        System.out.println("device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]) " + device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]));
        // Same parsing as initSrcSMPLabel() but with the "Target" prefix. The label is fetched
        // once for printing and once for parsing.
        String[] ret = device.getLabel(this, dataServiceCode.preDefinedObjAttribute[0]).split(":");
    if(ret!=null && ret.length == 2){
            if(ret[0].equals("Target"))
            destOfSMP = ret[1];
        }
    }

    /**
     * The key and value go straight to the device's SMP label setter. Nothing is cached here, so
     * reinitLabel() is needed for srcOfSMP and destOfSMP to reflect the change.
     */
    public void setLabel(String key,String value) throws AgentException, EIException {
        device.setSMPLabel(this,key,value);
    }

    /**
     * Prints the SMS id followed by its SAS id in parentheses.
     */
    public String toString(){
        return getSMSIdString()+"("+getSASIdString()+")";
    }
}
