package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.Iterator;

/**
 * Represent a "Split Mirror Pair" in promise raid device
 * SMP describes the characteristics associated with a single Split Mirror Pair. 
 */
public class SMP extends EIObject {
    
    SMS sourceSMS, destinationSMS;
    String sourceSMSUid, destinationSMSUid, SMPUid;
    String volCopyLabel;
    int priority = -1;
    
    public static final String LABEL_VOLUME_COPY = "VOL_COPY";
    
    // About Split Mirror Pair Split Time:
    //      A value of zero indicates that the split has not occurred.
    public static final int STATUS_NOT_SPLIT = 0;
    
    // Values of Sync Commence Time / Sync Completion Time which mean
    // that this Split Mirror Pair has not been initiated.
    public static final int STATUS_HAS_NOT_BEEN_INITIATED = -1;
    public static final int STATUS_HAS_BEEN_INITIATED = 0;
    
    public static final int STATUS_SYNC_NOT_COMPLETE = 0;
    
    public static final int STATUS_SYNC_PAUSED = -1;
    
    /**
     * mapping() runs straight from the constructor, so the device's labels and SMS objects are
     * read as soon as the pair is built.
     */
    public SMP(byte[] source, Device t) throws AgentException, EIException {
        super(source, 307, 
                "dsSMP.def",t);
        mapping();           
    }
    
    /**
     * Can be called again to refresh. Each call re-reads the uid strings, the label and the
     * priority, then relinks the source and destination SMS.
     */
    public SMP mapping() throws AgentException, EIException{
        SMPUid = this.getSMPIdString();
        sourceSMSUid = this.getSrcSMSIdString();
        destinationSMSUid = this.getDstSMSIdString();        
        // Both links must be cleared before mapSMS(). It stops as soon as both are non-null, so
        // stale links would end the search after its first entry.
        sourceSMS = null;
        destinationSMS = null;
        volCopyLabel = device.getLabel(this, 
                dataServiceCode.preDefinedObjAttribute[0]);
        initPriority();
        mapSMS();
        return this;
    }
    
    public byte[] getSource(){
        return source;
    }
    
    public String getSrcSMSIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("SourceSMSUniqueID");
        
