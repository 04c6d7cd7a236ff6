/*
 * Holds one device found by a LAN search, either decoded from a raw reply buffer or built
 * directly, and passes it between Android components as a Parcelable or through Java
 * serialization. The byte-array constructor reads the IP, UID and a capability word from fixed
 * offsets. SetCapability then splits that word into the max-channel count and the AP-mode bit.
 * writeToParcel and the Parcel constructor must stay in step, since a Parcel gives values back
 * only in the order they were written.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.util.StringUtil;

import java.io.Serializable;

public class LanSerchNVRResult implements Parcelable, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Only the four-argument and Parcel constructors set MAC; the byte-array constructor fills IP,
	 * as dotted text from getip, and UID.
	 */
	public String IP,UID,MAC;
	public int port;
	/**
	 * Of these flags only isCheck goes into a Parcel, so the rest come back false after
	 * unparcelling, though Java serialization keeps them all.
	 */
	public boolean isSelect;
	public boolean isGateway;
	public boolean isNVR;
	public boolean isCheck;
	public boolean iscamera;
	
	/**
	 * These flags stay 0 until their own setter runs; no parsing or parcelling here writes them.
	 */
	int fgNoGlobalDefense;
	int fgBakk;
	int fgIrLedUseArrayLed;
	int fgUserSettingAr0130Type;
	int fgDefaultEncodeModeIsNTSC;
	int fgBak;
	int fgSupportCamera;
	int fgSupportAudioIn;
	int fgSupportUpg;
	int fgSupportSetMotorTimer;
	int fgSupportTimerRf;
	int fgSupportAfsk;
	int fgSupportPir;
	int fgSupportRF;
	int fgSupportPreset;
	int fgSupportMotor;
	int fgSupportAudioDuplex;
	int fgSupportBt;
	int fgUartRecvEn;
	int fgUseAudioAmpSw;
	int fgIrcutDrvUseAmp;
	int fgIrcutDetectInverse;
	int fgIrcutLineInverse;
	int fgDsaCtrlMotor;
	int fgUseDsa;
	int fgCmosResetDirNormal;
	int fgSupportZibeeMode;
	int fgConnWifiUseNl80211;
	
	/**
	 * -1 means not yet read; SetCapability or the Parcel constructor replaces it, and
	 * writeToParcel passes -1 through unchanged.
	 */
	int dwSupportMaxChannelNs = -1;
	int fgSupportApMode =-1;
	
	
	
	
	public LanSerchNVRResult(){
		
	}
	
	/**
	 * This write order is the contract with the Parcel constructor: IP, UID, MAC, port, isCheck as
	 * a 1/0 byte, then the two capability ints. Adding or moving a field means changing both
	 * places.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(IP);
		dest.writeString(UID);
		dest.writeString(MAC);
		dest.writeInt(port);
		dest.writeByte((byte)(isCheck?1:0));
		dest.writeInt(dwSupportMaxChannelNs);
		dest.writeInt(fgSupportApMode);
	}
	
	public LanSerchNVRResult(String ip,String uid,String mac,int port){
		this.IP=ip;
		this.UID=uid;
		this.MAC=mac;
		this.port=port;
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote; a nonzero byte becomes isCheck true.
	 */
	public LanSerchNVRResult(Parcel in){
		IP=in.readString();
		UID=in.readString();
		MAC=in.readString();
		port=in.readInt();
		isCheck=in.readByte() != 0;;
		dwSupportMaxChannelNs=in.readInt();
		fgSupportApMode=in.readInt();
	}

	/**
	 * Layout read: bytes 0-23 copied out first, a little-endian IP int at 24, a 32-byte UID at 28
	 * and the capability int at 60. A buffer shorter than 60 bytes makes System.arraycopy throw.
	 * port is left at 0 here.
	 */
	public LanSerchNVRResult(byte[] buffer)
	{
		byte[] bufMac = new byte[24];
		System.arraycopy(buffer, 0, bufMac, 0, bufMac.length);

		// IP
		IP = getip(Packet.byteArrayToInt_Little(buffer, 24));
		// UID
		byte[] bufUID = new byte[32];
		System.arraycopy(buffer, 28, bufUID, 0, bufUID.length);
		SetCapability(Packet.byteArrayToInt_Little(buffer, 28 + 32));
		UID = StringUtil.bytesToString(bufUID);
	}

	/**
	 * Builds dotted-quad text with the most significant byte first, masking each byte with 0xff so
	 * values above 127 print as 128-255 rather than negatives. Example: 0xC0A80001 splits into C0,
	 * A8, 00, 01 and yields 192.168.0.1.
	 */
	private String getip(int i) {
		int byteCount = 4;
		byte bytes[] = new byte[byteCount];
		StringBuffer buffer = new StringBuffer();
		bytes[3] = (byte) i;
		bytes[2] = (byte) (i >>> 8);
		bytes[1] = (byte) (i >>> 16);
		bytes[0] = (byte) (i >>> 24);
		buffer.append(bytes[0] & 0xff);
		buffer.append('.');
		buffer.append(bytes[1] & 0xff);
		buffer.append('.');
		buffer.append(bytes[2] & 0xff);
		buffer.append('.');
		buffer.append(bytes[3] & 0xff);
		return buffer.toString();
	}

	/**
	 * Bits 0-7 give the channel count (0-255) and bit 8 the AP-mode flag (0 or 1); higher bits are
	 * ignored. Example: 0x0104 gives 4 channels and AP mode 1.
	 */
	public void SetCapability(int dwCapability)
	{
		this.setDwSupportMaxChannelNs(dwCapability & 0xFF);  //取bit0-7
		this.setFgSupportApMode((dwCapability >> 8) & 0x0001);//取bit8
		
		
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	public int describeContents() {
		return 0;
	}
	
	 /**
	  * Android finds this public static final field by the name CREATOR when unparcelling, so its
	  * name and modifiers must stay.
	  */
	 public static final Parcelable.Creator<LanSerchNVRResult> CREATOR =
		        new Parcelable.Creator<LanSerchNVRResult>() {

		        	public LanSerchNVRResult createFromParcel(Parcel in) {
		                return new LanSerchNVRResult(in);
		            }
		 
		            public LanSerchNVRResult[] newArray(int size) {
		                return new LanSerchNVRResult[size];
		            }
		        };


		public int getDwSupportMaxChannelNs() {
			return dwSupportMaxChannelNs;
		}

		public void setDwSupportMaxChannelNs(int dwSupportMaxChannelNs) {
			this.dwSupportMaxChannelNs = dwSupportMaxChannelNs;
		}

		public int getFgSupportApMode() {
			return fgSupportApMode;
		}

		public void setFgSupportApMode(int fgSupportApMode) {
			this.fgSupportApMode = fgSupportApMode;
		}

		/**
		 * The accessors from here on only read or write their field, and a getter returns 0 until
		 * its setter is called.
		 */
		public int getFgBak() {
			return fgBak;
		}

		public void setFgBak(int fgBak) {
			this.fgBak = fgBak;
		}

		public int getFgBakk() {
			return fgBakk;
		}

		public void setFgBakk(int fgBakk) {
			this.fgBakk = fgBakk;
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
	 
}
