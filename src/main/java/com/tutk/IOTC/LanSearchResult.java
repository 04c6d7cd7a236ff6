/*
 * Turns a device's reply to a LAN search into a record of its address, UID and feature flags. The
 * byte[] and DatagramPacket constructors read the UID from bytes 16 to 35 and an IPv4 address from
 * the int at offset 12. They also read two capability masks at offsets 4 and 8, which
 * SetCapability and SetCapability2 split into 0/1 or small int fields. Every read is checked
 * against the received length, so a short reply leaves zeros instead of throwing. Parceling
 * carries only IP, UID, MAC, port and isCheck, so the capability fields reset to 0 on the
 * receiving side.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;

import java.io.Serializable;
import java.net.DatagramPacket;

public class LanSearchResult implements Parcelable,Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each capability field holds one unpacked bit (0 or 1), except fgUserSettingAr0130Type, which
	 * holds two bits (0 to 3).
	 */
	int fgSupportPir;
	int fgSupportRF;
	int fgSupportMotor;
	int fgSupportAudioDuplex;
	int fgSupportBt;
	int fgIrLedUseArrayLed;
	int fgUseAudioAmpSw;
	int fgIrcutLineInverse;
	int fgIrcutDrvUseAmp;
	int fgIrcutDetectInverse;
	int fgDsaCtrlMotor;
	int fgNoGlobalDefense;
	int fgUseDsa;
	int fgUartRecvEn;
	int fgUserSettingAr0130Type;
	int fgCmosResetDirNormal;
	int fgSupportZibeeMode;
	int fgConnWifiUseNl80211;
	int fgDefaultEncodeModeIsNTSC;
	int fgSupportPreset;
	int fgSupportUpg;
	int fgSupportSetMotorTimer;
	int fgSupportTimerRf;
	int fgSupportAfsk;
	int fgSupportAudioIn;
	int fgSupportCamera;
	
	int fgSupportOsd;
	int fgSupportMotion;
	int fgSupportSpeaker;
	/**
	 * Written to and read back from the parcel as one byte, unlike the other public booleans
	 * below.
	 */
	public boolean isCheck;
	
	int fgIsDoorbellDev;
	/**
	 * Neither packet parser nor either capability method sets eDefenceAttr, fgNoSupportDefence or
	 * fgFullViewDevInstallWay; they change only through their setters.
	 */
	int eDefenceAttr;
	int fgNoSupportDefence;
	int fgSupportXMLY;
	
	int fgSupportFullView;
	int fgFullViewDevInstallWay;
	
	
	public String IP;
	public String UID;
	public String MAC;
	public int port;
	
	
	/**
	 * These UI state flags are not parceled, so a parcel copy always has them false.
	 */
	public boolean isGateway;
	public boolean iscamera;
	public boolean isSelect;
	
	public  boolean hasSelectedToReplace;
	
	public LanSearchResult() {	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel flags, int arg1) {
		// The write order must match the read order in LanSearchResult(Parcel): IP, UID, MAC,
		// port, then isCheck as a byte.
		flags.writeString(IP);
		flags.writeString(UID);
		flags.writeString(MAC);
		flags.writeInt(port);
		flags.writeByte((byte) (isCheck ? 1 : 0));
	}

	public static final Parcelable.Creator<LanSearchResult> CREATOR = new Parcelable.Creator()
	{    
		@Override
		public LanSearchResult createFromParcel(Parcel in)
		{      
			// Delegates to the Parcel constructor, which consumes the fields in the order
			// writeToParcel produced them.
			return new LanSearchResult(in);      
		}    

		@Override
		public LanSearchResult[] newArray(int size)
		{        
			return new LanSearchResult[size];      
		}    
	};
	
	/**
	 * Builds a record from known values; every capability field stays 0 because no mask is parsed.
	 */
	public LanSearchResult(String ip,String uid, String mac,int port) {
		IP = ip;
		UID = uid;
		MAC = mac;
		this.port = port;
	}
	
	/**
	 * Reads only what writeToParcel wrote, in the same order; the capability fields come back as
	 * 0.
	 */
	public LanSearchResult(Parcel in) {
        IP = in.readString();
        UID = in.readString();
        MAC = in.readString();
        port= in.readInt();
        isCheck=in.readByte() != 0;

    }
	
	
	/**
	 * Uses packet.length as the valid size, so the caller must pass an array holding exactly the
	 * received bytes. Any trailing buffer bytes would be parsed as data. Unlike the DatagramPacket
	 * path, this constructor does not store the block from offset 48.
	 */
	public LanSearchResult(byte[] packet)
	{
			
			byte[] bt_uid = new byte[20];
		
			// Copies up to 20 UID bytes from offset 16; if the packet ends early, the remaining
			// bytes stay zero.
			copyBytes(packet, packet.length, 16, bt_uid);
			
			this.UID = StringUtil.byteArrayToString(bt_uid);
			
			this.IP = getip(readIntLittle(packet, packet.length, 12));
			
			// UID is assigned before the capability methods run because SetCapability2 logs it.
			SetCapability(readIntLittle(packet, packet.length, 4));
			SetCapability2(readIntLittle(packet, packet.length, 8));
			AppLog.logDebugSimple(UID+" --- "+packet.length+"     " + StringUtil.formatBytes(packet));
	}
	
	public LanSearchResult(DatagramPacket packet)
	{
			byte[] temp=packet.getData();
			// getData returns the whole receive buffer, which can be longer than the datagram, so
			// reads are limited to getLength bytes.
			int available = Math.min(temp.length, packet.getLength());

			byte[] bt_uid = new byte[20];
		
			copyBytes(temp, available, 16, bt_uid);
			
			this.UID = StringUtil.byteArrayToString(bt_uid);
			
			this.IP = getip(readIntLittle(temp, available, 12));
			
			SetCapability(readIntLittle(temp, available, 4));//获取支持的能力
			SetCapability2(readIntLittle(temp, available, 8));
			// For a reply of L bytes, this holds up to 76 bytes starting at offset 48. The rest
			// stay zero, so a 60-byte reply fills only the first 12.
			byte[] devSupportType = new byte[76 ];
			copyBytes(temp, available, 48, devSupportType);
			// The block is stored only for replies longer than 50 bytes. It goes under the key UID
			// + "DevSupportType", so a later reply from the same UID replaces it.
			if(packet.getLength() > 50){
				ProfileStore.getInstance().putString(UID+"DevSupportType", StringUtil.formatBytes(devSupportType));
			}
			AppLog.logDebugSimple(UID+" --- "+packet.getLength()+"     " + StringUtil.formatBytes(temp));
	}
	private static int readIntLittle(byte[] data, int length, int offset) {
		if (offset < 0 || offset + 4 > Math.min(length, data.length)) {
			return 0;
		}
		return Packet.byteArrayToInt_Little(data, offset);
	}

	private static void copyBytes(byte[] src, int length, int srcPos, byte[] dest) {
		// Copies as many bytes as both the destination and the valid source allow. With length 30,
		// srcPos 16 and a 20-byte dest, min(20, 14) = 14 bytes are copied. If length is at or
		// below srcPos, the count is zero or negative and nothing is copied.
		int count = Math.min(dest.length, Math.min(length, src.length) - srcPos);
		if (count > 0) {
			System.arraycopy(src, srcPos, dest, 0, count);
		}
	}

	private String getip(int address) {
		byte[] ip = new byte[4];
		StringBuffer ip_str = new StringBuffer();
		ip[3] = (byte) address;
		ip[2] = (byte) (address >>> 8);
		ip[1] = (byte) (address >>> 16);
		ip[0] = (byte) (address >>> 24);
		ip_str.append(ip[0] & 0xFF).append('.').append(ip[1] & 0xFF).append(
				'.').append(ip[2] & 0xFF).append('.').append(ip[3] & 0xFF);
		return ip_str.toString();
	}

	public int getFgSupportOsd() {
		return fgSupportOsd;
	}

	public void setFgSupportOsd(int fgSupportOsd) {
		this.fgSupportOsd = fgSupportOsd;
	}

	public int getFgSupportMotion() {
		return fgSupportMotion;
	}

	public void setFgSupportMotion(int fgSupportMotion) {
		this.fgSupportMotion = fgSupportMotion;
	}

	public int getFgSupportSpeaker() {
		return fgSupportSpeaker;
	}

	public void setFgSupportSpeaker(int fgSupportSpeaker) {
		this.fgSupportSpeaker = fgSupportSpeaker;
	}

	public int getFgSupportAudioIn() {
		return fgSupportAudioIn;
	}

	public void setFgSupportAudioIn(int fgSupportAudioIn) {
		this.fgSupportAudioIn = fgSupportAudioIn;
	}

	public int getFgSupportCamera() {
		return fgSupportCamera;
	}

	public void setFgSupportCamera(int fgSupportCamera) {
		this.fgSupportCamera = fgSupportCamera;
	}

	public int getFgSupportUpg() {
		return fgSupportUpg;
	}

	public void setFgSupportUpg(int fgSupportUpg) {
		this.fgSupportUpg = fgSupportUpg;
	}

	public int getFgSupportSetMotorTimer() {
		return fgSupportSetMotorTimer;
	}

	public void setFgSupportSetMotorTimer(int fgSupportSetMotorTimer) {
		this.fgSupportSetMotorTimer = fgSupportSetMotorTimer;
	}

	public int getFgSupportTimerRf() {
		return fgSupportTimerRf;
	}

	public void setFgSupportTimerRf(int fgSupportTimerRf) {
		this.fgSupportTimerRf = fgSupportTimerRf;
	}

	public int getFgSupportAfsk() {
		return fgSupportAfsk;
	}

	public void setFgSupportAfsk(int fgSupportAfsk) {
		this.fgSupportAfsk = fgSupportAfsk;
	}

	public int getFgSupportPir() {
		return fgSupportPir;
	}

	public void setFgSupportPir(int fgSupportPir) {
		this.fgSupportPir = fgSupportPir;
	}

	public int getFgSupportRF() {
		return fgSupportRF;
	}

	public void setFgSupportRF(int fgSupportRF) {
		this.fgSupportRF = fgSupportRF;
	}

	public int getFgSupportMotor() {
		return fgSupportMotor;
	}

	public void setFgSupportMotor(int fgSupportMotor) {
		this.fgSupportMotor = fgSupportMotor;
	}

	public int getFgSupportAudioDuplex() {
		return fgSupportAudioDuplex;
	}

	public void setFgSupportAudioDuplex(int fgSupportAudioDuplex) {
		this.fgSupportAudioDuplex = fgSupportAudioDuplex;
	}

	public int getFgSupportBt() {
		return fgSupportBt;
	}

	public void setFgSupportBt(int fgSupportBt) {
		this.fgSupportBt = fgSupportBt;
	}

	public int getFgIrLedUseArrayLed() {
		return fgIrLedUseArrayLed;
	}

	public void setFgIrLedUseArrayLed(int fgIrLedUseArrayLed) {
		this.fgIrLedUseArrayLed = fgIrLedUseArrayLed;
	}

	public int getFgUseAudioAmpSw() {
		return fgUseAudioAmpSw;
	}

	public void setFgUseAudioAmpSw(int fgUseAudioAmpSw) {
		this.fgUseAudioAmpSw = fgUseAudioAmpSw;
	}

	public int getFgIrcutLineInverse() {
		return fgIrcutLineInverse;
	}

	public void setFgIrcutLineInverse(int fgIrcutLineInverse) {
		this.fgIrcutLineInverse = fgIrcutLineInverse;
	}

	public int getFgIrcutDrvUseAmp() {
		return fgIrcutDrvUseAmp;
	}

	public void setFgIrcutDrvUseAmp(int fgIrcutDrvUseAmp) {
		this.fgIrcutDrvUseAmp = fgIrcutDrvUseAmp;
	}

	public int getFgIrcutDetectInverse() {
		return fgIrcutDetectInverse;
	}

	public void setFgIrcutDetectInverse(int fgIrcutDetectInverse) {
		this.fgIrcutDetectInverse = fgIrcutDetectInverse;
	}

	public int getFgDsaCtrlMotor() {
		return fgDsaCtrlMotor;
	}

	public void setFgDsaCtrlMotor(int fgDsaCtrlMotor) {
		this.fgDsaCtrlMotor = fgDsaCtrlMotor;
	}

	/**
	 * Reads the same field as getFgNoGlobalDefense, so both accessor pairs share one value.
	 */
	public int getfgNoGlobalDefense() {
		return fgNoGlobalDefense;
	}

	public void setfgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
	}

	public int getFgUseDsa() {
		return fgUseDsa;
	}

	public void setFgUseDsa(int fgUseDsa) {
		this.fgUseDsa = fgUseDsa;
	}

	public int getFgUartRecvEn() {
		return fgUartRecvEn;
	}

	public void setFgUartRecvEn(int fgUartRecvEn) {
		this.fgUartRecvEn = fgUartRecvEn;
	}

	public int getFgUserSettingAr0130Type() {
		return fgUserSettingAr0130Type;
	}

	public void setFgUserSettingAr0130Type(int fgUserSettingAr0130Type) {
		this.fgUserSettingAr0130Type = fgUserSettingAr0130Type;
	}

	public int getFgCmosResetDirNormal() {
		return fgCmosResetDirNormal;
	}

	public void setFgCmosResetDirNormal(int fgCmosResetDirNormal) {
		this.fgCmosResetDirNormal = fgCmosResetDirNormal;
	}

	public int getFgSupportZibeeMode() {
		return fgSupportZibeeMode;
	}

	public void setFgSupportZibeeMode(int fgSupportZibeeMode) {
		this.fgSupportZibeeMode = fgSupportZibeeMode;
	}

	public int getFgConnWifiUseNl80211() {
		return fgConnWifiUseNl80211;
	}

	public void setFgConnWifiUseNl80211(int fgConnWifiUseNl80211) {
		this.fgConnWifiUseNl80211 = fgConnWifiUseNl80211;
	}

	public int getFgDefaultEncodeModeIsNTSC() {
		return fgDefaultEncodeModeIsNTSC;
	}

	public void setFgDefaultEncodeModeIsNTSC(int fgDefaultEncodeModeIsNTSC) {
		this.fgDefaultEncodeModeIsNTSC = fgDefaultEncodeModeIsNTSC;
	}

	public int getFgSupportPreset() {
		return fgSupportPreset;
	}

	public void setFgSupportPreset(int fgSupportPreset) {
		this.fgSupportPreset = fgSupportPreset;
	}

	/**
	 * Bit n of the mask goes to one field via (capability >> n) & 1. Bits 12 to 15 and bit 30 are
	 * not read. For example, 0x80000005 sets Pir, Motor and Camera to 1 and every other field to
	 * 0.
	 */
	public void SetCapability(int capability) { //设置能力
		
		setFgSupportPir(capability & 1);
		setFgSupportRF(capability >> 1 & 1);
		setFgSupportMotor(capability >> 2 & 1);
		setFgSupportAudioDuplex(capability >> 3 & 1);
		setFgSupportBt(capability >> 4 & 1);//bluetooth
		setFgIrLedUseArrayLed(capability >> 5 & 1);
		setFgUseAudioAmpSw(capability >> 6 & 1);
		setFgIrcutLineInverse(capability >> 7 & 1);
		setFgIrcutDrvUseAmp(capability >> 8 & 1);
		setFgIrcutDetectInverse(capability >> 9& 1);
		setFgDsaCtrlMotor(capability >> 10 & 1);
		setfgNoGlobalDefense(capability >> 11 & 1);
		setFgUseDsa(capability >> 16 & 1);
		setFgUartRecvEn(capability >> 17 & 1);
		// Two bits are kept here, so the value ranges from 0 to 3; a mask with bits 18 and 19 set
		// gives 3.
		setFgUserSettingAr0130Type(capability >> 18 & 3); //bit18,19
		setFgCmosResetDirNormal(capability >> 20 & 1);
		setFgSupportZibeeMode(capability >> 21 & 1);
		setFgConnWifiUseNl80211(capability >> 22 & 1);
		setFgDefaultEncodeModeIsNTSC(capability >> 23 & 1);
		setFgSupportPreset(capability >> 24 & 1);
		setFgSupportUpg(capability >> 25 & 1); 
		setFgSupportSetMotorTimer(capability >> 26 & 1);
		setFgSupportTimerRf(capability >> 27 & 1);
		setFgSupportAfsk(capability >> 28 & 1);
		setFgSupportAudioIn(capability >> 29 & 1);
		// The >> shift is arithmetic, so a negative mask turns into all ones after shifting. The &
		// 1 still yields exactly 1 when bit 31 is set.
		setFgSupportCamera(capability >> 31 & 1);
		
	}
	

	/**
	 * Reads only bits 8, 12 and 14 of the second mask; every other bit is ignored.
	 */
	public void SetCapability2(int capability2){
		setFgSupportXMLY(capability2 >> 8 & 1);
		setFgSupportFullView(capability2 >> 12 & 1);
		setFgIsDoorbellDev(capability2 >> 14 & 1);
		// The return value of isModelSetM is not used, so this call leaves no state on this
		// object.
		DeviceFeatureFlags.isModelSetM();
		// Logs the UID, which is null if this method is called on an object built without one.
		AppLog.logDebugSimple(UID + " --------this.fgIsDoorbellDev : " + this.fgIsDoorbellDev);
	}
	
	/**
	 * Works on the same field as getfgNoGlobalDefense and setfgNoGlobalDefense.
	 */
	public int getFgNoGlobalDefense() {
		return fgNoGlobalDefense;
	}

	public void setFgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
	}

	public int getFgSupportXMLY() {
		return fgSupportXMLY;
	}

	public void setFgSupportXMLY(int fgSupportXMLY) {
		this.fgSupportXMLY = fgSupportXMLY;
	}

	public int geteDefenceAttr() {
		return eDefenceAttr;
	}

	public void seteDefenceAttr(int eDefenceAttr) {
		this.eDefenceAttr = eDefenceAttr;
	}

	public int getFgNoSupportDefence() {
		return fgNoSupportDefence;
	}

	public void setFgNoSupportDefence(int fgNoSupportDefence) {
		this.fgNoSupportDefence = fgNoSupportDefence;
	}

	public int getFgSupportFullView() {
		return fgSupportFullView;
	}

	public void setFgSupportFullView(int fgSupportFullView) {
		this.fgSupportFullView = fgSupportFullView;
	}

	public int getFgFullViewDevInstallWay() {
		return fgFullViewDevInstallWay;
	}

	public void setFgFullViewDevInstallWay(int fgFullViewDevInstallWay) {
		this.fgFullViewDevInstallWay = fgFullViewDevInstallWay;
	}

	public int getFgIsDoorbellDev() {
		return fgIsDoorbellDev;
	}

	/**
	 * Set from bit 14 of the second mask during parsing; it stays 0 for records built from fields
	 * or from a parcel.
	 */
	public void setFgIsDoorbellDev(int fgIsDoorbellDev) {
		this.fgIsDoorbellDev = fgIsDoorbellDev;
	}
}
