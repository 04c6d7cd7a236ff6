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
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x0340;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x0341;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x0342;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x0343;
	public static final int IOTYPE_USER_IPCAM_RECORD_BITMAP_REQ = 10259;

	// Record schedule, time zone, alarm push, user and firmware-update requests (GET/SET groups of four).
	public static final int IOTYPE_USER_IPCAM_GET_RECORDTIME_REQ = 0x3100;
	public static final int IOTYPE_USER_IPCAM_GET_RECORDTIME_RESP = 0x3101;
	public static final int IOTYPE_USER_IPCAM_SET_RECORDTIME_REQ = 0x3102;
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ = 0x3106;
	public static final int IOTYPE_USER_IPCAM_GET_PUSHNOTE_REQ = 0x3108;
	public static final int IOTYPE_USER_IPCAM_SET_PUSHNOTE_REQ = 0x310A;
	public static final int IOTYPE_USER_IPCAM_SET_PUSHINFO_REQ = 0x310E;
	public static final int IOTYPE_USER_IPCAM_DEL_PUSHTOKEN_REQ = 0x3112;
	public static final int IOTYPE_USER_IPCAM_SET_SLEEPTIME_REQ = 0x3116;
	public static final int IOTYPE_USER_IPCAM_GET_USERLIST_REQ = 0x3118;
	public static final int IOTYPE_USER_IPCAM_SET_USERSTATE_REQ = 0x311A;
	public static final int IOTYPE_USER_IPCAM_DEL_USER_REQ = 0x311E;
	public static final int IOTYPE_USER_IPCAM_CREATE_TEMPUSER_REQ = 0x3122;
	public static final int IOTYPE_USER_IPCAM_GET_UPDATESTATE_REQ = 0x3124;
	public static final int IOTYPE_USER_IPCAM_SET_UPDATEFILE_REQ = 0x3126;
	public static final int IOTYPE_USER_IPCAM_SET_STARTFROMPUSH_REQ = 0x312A;

	/** A Wi-Fi access point a device sees: 32-byte SSID, then mode, encryption, signal (%) and status (1 = joined). */
	public static class SWifiAp implements Serializable {
		public byte[] ssid = new byte[32];
		public byte mode, enctype, signal, status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			System.arraycopy(ssid, 0, this.ssid, 0, Math.min(32, ssid.length));
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			return 36;
		}
	}

	// Live-view requests of the camera screens (GET/SET groups of four as above).
	public static final int IOTYPE_USER_IPCAM_GET_PRESET_REQ = 0x3200;
	public static final int IOTYPE_USER_IPCAM_SET_PRESET_REQ = 0x3202;
	public static final int IOTYPE_USER_IPCAM_GET_PRESETGUARDS_REQ = 0x3204;
	public static final int IOTYPE_USER_IPCAM_SET_PRESETGUARDS_REQ = 0x3206;
	public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND_REQ = 0x320A;
	public static final int IOTYPE_USER_IPCAM_SET_PTZAUTO_REQ = 0x320E;
	public static final int IOTYPE_USER_IPCAM_GET_PRIVACY_REQ = 0x3210;
	public static final int IOTYPE_USER_IPCAM_SET_PRIVACY_REQ = 0x3212;
	public static final int IOTYPE_USER_IPCAM_GET_ITEM_REQ = 0x3214;
	public static final int IOTYPE_USER_IPCAM_SET_ITEM_REQ = 0x3216;
	public static final int IOTYPE_USER_IPCAM_SET_PASSWORD_REQ = 0x321A;
	public static final int IOTYPE_USER_IPCAM_CHECK_SECURITYPWD_REQ = 0x321C;
	public static final int IOTYPE_USER_IPCAM_SET_SECURITYPWD_REQ = 0x321E;
	public static final int IOTYPE_USER_IPCAM_SET_PRIVATECODE_REQ = 0x3222;
	public static final int IOTYPE_USER_IPCAM_GET_MUSIC_REQ = 0x3224;
	public static final int IOTYPE_USER_IPCAM_SET_MUSIC_REQ = 0x3226;
	public static final int IOTYPE_USER_IPCAM_GET_TRIGGERSOUND_REQ = 0x3228;
	public static final int IOTYPE_USER_IPCAM_SET_TRIGGERSOUND_REQ = 0x322A;
	public static final int IOTYPE_USER_IPCAM_SET_TRIGGERSOUNDITEM_REQ = 0x322E;
	public static final int IOTYPE_USER_IPCAM_GET_WIFISTATE_REQ = 0x3230;
	public static final int IOTYPE_USER_IPCAM_GET_NETWORK_REQ = 0x3234;
	public static final int IOTYPE_USER_IPCAM_SET_NETWORK_REQ = 0x3236;
	public static final int IOTYPE_USER_IPCAM_SET_PIRINFO_REQ = 0x323A;
	public static final int IOTYPE_USER_IPCAM_SET_PHONETIME_REQ = 0x323E;
	public static final int IOTYPE_USER_IPCAM_GET_DOORBELLLOGS_REQ = 0x3240;
	public static final int IOTYPE_USER_IPCAM_OPEN_LOCK_REQ = 0x3242;
	public static final int IOTYPE_USER_IPCAM_GET_UPDATEFILEINFO_REQ = 0x3244;
	public static final int IOTYPE_USER_IPCAM_UPDATE_VERSION2_REQ = 0x3246;
	public static final int IOTYPE_USER_IPCAM_RECORD_SEEK_REQ = 0x3250;
	public static final int IOTYPE_USER_IPCAM_RECORD_PAUSE_REQ = 0x3252;
	public static final int IOTYPE_USER_IPCAM_RECORD_RESUME_REQ = 0x3254;
	public static final int IOTYPE_USER_IPCAM_SPEAKERDATA = 0x0110;
	// Numbered by the live screen: its handler takes the replies at request + 1.
	public static final int IOTYPE_USER_IPCAM_GET_PTZZOOM_REQ = 8458;
	public static final int IOTYPE_USER_IPCAM_GET_PTZINFO_REQ = 8461;
	public static final int IOTYPE_USER_IPCAM_SET_PTZCHANNEL_REQ = 8464;

	/** Item numbers of IOTYPE_USER_IPCAM_SET_ITEM_REQ: a setting that is one int. */
	public static final int ITEM_OSD = 1, ITEM_DST = 2, ITEM_IR = 3, ITEM_IRLED = 4, ITEM_ALARMMODE = 5,
			ITEM_ENVIRONMENT = 6, ITEM_VIDEOMODE = 7, ITEM_SPEAKER = 8, ITEM_ALARMSOUND = 9,
			ITEM_NIGHTWHITELIGHT = 10, ITEM_RECORDTIME = 11, ITEM_DOORBELLWORKMODE = 12;

	// Event lists, playback control, SD-card files, doorbell pictures and lock logs.
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
	public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
	public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
	public static final int AVIOCTRL_RECORD_PLAY_RESUME = 0x02;
	public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 0x06;
	public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;
	public static final int IOTYPE_USER_IPCAM_SDPAGE_LIST_REQ = 0x3400;
	public static final int IOTYPE_USER_IPCAM_SDFILE_DEL_REQ = 0x3402;
	public static final int IOTYPE_USER_IPCAM_DOORBELL_BITMAP_REQ = 0x3404;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_LOG_REQ = 0x3406;
	public static final int IOTYPE_USER_IPCAM_POSTLOG_REQ = 0x3408;
	public static final int IOTYPE_USER_IPCAM_ALARMLOG_REQ = 0x340A;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_EDIT_REQ = 0x340C;
	public static final int IOTYPE_USER_NVR_LISTEVENT_REQ = 0x340E;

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
