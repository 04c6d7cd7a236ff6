/*
 * Collects the command codes sent over the device link, together with small classes that turn
 * command bodies into bytes and back. Writers fill a fixed-size little-endian array with
 * System.arraycopy and Packet's int and short converters, leaving reserved bytes zero. Most
 * readers go through the private slice and intAt helpers, which pad or zero whatever is missing
 * instead of throwing, so a short reply yields zero fields rather than an exception. Name fields
 * are 32 bytes throughout and are stored as copies. No class holds state beyond its own fields.
 */
package com.tutk.IOTC;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * IO-control command codes and the structs they carry over the device link.
 * Each response code is its request code + 1. Settings (0x3000-0x33FF) come in groups of four:
 * GET request, GET response, SET request, SET response (the group's first code is a multiple of 4),
 * so a device keeps the value a SET writes and gives it back on the GET. Lists and logs use 0x3400 on.
 */
public class AVIOCTRLDEFs {

	// Live stream, listen and talk controls.
	public static final int IOTYPE_USER_IPCAM_START = 0x0100;
	/**
	 * Stream codes step by two from 0x0100, outside the groups of four used for settings.
	 */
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
	/**
	 * PIR delay is the one setting here with all four codes: GET 0x3008, its reply 0x3009, SET
	 * 0x300A and its reply 0x300B.
	 */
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
	/**
	 * The format reply is its request 0x010E + 1, although it is listed among the settings.
	 */
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 0x010F;

	// Numbered by the screens themselves.
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x0340;
	/**
	 * These Wi-Fi codes pair by request + 1 only: 0x0340 with 0x0341, and 0x0342 with 0x0343.
	 */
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
		/**
		 * The constructor never replaces this array, so it is always 32 bytes long.
		 */
		public byte[] ssid = new byte[32];
		public byte mode, enctype, signal, status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			// Copies at most 32 bytes: a 12-byte SSID is zero-padded, a 40-byte one is cut to its
			// first 32, and a null SSID throws NullPointerException.
			System.arraycopy(ssid, 0, this.ssid, 0, Math.min(32, ssid.length));
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		/**
		 * A constant: 32 SSID bytes plus the four single-byte fields. It is not computed from the
		 * fields, so it has to be changed by hand if the layout changes.
		 */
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
	/**
	 * The GET and SET motion-detection codes share one line but still follow the group rule: SET
	 * is 0x3258 + 2.
	 */
	public static final int IOTYPE_USER_IPCAM_GET_MOTIONDETECT_REQ = 0x3258, IOTYPE_USER_IPCAM_SET_MOTIONDETECT_REQ = 0x325A;
	public static final int IOTYPE_USER_IPCAM_SPEAKERDATA = 0x0110;
	// Numbered by the live screen: its handler takes the replies at request + 1.
	public static final int IOTYPE_USER_IPCAM_GET_PTZZOOM_REQ = 8458;
	public static final int IOTYPE_USER_IPCAM_GET_PTZINFO_REQ = 8461;
	public static final int IOTYPE_USER_IPCAM_SET_PTZCHANNEL_REQ = 8464;

	/** Item numbers of IOTYPE_USER_IPCAM_SET_ITEM_REQ: a setting that is one int. */
	public static final int ITEM_OSD = 1, ITEM_DST = 2, ITEM_IR = 3, ITEM_IRLED = 4, ITEM_ALARMMODE = 5,
			ITEM_ENVIRONMENT = 6, ITEM_VIDEOMODE = 7, ITEM_SPEAKER = 8, ITEM_ALARMSOUND = 9,
			ITEM_NIGHTWHITELIGHT = 10, ITEM_RECORDTIME = 11, ITEM_DOORBELLWORKMODE = 12;
	/** Items of the camera settings screen and the live view. */
	public static final int ITEM_LANGUAGE = 13, ITEM_DOORBELLCLOSETIME = 14, ITEM_HINTSOUND = 15, ITEM_NAMESWITCH = 16,
			ITEM_OSS = 17, ITEM_PIRTEST = 18, ITEM_PTZTRACK = 19, ITEM_SDCOVER = 20, ITEM_CAMERAMODE = 21,
			ITEM_PTZSELFCHECK = 22, ITEM_SNAPSHOT = 23, ITEM_MIC = 24, ITEM_LEDSEMAPHORE = 27;
	/** Settings read back on their own: GET = group, SET = group + 2, reply = request + 1. */
	public static final int IOTYPE_USER_IPCAM_GET_FORCERECORD_REQ = 0x3300, IOTYPE_USER_IPCAM_GET_4GWIFI_REQ = 0x3304,
			IOTYPE_USER_IPCAM_GET_WHITELIGHT_REQ = 0x3308, IOTYPE_USER_IPCAM_GET_TAKERECORD_REQ = 0x330C,
			IOTYPE_USER_IPCAM_GET_DATEFORMAT_REQ = 0x3310, IOTYPE_USER_IPCAM_GET_HUMANDETECTION_REQ = 0x3314,
			IOTYPE_USER_IPCAM_GET_SDLEFTRECORD_REQ = 0x3318, IOTYPE_USER_IPCAM_GET_RECORDINGSEC_REQ = 0x331C,
			IOTYPE_USER_IPCAM_GET_WIFISIGNAL_REQ = 0x3320, IOTYPE_USER_IPCAM_GET_RECORDRESOLUTION_REQ = 0x3324,
			IOTYPE_USER_IPCAM_GET_TEMPERATURE_REQ = 0x3328, IOTYPE_USER_IPCAM_GET_SDCARDINFO_REQ = 0x332C,
			IOTYPE_USER_IPCAM_GET_PUSHNAME_REQ = 0x3330;
	/** Items of the camera settings screen: one-shot commands. */
	public static final int ITEM_RESET = 28, ITEM_TESTPUSH = 25, ITEM_TEMPCOMPENSATE = 26;
	/** Temperature camera: the check volume, and the body parameters (width level, measuring period). */
	public static final int IOTYPE_USER_IPCAM_GET_TPVOLUME_REQ = 0x3334, IOTYPE_USER_IPCAM_GET_BODYPARAM_REQ = 0x3338;
	/** Doorbell: full-colour night view, low-power protection and low power consumption (same grouping). */
	public static final int IOTYPE_USER_IPCAM_GET_FULLCOLORS_REQ = 0x33C0, IOTYPE_USER_IPCAM_GET_LOWPWRPROTECT_REQ = 0x33C4,
			IOTYPE_USER_IPCAM_GET_LOWPWRCONSUMPTION_REQ = 0x33C8;
	/**
	 * Item numbers continue past ITEM_RESET; together with the lists above, every number from 1 to
	 * 33 names exactly one item.
	 */
	public static final int ITEM_TEMPTHRESHOLD = 29, ITEM_TEMPSENSITIVITY = 30, ITEM_STARTCHECKMINTEMP = 31, ITEM_BODYWIDTHLEVEL = 32;
	public static final int ITEM_REBOOT = 33;

	// Event lists, playback control, SD-card files, doorbell pictures and lock logs.
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
	/**
	 * Event list and playback codes pair by request + 1, outside the groups of four.
	 */
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
	public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
	public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
	public static final int AVIOCTRL_RECORD_PLAY_RESUME = 0x02;
	public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 0x06;
	public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;
	/**
	 * From 0x3400 on, each request is two above the previous one, so its reply at request + 1
	 * never collides with the next request.
	 */
	public static final int IOTYPE_USER_IPCAM_SDPAGE_LIST_REQ = 0x3400;
	public static final int IOTYPE_USER_IPCAM_SDFILE_DEL_REQ = 0x3402;
	public static final int IOTYPE_USER_IPCAM_DOORBELL_BITMAP_REQ = 0x3404;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_LOG_REQ = 0x3406;
	public static final int IOTYPE_USER_IPCAM_POSTLOG_REQ = 0x3408;
	public static final int IOTYPE_USER_IPCAM_ALARMLOG_REQ = 0x340A;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_EDIT_REQ = 0x340C;
	public static final int IOTYPE_USER_NVR_LISTEVENT_REQ = 0x340E;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_LIST_REQ = 0x3410;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_ADD_REQ = 0x3412;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_DEL_REQ = 0x3414;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_DELID_REQ = 0x3416;
	public static final int IOTYPE_USER_IPCAM_SENSOR_PRESET_REQ = 0x3418;
	public static final int IOTYPE_USER_IPCAM_LOGINLOG_REQ = 0x341A;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_CARD_REQ = 0x341C;
	public static final int IOTYPE_USER_IPCAM_FINGERLOCK_ADDID_REQ = 0x341E;
	/** A day's device log (year, month, day, filter); the reply is a 32-byte head (payload length at 8, last-packet flag at 16) and the records. */
	public static final int IOTYPE_USER_IPCAM_HAICHLOG_REQ = 0x3420, IOTYPE_USER_IPCAM_HAICHLOG_RESP = 0x3421;
	/** The cameras linked to a doorbell: list, add, delete; each body is a count and 64-byte UIDs, each reply is request + 1. */
	public static final int IOTYPE_USER_IPCAM_DOORBELLLINK_LIST_REQ = 0x3422, IOTYPE_USER_IPCAM_DOORBELLLINK_ADD_REQ = 0x3424,
			IOTYPE_USER_IPCAM_DOORBELLLINK_DEL_REQ = 0x3426;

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

		/**
		 * Reads data directly, not through slice, so data needs at least 8 bytes; month and the
		 * fields after it are signed bytes taken as they are.
		 */
		public STimeDay(byte[] data) {
			year = Packet.byteArrayToShort_Little(data, 0);
			month = data[2]; day = data[3]; wday = data[4]; hour = data[5]; minute = data[6]; second = data[7];
		}

		/**
		 * The (byte) casts keep only the low 8 bits; month is 1 to 12 here, because
		 * getTimeInMillis subtracts 1 when reading it back.
		 */
		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
			byte[] b = new byte[8];
			System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, b, 0, 2);
			b[2] = (byte) month; b[3] = (byte) day; b[4] = (byte) wday; b[5] = (byte) hour; b[6] = (byte) minute; b[7] = (byte) second;
			return b;
		}

		public long getTimeInMillis() {
			// Reading the fields as UTC means the result does not depend on the phone's time zone.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Calendar counts months from 0, so month 3 becomes Calendar.MARCH, which is 2.
			cal.set(year, month - 1, day, hour, minute, second);
			// getInstance starts from the current time and set leaves the milliseconds alone, so
			// they are cleared here to keep the result a whole second.
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTimeInMillis();
		}

		public static String getLocalTime(long millis) {
			// Formats in the phone's default time zone, so a getTimeInMillis value for 12:00
			// prints as 14:00 on a phone at UTC+2.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
		}
	}

	/**
	 * Always returns len bytes: whatever d holds from off is copied and the rest stays zero. For
	 * example, a 10-byte d with off 8 and len 4 gives d[8], d[9], 0, 0, and a null d or an off
	 * past its end gives all zeros.
	 */
	private static byte[] slice(byte[] d, int off, int len) {
		byte[] b = new byte[len];
		if (d != null && d.length > off) System.arraycopy(d, off, b, 0, Math.min(len, d.length - off));
		return b;
	}

	/**
	 * Returns 0 when fewer than four bytes remain at off, so 0 can mean either a real zero or a
	 * missing field.
	 */
	private static int intAt(byte[] d, int off) {
		return d != null && d.length >= off + 4 ? Packet.byteArrayToInt_Little(d, off) : 0;
	}

	/** An alarm (defence) area, 36 bytes: save index (short), enabled, reserved, 32-byte name. */
	public static class sDefenceAreaInfoType implements Serializable {
		private short saveIndex;
		private byte bDefenseEnable;
		private byte[] name = new byte[32];

		public sDefenceAreaInfoType() {}

		public sDefenceAreaInfoType(byte[] d) {
			// Byte 3 is reserved and skipped; a reply shorter than 36 bytes leaves the missing
			// fields zero instead of throwing.
			saveIndex = Packet.byteArrayToShort_Little(slice(d, 0, 2), 0);
			bDefenseEnable = slice(d, 2, 1)[0];
			name = slice(d, 4, 32);
		}

		/**
		 * Bytes 2 and 3 stay zero, so an area built here is disabled until GetsDefenceAreaInfoType
		 * writes the enabled byte; a null name throws NullPointerException.
		 */
		public static byte[] parsesDefenceAreaInfoType(short saveIndex, byte[] name) {
			byte[] b = new byte[36];
			System.arraycopy(Packet.shortToByteArray_Little(saveIndex), 0, b, 0, 2);
			System.arraycopy(name, 0, b, 4, Math.min(32, name.length));
			return b;
		}

		/**
		 * Rebuilds the 36 bytes from the current fields, so the result reflects any setName or
		 * setbDefenseEnable made since the area was read.
		 */
		public byte[] GetsDefenceAreaInfoType() {
			byte[] b = parsesDefenceAreaInfoType(saveIndex, name);
			b[2] = bDefenseEnable;
			return b;
		}

		public int getSaveIndex() { return saveIndex; }
		public byte[] getName() { return name; }
		/**
		 * slice copies and pads to 32 bytes, so a null name becomes 32 zero bytes and later
		 * changes to the caller's array do not reach this area.
		 */
		public void setName(byte[] n) { name = slice(n, 0, 32); }
		public byte getbDefenseEnable() { return bDefenseEnable; }
		public void setbDefenseEnable(byte e) { bDefenseEnable = e; }
	}

	/** A paired sensor, 40 bytes: sensor index, area index, preset index, type, 4 reserved, 32-byte name. */
	public static class sSensorInfoType implements Serializable {
		/**
		 * Not part of the 40 bytes: neither the byte constructor nor getsSensorInfoType reads or
		 * writes it.
		 */
		public boolean isSelect;
		private byte bSensorIndex, bDefenceIndex, bPresetIndex, bType;
		private byte[] name = new byte[32];

		public sSensorInfoType() {}

		/**
		 * A reply shorter than 40 bytes gives zero fields rather than an exception, because both
		 * reads go through slice.
		 */
		public sSensorInfoType(byte[] d) {
			byte[] h = slice(d, 0, 4);
			bSensorIndex = h[0]; bDefenceIndex = h[1]; bPresetIndex = h[2]; bType = h[3];
			// Bytes 4 to 7 are reserved and skipped.
			name = slice(d, 8, 32);
		}

		public byte[] getsSensorInfoType() {
			byte[] b = new byte[40];
			b[0] = bSensorIndex; b[1] = bDefenceIndex; b[2] = bPresetIndex; b[3] = bType;
			// Exactly 32 bytes are copied, which holds because name is always set through slice or
			// is the 32-byte default.
			System.arraycopy(name, 0, b, 8, 32);
			return b;
		}

		public byte getbSensorIndex() { return bSensorIndex; }
		public byte getbDefenceIndex() { return bDefenceIndex; }
		public byte getbPresetIndex() { return bPresetIndex; }
		public void setbPresetIndex(byte i) { bPresetIndex = i; }
		public byte getbType() { return bType; }
		public byte[] getName() { return name; }
		public void setName(byte[] n) { name = slice(n, 0, 32); }
	}

	/** Request of the sensor and alarm-area commands (8450 ...): a 16-byte head (command, data length, save index, end flag) and the data. */
	public static class SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT {
		public static byte[] parseContent(int cmd, int dataLen, int saveIndex, int endFlag, byte[] content) {
			// The body gets room for dataLen or content.length, whichever is larger. For example,
			// dataLen 40 with 36 content bytes gives a 56-byte array whose last 4 bytes are zero.
			// Longer content is copied whole even though the head still says dataLen, and a null
			// content throws NullPointerException.
			byte[] b = new byte[16 + Math.max(dataLen, content.length)];
			System.arraycopy(Packet.intToByteArray_Little(cmd), 0, b, 0, 4);
			System.arraycopy(Packet.intToByteArray_Little(dataLen), 0, b, 4, 4);
			System.arraycopy(Packet.intToByteArray_Little(saveIndex), 0, b, 8, 4);
			System.arraycopy(Packet.intToByteArray_Little(endFlag), 0, b, 12, 4);
			System.arraycopy(content, 0, b, 16, content.length);
			return b;
		}
	}

	/** Head of a sensor or alarm-area reply, 24 bytes: command, data length, save index, all counts, end flag, result. */
	public static class SMsgAVIoctrl_ReturnDataHead {
		/**
		 * Six little-endian ints of 4 bytes each.
		 */
		public static final int SIZE = 24;
		private final int cmd, dataLen, saveIndex, allCounts, engFlag, result;

		public SMsgAVIoctrl_ReturnDataHead(byte[] d) {
			// Every field goes through intAt, so a truncated head reads as zeros, and that
			// includes a result of 0.
			cmd = intAt(d, 0); dataLen = intAt(d, 4); saveIndex = intAt(d, 8); allCounts = intAt(d, 12); engFlag = intAt(d, 16); result = intAt(d, 20);
		}

		public int getCmd() { return cmd; }
		public int getDataLen() { return dataLen; }
		public int getSaveIndex() { return saveIndex; }
		public int getAllCounts() { return allCounts; }
		public int getEngFlag() { return engFlag; }
		public int getResult() { return result; }
	}

	/** Link of a sensor to an alarm area: area index and sensor index. */
	public static class tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT {
		/**
		 * Two little-endian ints: the area index at 0 and the sensor index at 4.
		 */
		public static final int thissize = 8;

		public static byte[] parsesDefenceAreaList(int areaIndex, int sensorIndex) {
			byte[] b = new byte[thissize];
			System.arraycopy(Packet.intToByteArray_Little(areaIndex), 0, b, 0, 4);
			System.arraycopy(Packet.intToByteArray_Little(sensorIndex), 0, b, 4, 4);
			return b;
		}
	}

	/** A sensor to add, 72 bytes: 32-byte name, area index, preset index, 2 reserved, 32-byte group name, 4 reserved. */
	public static class tSENSOR_ALARM_ADD_INFO_STRUCT {
		/**
		 * Parameter order differs from byte order: presetIndex comes last in the call but lands at
		 * byte 33, before the group name.
		 */
		public static byte[] parsesAddInfoType(byte[] name, int defenceIndex, byte[] group, int presetIndex) {
			byte[] b = new byte[72];
			System.arraycopy(name, 0, b, 0, Math.min(32, name.length));
			// Indexes are cut to one byte, so 300 is sent as 44; bytes 34, 35 and 68 to 71 stay
			// zero.
			b[32] = (byte) defenceIndex;
			b[33] = (byte) presetIndex;
			System.arraycopy(group, 0, b, 36, Math.min(32, group.length));
			return b;
		}
	}

	/** Request of the days with recordings between two times (seconds). */
	public static class UBIA_IO_RecordBitmapReqRsp {
		/**
		 * Both times are written as 4-byte little-endian ints in an 8-byte body, start at offset 0
		 * and end at offset 4.
		 */
		public static byte[] parseMonthContent(int start, int end) {
			byte[] b = new byte[8];
			System.arraycopy(Packet.intToByteArray_Little(start), 0, b, 0, 4);
			System.arraycopy(Packet.intToByteArray_Little(end), 0, b, 4, 4);
			return b;
		}
	}

	/** Pan/tilt range and position of a PTZ camera. */
	public static class PtzInfoEventStruct implements Serializable {
		/**
		 * Has no byte constructor; its values start at 0 and change only through the setters.
		 */
		private int maxLevelPos, maxVerPos, curLevelPos, curVerPos;

		public int getMaxLevelPos() { return maxLevelPos; }
		public void setMaxLevelPos(int v) { maxLevelPos = v; }
		public int getMaxVerPos() { return maxVerPos; }
		public void setMaxVerPos(int v) { maxVerPos = v; }
		public int getCurLevelPos() { return curLevelPos; }
		public void setCurLevelPos(int v) { curLevelPos = v; }
		public int getCurVerPos() { return curVerPos; }
		public void setCurVerPos(int v) { curVerPos = v; }
	}

	/** A sensor of the alarm system, 36 bytes: 32-byte name, linked preset, type, 2 reserved. */
	public static class SMsgAVIoctrlSensorDataInfoStruct implements Serializable {
		/**
		 * Not in the 36 bytes: the byte constructor leaves it 0 until setSaveIndex is called, and
		 * that setter returns this so the call can follow the constructor in one expression.
		 */
		private int saveIndex;
		private byte[] name;
		private byte linkPreset, type;

		public SMsgAVIoctrlSensorDataInfoStruct(byte[] d) {
			name = slice(d, 0, 32);
			// Bytes 32 and 33 hold the preset and the type; bytes 34 and 35 are reserved and
			// skipped.
			byte[] t = slice(d, 32, 2);
			linkPreset = t[0];
			type = t[1];
		}

		public SMsgAVIoctrlSensorDataInfoStruct setSaveIndex(int i) { saveIndex = i; return this; }
		public int getSaveIndex() { return saveIndex; }
		public byte[] getName() { return name; }
		public void setName(byte[] n) { name = slice(n, 0, 32); }
		public byte getLinkPreset() { return linkPreset; }
		public void setLinkPreset(byte p) { linkPreset = p; }
		public byte getType() { return type; }
	}

	/** An alarm zone, 52 bytes: 32-byte name, alarm enabled, 3 reserved, 16 linked sensor ids (save index + 1; 0 = free). */
	public static class SMsgAVIoctrlAlarmZoneInfoStruct implements Serializable {
		private int saveIndex;
		private byte[] name;
		private byte zoneAlarmEnabe;
		private byte[] linkDeviceId;

		public SMsgAVIoctrlAlarmZoneInfoStruct(byte[] d) {
			name = slice(d, 0, 32);
			zoneAlarmEnabe = slice(d, 32, 1)[0];
			// Bytes 33 to 35 are reserved and skipped; linkDeviceId always has 16 slots because
			// slice pads it.
			linkDeviceId = slice(d, 36, 16);
		}

		/**
		 * 32 name bytes + 1 enabled byte + 3 reserved bytes + 16 ids = 52.
		 */
		public static int AlarmZoneInfoStructSize() { return 52; }

		public int getSaveIndex() { return saveIndex; }
		public void setSaveIndex(int i) { saveIndex = i; }
		public byte[] getName() { return name; }
		public void setName(byte[] n) { name = slice(n, 0, 32); }
		public byte getZoneAlarmEnabe() { return zoneAlarmEnabe; }
		public void setZoneAlarmEnabe(byte e) { zoneAlarmEnabe = e; }
		/**
		 * Returns the zone's own array, so writing to it changes the zone.
		 */
		public byte[] getLinkDeviceId() { return linkDeviceId; }
		public int getAlarmSensorMaxNum() { return linkDeviceId.length; }

		public void setLinkDeviceId(byte id) {
			// Fills the first free (zero) slot: with slots 3, 0, 5, adding 7 puts it in slot 1.
			// When all 16 slots are taken the id is dropped without notice, and an id already
			// present is added again.
			for (int i = 0; i < linkDeviceId.length; i++) {
				if (linkDeviceId[i] == 0) { linkDeviceId[i] = id; return; }
			}
		}

		/**
		 * Takes a slot index from 0 to 15, not an id; the freed slot is reused by the next
		 * setLinkDeviceId.
		 */
		public void delLinkDeviceId(int slot) { linkDeviceId[slot] = 0; }
		public void ClearLinkDeviceId() { java.util.Arrays.fill(linkDeviceId, (byte) 0); }

		public byte[] toBytes() {
			byte[] b = new byte[52];
			// name is always 32 bytes because it comes from slice, so this copy never runs short.
			System.arraycopy(name, 0, b, 0, 32);
			b[32] = zoneAlarmEnabe;
			// Copies all 16 slots, free ones included, so each id stays in the slot it was given.
			System.arraycopy(linkDeviceId, 0, b, 36, 16);
			return b;
		}
	}

	/** An alarm a sensor raised: sensor index, alarm type and time (seconds). */
	public static class SMsgAVIoCtrlSensorAlarmEvent {
		public final int sensorIndex, alarmType, time;

		public SMsgAVIoCtrlSensorAlarmEvent(byte[] d) {
			// Read through intAt, so a short event leaves the missing fields at 0.
			sensorIndex = intAt(d, 0);
			alarmType = intAt(d, 4);
			time = intAt(d, 8);
		}
	}
}
