/*
 * Wraps one raw media-extent record of type 0x1E and reads its fields by name through the
 * inherited getters, using the layout in "mediaExtent.def". Inquiry and VPD 0x80/0x83 data are
 * found through offset and length fields that point into the source byte array. The VPD 0x80 bytes
 * are parsed as hex text into a uid, a partition index and a logical volume id. The last two key
 * SAS and SMS lookups on the owning Device, which canDO uses to report whether an extent is
 * already in use.
 */
package jalterix.data;

import jalterix.Device;
import jalterix.dataService.SAS;
import jalterix.dataService.SMS;

import tool.Tool;

public class RemoteMediaExtent extends EIObject {

	final public static int OP_CREATE_ME = 1;

	final public static int CODE_ALLOW = 0;
	final public static int CODE_CREATED_SAS = 1;
	final public static int CODE_CREATED_SMS = 2;

	public RemoteMediaExtent(byte[] data, Device d) {
		super(data, 0x1E, "mediaExtent.def", d);
	}

	public int getPhysicalChannelNumber() {
		return getIntValue("PhysicalChannelNumber");
	}

	public int getSCSIID() {
		return getIntValue("SCSIID");
	}

	public int getSCSILUN() {
		return getIntValue("SCSILUN");
	}

	public int getExtentAttributes() {
		return getIntValue("ExtentAttributes");
	}

	public int getInquiryStringLength() {
		return getIntValue("IL");
	}

	public int getInquiryStringOffset() {
		return getIntValue("IO");
	}

	public String getInquiryString() {
		return getStringValue(getInquiryStringOffset(), getInquiryStringLength());
	}

	public int getVPD0x80DataLength() {
		return getIntValue("V80L");
	}

	public int getVPD0x80DataOffset() {
		return getIntValue("V80O");
	}

	public String getVPD0x80DataString() {
		return tool.Tool.getHexBytesString(source, getVPD0x80DataOffset(), getVPD0x80DataLength());
	}

	public String getVPD0x80DataInASCIIString() {
		StringBuffer sb = new StringBuffer();

		sb.setLength(0);
		// The bound is recomputed on every pass, and each byte is cast straight to a char with no
		// charset decoding.
		for (int i = getVPD0x80DataOffset(); i < (getVPD0x80DataOffset() + getVPD0x80DataLength()); i++) {
			sb.append((char) source[i]);
		}
		return sb.toString();
	}

	/*
	 * implementation for getting MediaExtent information
	 */
	public int getDeviceUid()// 6 digit
	{
		// Reads the first 6 bytes of VPD 0x80 as hex digits, so "00A1F3" gives 41459; non-hex text
		// throws NumberFormatException.
		return Integer.parseInt(
				new String(tool.Tool.getByte(source, getVPD0x80DataOffset() + 0, 6)),
				16);
	}

	public long getLogicalVolumeID() // 8 digit
	{
		// Reads bytes 14 to 21 as 8 hex digits, so "0000012F" gives 303.
		return Long.parseLong(new String(
				tool.Tool.getByte(source, getVPD0x80DataOffset() + 14, 8)),
				16);
	}

	public String getLogicalVolumeIDString() // 8 digit
	{
		// The round trip through a long drops leading zeros, so "0000012F" becomes "12F".
		return Long.toHexString(Long.parseLong(
				new String(tool.Tool.getByte(source, getVPD0x80DataOffset() + 14, 8)),
				16)).toUpperCase();
	}

	public int getPartIdx() {
		// Bytes 6 to 13 overlap the byte read by isBAT and the 16-digit data service volume id.
		return Integer.parseInt(
				new String(tool.Tool.getByte(source, getVPD0x80DataOffset() + 6, 8)),
				16);
	}

	public boolean isBAT() {
		// Only the single hex digit at byte 6 is tested: '0' gives false and 'A' gives true.
		if (Integer.parseInt(
				new String(tool.Tool.getByte(source, getVPD0x80DataOffset() + 6, 1)),
				16) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public long getDataServiceVolumeID() // if isBAT() =true return 16 byte
											// volumeID
	{
		return Long.parseLong(new String(
				tool.Tool.getByte(source, getVPD0x80DataOffset() + 6, 16)), 16);
	}

	public String getDataServiceVolumeIDString() // if isBAT() =true return 16
													// byte volumeID
	{
		return Long.toHexString(Long.parseLong(new String(
				tool.Tool.getByte(source, getVPD0x80DataOffset() + 6, 16)), 16)).toUpperCase();
	}

	/*
	 * end implementation for getting MediaExtent information
	 */
	public int getVPD0x83DataLength() {
		return getIntValue("V83L");
	}

	public int getVPD0x83DataOffset() {
		return getIntValue("V83O");
	}

	public String getVPD0x83DataString() {
		return getStringValue(getVPD0x83DataOffset(), getVPD0x83DataLength());
	}

	public long getCapacity() {
		// A right shift by 11 divides by 2048, so 4096 gives 2.
		return getLongValue("MediaExtentCapacity") >> 11;
	}
	
	public int canDO(int op){
		// The SMS check runs after the SAS check, so when both objects exist the result is
		// CODE_CREATED_SMS; any other op gets CODE_ALLOW.
		int ret = CODE_ALLOW;
		if(op == OP_CREATE_ME){
			if(this.isSASMediaExtent()){
				ret = CODE_CREATED_SAS;
			}
			if(this.isSMS()){
				ret = CODE_CREATED_SMS;
			}
		}
		return ret;
	}
	
	public boolean isSASMediaExtent(){
		if(getSASObject() != null){
			return true;
		}
		return false;
	}

	public boolean isSMS(){
		if(getSMSObject() != null){
			return true;
		}
		return false;
	}
	
	public SAS getSASObject(){
		SAS sas = null;
		// The long volume id is cast to int before the lookup, so any bits above the low 32 are
		// dropped.
		if((sas = device.getSASObject((int)getLogicalVolumeID(), getPartIdx())) != null ){
			return sas;
		}
		return null;
	}

	public SMS getSMSObject(){
		SMS sms = null;
		if((sms = device.getSMSObject((int)getLogicalVolumeID(), getPartIdx())) != null ){
			return sms;
		}
		return null;
	}

	@Override
	public String toString() {
		return "SubsystemUid: "+getDeviceUid()
		+",LdLvId: " + getLogicalVolumeIDString() + ","
		+"Part: "
		+getPartIdx()+ ",BAT : "
		+getDataServiceVolumeIDString();
	}
}
