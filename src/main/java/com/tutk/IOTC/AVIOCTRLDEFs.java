package com.tutk.IOTC;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * IO-control command codes and the structs they carry over the device link.
 * Each response code is its request code + 1. The named settings come in groups of four:
 * GET request, GET response, SET request, SET response (the group's first code is a multiple of 4),
 * so a device keeps the value a SET writes and gives it back on the GET.
 */
public class AVIOCTRLDEFs {

	// Live stream, listen and talk controls.
	public static final int IOTYPE_USER_IPCAM_START = 0x0100;
	public static final int IOTYPE_USER_IPCAM_STOP = 0x0102;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0104;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0106;
	public static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0108;
	public static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x010A;
	public static final int IOTYPE_USER_IPCAM_DEVICESLEEP_REQ = 0x010C;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 0x010E;

	// Settings: GET_REQ, GET_RESP = +1, SET_REQ = +2, SET_RESP = +3.
	public static final int IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_REQ = 0x3000;
	public static final int IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP = 0x3001;
	public static final int IOTYPE_USER_IPCAM_GET_SETTINGS_REQ = 0x3004;
	public static final int IOTYPE_USER_IPCAM_GET_SETTINGS_RESP = 0x3005;
	public static final int IOTYPE_USER_IPCAM_GET_PIRDELAY_REQ = 0x3008;
	public static final int IOTYPE_USER_IPCAM_GET_PIRDELAY_RESP = 0x3009;
	public static final int IOTYPE_USER_IPCAM_SET_PIRDELAY_REQ = 0x300A;
	public static final int IOTYPE_USER_IPCAM_SET_PIRDELAY_RESP = 0x300B;
	public static final int IOTYPE_USER_IPCAM_GET_PIRSWITCH_REQ = 0x300C;
	public static final int IOTYPE_USER_IPCAM_SET_PIRSWITCH_REQ = 0x300E;
	public static final int IOTYPE_USER_IPCAM_SET_PIRSWITCH_RESP = 0x300F;
	public static final int IOTYPE_USER_IPCAM_SET_WIFIAUTOOFF_REQ = 0x3012;
	public static final int IOTYPE_USER_IPCAM_SET_WIFIAUTOOFF_RESP = 0x3013;
	public static final int IOTYPE_USER_IPCAM_SET_PIRDISTANCE_REQ = 0x3016;
	public static final int IOTYPE_USER_IPCAM_SET_PIRDISTANCE_RESP = 0x3017;
	public static final int IOTYPE_USER_IPCAM_SET_CAPTURENS_REQ = 0x301A;
	public static final int IOTYPE_USER_IPCAM_SET_CAPTURENS_RESP = 0x301B;
	public static final int IOTYPE_USER_IPCAM_SET_PIRSENSITIVITY_REQ = 0x301E;
	public static final int IOTYPE_USER_IPCAM_SET_PIRSENSITIVITY_RESP = 0x301F;
	public static final int IOTYPE_USER_IPCAM_SET_SHOOTINGGAP_REQ = 0x3022;
	public static final int IOTYPE_USER_IPCAM_SET_SHOOTINGGAP_RESP = 0x3023;
	public static final int IOTYPE_USER_IPCAM_SET_RECORDONOFF_REQ = 0x3026;
	public static final int IOTYPE_USER_IPCAM_SET_RECORDONOFF_RESP = 0x3027;
	public static final int IOTYPE_USER_IPCAM_GET_BATTERY_REQ = 0x3028;
	public static final int IOTYPE_USER_IPCAM_GET_BATTERY_RESP = 0x3029;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 0x010F;

	// Numbered by the screens themselves.
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x0341;
	public static final int IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ = 10259;

	/** One stream a device offers: its channel and stream index. */
	public static class SStreamDef implements Serializable {
		public int channel;
		public int index;

		public SStreamDef(int channel, int index) {
			this.channel = channel;
			this.index = index;
		}
	}

	/** A date and time as the device sends it: year (short), month, day, weekday, hour, minute, second. */
	public static class STimeDay implements Serializable {
		public int year, month, day, wday, hour, minute, second;

		public STimeDay(byte[] data) {
			year = Packet.byteArrayToShort_Little(data, 0);
			month = data[2]; day = data[3]; wday = data[4]; hour = data[5]; minute = data[6]; second = data[7];
		}

		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
			byte[] b = new byte[8];
			System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, b, 0, 2);
			b[2] = (byte) month; b[3] = (byte) day; b[4] = (byte) wday; b[5] = (byte) hour; b[6] = (byte) minute; b[7] = (byte) second;
			return b;
		}

		public long getTimeInMillis() {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.set(year, month - 1, day, hour, minute, second);
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTimeInMillis();
		}

		public static String getLocalTime(long millis) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
		}
	}

	/** An alarm (defence) area of a device. */
	public static class sDefenceAreaInfoType implements Serializable {
	}

	/** A sensor paired to a device. */
	public static class sSensorInfoType implements Serializable {
	}
}