        // Bytes are read from index 7 down to 0, two hex digits each (high nibble first), giving
        // 16 characters. For example, id[0]=0x01 and id[7]=0xAB with zeros between gives
        // "AB00000000000001". The id needs at least 8 bytes.
        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }
    
    public String getDstSMSIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("DestinationSMSUniqueID");
        
        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }
    
    public long getSrcSMSUid(){
        return this.getLongValue("SourceSMSUniqueID");
    }
    
    public long getDstSMSUid(){
        return this.getLongValue("DestinationSMSUniqueID");
    }
    
    public String getSMPIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("SMPUniqueID");
        
        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }
    
    /**
     * @return 64 bit integer represent this Split Mirror Pair <p>
     * SMPUid: SMP Serial Number. getSMPIdString() is a more readable value.
     */
    public long getSMPUid(){
        return this.getLongValue("SMPUniqueID");
    }
    
    public String getSASIdString(){
        StringBuffer rc = new StringBuffer();
        byte[] id = this.getByteValue("SASUniqueID");
        
        for(int i=7;i>=0;i--){
            rc.append(Integer.toHexString((id[i]&0x000000F0)>>4));
            rc.append(Integer.toHexString(id[i]&0x0000000F));
        }
        return rc.toString().toUpperCase();
    }
    
    /**
     * @return integer represent SAS which this SMP affilate <p>
     * SASUid: SAS Serial Number. getSASIdString() is a more readable value.
     */
    public long getSASUid(){
        return this.getLongValue("SASUniqueID");
    }
    
    /**
     * @return the creation time of this Split Mirror Pair.
     */
    public int getCreateTime(){
        return getIntValue("SMPCreationTime");
    }
    
    /**
     * @return the split time of this Split Mirror Pair, 0 if it has not been split.
     * @see #STATUS_NOT_SPLIT
     */
    public int getSplitTime(){
        return getIntValue("SMPSplitTime");
    }
    
    /**
     * @return the time at which synchronization commenced.
     * @see #STATUS_HAS_NOT_BEEN_INITIATED
     * @see #STATUS_HAS_BEEN_INITIATED
     */
    public int getSyncCommenceTime(){
        return getIntValue("SMPSyncCommenceTime");
    }
    
    /**
     * @return the time at which synchronization completed; 0 or -1 means not complete.
     */
    public int getSyncCompleteTime(){
        return getIntValue("SMPSyncCompletionTime");
    }
    
    /**
     * This indicates the total number of Data Blocks which must be updated before synchronized operation can be considered complete.
     */
    public int getTotalNumberBlksToSync(){
        return getIntValue("Totalnumberofdatablockstosync");
    }
    
    /**
     * This indicates the number of Data Blocks which have already been synchronized.
     */
    public int getNumberBlksAlreadySync(){
        return getIntValue("Numberofdatablocksalreadysync");
    }
    
    /**
     * @return percentage of data blocks already synchronized, 0 if there is nothing to sync
     */
    public int getSyncCompletePercentage(){
        // The zero guard avoids division by zero. Integer division truncates, so 1 of 3 blocks
        // gives 33. already*100 is long arithmetic, so large volumes do not wrap.
        if (this.getTotalNumberBlksToSync() == 0) return 0;
        System.out.println("percentage:"+this.getNumberBlksAlreadySync()+","
                +this.getTotalNumberBlksToSync()+","
                +(this.getNumberBlksAlreadySync()*100L/
                this.getTotalNumberBlksToSync()));
        return (int) (this.getNumberBlksAlreadySync()*100L/ this.getTotalNumberBlksToSync());
    }
    
    /**
     * delete this Split Mirror Pair from Disk Array
     *
     */
    public void delMe()throws AgentException, EIException{
        device.deleteSMP(this.getSASUid(), this.getSrcSMSUid(),this.getSMPUid());
    }
    
    /**
     * Initialize the priority field in this object from the
     * volume sync priority label of the device.
     * @throws AgentException
     * @throws EIException
     */
    private void initPriority()throws AgentException, EIException{
        String priVal = 
            device.getLabel(this, 
                    "SplitMirrorPairVolumeSyncPriority");
        // If the label matches no entry of dataServiceCode.priority, priority keeps its previous
        // value, which is -1 on first mapping.
        for(int i=0; i<dataServiceCode.priority.length; i++){
            if(priVal.equals(dataServiceCode.priority[i])){
                priority = i;
                break;
            }
        }
    }
    /**
     * link SMS <-> this smp object
     *
     */
    private void mapSMS(){
        Iterator i = device.dataManager.getEIObjects(
                31).iterator();
        while (i.hasNext()){
            SMS sms = (SMS)i.next();
            // Because of the else-if, an SMS matching the source uid is never tested as the
            // destination. If both uids are equal, destinationSMS stays null.
            if (sms.getSMSUid() == this.getSrcSMSUid()){
                sourceSMS = sms;
            }
            else if(sms.getSMSUid() == this.getDstSMSUid()){
                destinationSMS = sms;
            }
            // Either link stays null when no SMS in the collection carries that uid.
            if(sourceSMS != null && destinationSMS != null) break;
        }
    }
    
    /**
     * get label value of this smp
     * @return User Label of this smp
     */
    public String getVolCopyLabel(){
        return volCopyLabel;
    }
    
    /**
     * set user label of this smp
     * key = dataServiceCode.preDefinedObjAttribute[0]
     */
    public void setVolCopyLabel(String val)throws AgentException, EIException{
        device.setSMPLabel(this, 
                dataServiceCode.preDefinedObjAttribute[0],
                val);
        // The cached label changes only after setSMPLabel returns, so a thrown exception leaves
        // the old value.
        volCopyLabel = val;
    }
    
    /**
     * set priority of this smp to val
     * key = "SplitMirrorPairVolumeSyncPriority"
     * @param val index into the priority table
     */
    public void setLabel(int val)throws AgentException, EIException{
        // val must be a valid index into dataServiceCode.priority. Otherwise the array access
        // throws before the device is called and priority is unchanged.
        device.setSMPLabel(this, "SplitMirrorPairVolumeSyncPriority", dataServiceCode.priority[val]);
        priority = val;
    }
    
    /**
     * Returns 0 when the device holds no SMS for the destination uid.
     */
    public int getDestSMSLdLvUid(){
        SMS destSMS = device.getSMSObject(this.getDstSMSUid());
        if(destSMS == null) return 0;
        return destSMS.getLdLvId();
    }
    
    public int getSrcSMSLdLvUid(){
        SMS srcSMS = device.getSMSObject(this.getSrcSMSUid());
        if(srcSMS == null) return 0;
        return srcSMS.getLdLvId();        
    }
    
    /**
     * The destination SMS's ld/lv id and partition index are passed to the device's mapping
     * check. Returns false when the device holds no SMS for the destination uid.
     */
    public boolean isDestSMSMapped(){        
        SMS destSMS = device.getSMSObject(this.getDstSMSUid());
        if(destSMS == null) return false;
        if(device.IsLdLvMapped(destSMS.getLdLvId(), destSMS.getPartitionIndex()))
            return true;
        else
            return false;
    }
    
    /**
     * could this smp do the operation?
     * @param op "reSync" or "splitOff"
     */
    public boolean canDoOp(String op){
        // Any op other than "reSync" or "splitOff" (ignoring case) yields false.
        boolean rc = false;
        
        if(op.equalsIgnoreCase("reSync")){
            // reSync is refused while sync is incomplete and either the destination is mapped or
            // the pair has not been split. Otherwise it is allowed.
            if((this.isDestSMSMapped() || this.getSplitTime() == STATUS_NOT_SPLIT) 
                    && !this.syncComplete())
                rc = false; // this destSMS has been mapped and syncing!
            else rc = true;   // at this occation we could do "reSync"!
        } else if(op.equalsIgnoreCase("splitOff")){
            if(this.getSplitTime() == STATUS_NOT_SPLIT)
                rc = true;    // because split mirror is not started,
            else              // operation "split off" could be done
                rc = false;
        }
        return rc;
    }
    
    /**
     * initial or re-synchronize this Split Mirror Pair.
     *
     */
    public void startSync()throws AgentException, EIException{
        device.executeSMPCmd(this.getSMPUid(), 
                2,
                2);
    }
    
    /**
     * start the copy operation on this Split Mirror Pair.
     *
     */
    public void startCopy()throws AgentException, EIException{
        device.executeSMPCmd(this.getSMPUid(), 
                3,
                3);        
    }
    
    /**
     * split off this Split Mirror Pair.
     *
     */
    public void splitOff()throws AgentException, EIException{
        device.executeSMPCmd(this.getSMPUid(), 
                1, 
                1);        
    }
    
    /**
     * Pause the synchronization operation being performed on the Split Mirror Pair.
     */
    public void pauseSync()throws AgentException, EIException{        
        this.device.executeSMPCmd(this.getSMPUid(), 
                4, 
                4);
    }
    
    /**
     * continue the synchronization operation being suspended on this Split Mirror Pair. 
     * @throws AgentException
     * @throws EIException
     */
    public void continueSync()throws AgentException, EIException{
        // Same first argument as pauseSync(); only the second argument differs.
        this.device.executeSMPCmd(this.getSMPUid(), 4, 0);
    }
    
    public boolean syncComplete(){
        // Complete means the completion time is neither -1 nor 0. Both values mean not complete.
        if((this.getSyncCompleteTime() != STATUS_HAS_NOT_BEEN_INITIATED)
                && (this.getSyncCompleteTime() != STATUS_SYNC_NOT_COMPLETE)){
            return true;
        }
        return false;
    }
    
    /**
     * @return true if a synchronize operation has commenced and not all
     * data blocks have been synchronized yet
     */
    public boolean syncIsInProgress(){
        // All four must hold: commence time is neither -1 nor 0, the synced count is not -1, and
        // the synced count still differs from the total.
        if(this.getSyncCommenceTime() != STATUS_HAS_NOT_BEEN_INITIATED
                && this.getSyncCommenceTime() != STATUS_HAS_BEEN_INITIATED
                && this.getNumberBlksAlreadySync() != -1
                && this.getTotalNumberBlksToSync() != this.getNumberBlksAlreadySync()){
            return true;
        }
        return false;
    }
    
    /**
     * Equality depends only on the 64-bit SMP uid.
     */
    public boolean equals(Object obj){
        if(obj instanceof SMP && this.getSMPUid() == ((SMP)obj).getSMPUid())
            return true;
        return false;
    }
    
    public String toString(){
        return getSMPIdString();
    }
}
