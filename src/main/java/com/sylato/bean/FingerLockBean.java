/*
 * Decodes a lock user's binary record into fields and encodes it back. parseData copies a received
 * packet into lastPacket and buffer, then reads the name, three 20-byte key slots, five 4-byte id
 * records, a 12-byte time record, a flag byte and the user id. Output takes two paths. The setters
 * that write bytes patch buffer in place for getRawBuffer, while buildPacket builds a separate
 * 200-byte array from name, the time fields and the item arrays, using its own offsets. The item
 * arrays must hold non-null items before buildPacket or setKeyName runs.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;

public class FingerLockBean implements Serializable, Comparable {

	/**
	 * Offsets into a parsed packet: lock id at 0 (4 bytes), name at 4 (32 bytes), key slots from
	 * 36, id records from 96, flag byte at 168 and user id at 169.
	 */
	private static final int INDEXLOCKID = 0;
	private static final int INDEXLOCKPASSWORD = 4;
	private static final int INDEXLOCKKEY1 = 36;
	private static final int INDEXKEYOFAUTOLOCK = 96;
	/**
	 * Bytes 160 and 164 are written only by buildPacket and never read back.
	 */
	private static final int INDEXARMPRIVATE = INDEXKEYOFAUTOLOCK + 64;
	private static final int INDEXMCUUSERID = INDEXKEYOFAUTOLOCK + 68;
	private static final int INDEXHASCARD = 168;
	private static final int INDEXCARDID = 169;

	/**
	 * 开始时间
	 */
	public int startTimeMin;
	/**
	 * 结束时间
	 */
	public int endTimeMin;
	/**
	 * 星期
	 */
	public byte weekDays;

	/**
	 * Little-endian short that parseData reads from bytes 72 and 73.
	 */
	public short code = 0;
	/**
	 * Bit 2 (keyEnabled) and bit 3 (hasCard) of byte 168.
	 */
	public boolean keyEnabled;
	public boolean hasCard;
	/** Whether the user's keys raise the duress alarm; screens set it with the items' alarm type. */
	public boolean alarmEnabled;
	public byte userId;

	/**
	 * Size of the time record. parseData copies this many bytes from 116 and buildTimeBytes writes
	 * index 9, so it must be at least 10.
	 */
	public int length = 12;

	/**
	 * Bits 0, 1 and 2 of byte 168; flag2 holds the same bit as keyEnabled.
	 */
	public char flag0;
	public char flag1;
	public char flag2;

	private int lockId;
	private String name = "";
	/**
	 * Set only through the constructor and setPassword; no packet parsed or built here carries it.
	 */
	private String password = "";
	private String tagA = "";
	private String tagB = "";
	private String tagC = "";
	/**
	 * lastPacket is an exact copy of the last parsed input. buffer starts as that input and is
	 * then edited by the byte-writing setters.
	 */
	private byte[] lastPacket = new byte[204];
	private byte[] buffer = new byte[204];
	byte[] lockPasswordBytes = new byte[32];

	byte[] reservedBytes = new byte[32];

	byte[] passwordBytes = new byte[16];

	/**
	 * Holds three key slots and five id records; parseData replaces every element with a new item.
	 */
	private FingerLockItem[] fingerLockKeys = new FingerLockItem[3];
	private FingerLockItem[] fingerLockIds = new FingerLockItem[5];

	/**
	 * Orders beans by lockId through compareLockId; another must be a FingerLockBean or the cast
	 * throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {

		return this.compareLockId(((FingerLockBean) another));
	}

	/**
	 * Fills both arrays with blank items so buildPacket and setKeyName can read them before any
	 * parse.
	 */
	public FingerLockBean() {
		for (int i = 0; i < fingerLockKeys.length; i++) {
			fingerLockKeys[i] = new FingerLockItem();
		}
		for (int i = 0; i < fingerLockIds.length; i++) {
			fingerLockIds[i] = new FingerLockItem();
		}
	}

	/**
	 * Leaves every element of both item arrays null until parseData or the array setters fill
	 * them.
	 */
	public FingerLockBean(String name, String password) {
		this.name = name;
		this.password = password;

	}

	public byte getUserId() {
		return userId;
	}

	public int getLockId() {
		return lockId;
	}

	public void loadFromBytes(byte[] bytes) {
		parseData(bytes);

	}

	/**
	 * timebytes needs at least 10 bytes: the start minute at 0 and the end minute at 4 as
	 * little-endian ints, and the week byte at 9; byte 8 is not read. For example, bytes 3C 00 00
	 * 00 at 0 give startTimeMin 60.
	 */
	public void parseTimeRange(byte[] timebytes) {

		startTimeMin = Packet.byteArrayToInt_Little(timebytes, 0);

		endTimeMin = Packet.byteArrayToInt_Little(timebytes, 4);

		weekDays = timebytes[8 + 1];

		AppLog.logDebugSimple(" mFingerLockID[i].bWeek:" + weekDays + " uStartTimeMin:" + startTimeMin + "   uEndTimeMin:" + endTimeMin);

	}

	public byte[] buildTimeBytes() {
		byte[] timebytes = new byte[length];
		byte[] bs1 = Packet.intToByteArray_Little(startTimeMin);
		byte[] bs2 = Packet.intToByteArray_Little(endTimeMin);
		System.arraycopy(bs1, 0, timebytes, 0, 4);
		System.arraycopy(bs2, 0, timebytes, 4, 4);
		timebytes[8 + 1] = weekDays;
		return timebytes;
	}

	/**
	 * bytes must hold 170 to 204 bytes. Index 169 is read, and longer input throws when copied
	 * into the 204-byte buffer.
	 */
	public void parseData(byte[] bytes) {

		int indexResData = 0;

		lastPacket = Arrays.copyOf(bytes, bytes.length);
		// Bytes of buffer past bytes.length keep whatever earlier parses or setters left there.
		System.arraycopy(bytes, indexResData, buffer, 0, bytes.length);
		System.arraycopy(lastPacket, INDEXLOCKID, idBytes, 0, 4);
		System.arraycopy(lastPacket, INDEXLOCKPASSWORD, lockPasswordBytes, 0, lockPasswordBytes.length);
		name = StringUtil.bytesToString(lockPasswordBytes);

		// Slot i starts at 36 + i*20 (36, 56, 76) and holds 16 text bytes, a flag byte at +16 and
		// a type byte at +17; the last two bytes of each slot are not read.
		for (int i = 0; i < 3; i++) {

			System.arraycopy(lastPacket, INDEXLOCKKEY1 + i * 20, passwordBytes, 0, passwordBytes.length);

			String passwordText = StringUtil.bytesToString(passwordBytes);
			fingerLockKeys[i] = new FingerLockItem();
			fingerLockKeys[i].key = passwordText;

			// Bit 0 gives valid and bit 1 gives enable, read from the byte at 52 + i*20. The type
			// comes from 53 + i*20.
			fingerLockKeys[i].keyValid = (byte) (lastPacket[INDEXLOCKKEY1 + 16 + i * 20] & 0x1);
			fingerLockKeys[i].keyEnable = (byte) (lastPacket[INDEXLOCKKEY1 + 16 + i * 20] >> 1 & 0x1);

			fingerLockKeys[i].keyType = lastPacket[INDEXLOCKKEY1 + 16 + 1 + i * 20];
			fingerLockKeys[i].index = i;
			// A key slot's id is its slot number, the id removeItem finds it by.
			fingerLockKeys[i].id = (short) i;

			AppLog.logDebugSimple(" mFingerLockKey[i].bitKeyValid:" + fingerLockKeys[i].keyValid + " mFingerLockKey[i].cKey:" + fingerLockKeys[i].key

			+ "    mFingerLockKey[i].bTypeKey:" + fingerLockKeys[i].keyType

			+ "   mFingerLockKey[i].bitKeyEnable:" + fingerLockKeys[i].keyEnable);

		}

		// Record i starts at 96 + i*4 and holds a flag byte (valid in bit 0, enable in bit 1), a
		// type byte, then a little-endian short id. For i = 2 these are bytes 104, 105 and 106 to
		// 107.
		for (int i = 0; i < 5; i++) {
			fingerLockIds[i] = new FingerLockItem();

			fingerLockIds[i].idValid = (byte) (lastPacket[INDEXKEYOFAUTOLOCK + i * 4] & 0x1);

			fingerLockIds[i].idEnable = (byte) (lastPacket[INDEXKEYOFAUTOLOCK + i * 4] >> 1 & 0x1);

			fingerLockIds[i].id = Packet.byteArrayToShort_Little(lastPacket, INDEXKEYOFAUTOLOCK + 2 + i * 4);

			fingerLockIds[i].idType = lastPacket[INDEXKEYOFAUTOLOCK + 1 + i * 4];

			fingerLockIds[i].index = i;

			AppLog.logDebugSimple(" mFingerLockID[i].bitIDValid:" + fingerLockIds[i].idValid + " mFingerLockID[i].wId:" + fingerLockIds[i].id

			+ "    mFingerLockID[i].bTypeID:" + fingerLockIds[i].idType

			+ "   mFingerLockID[i].bitIDEnable:" + fingerLockIds[i].idEnable);
		}

		byte[] bs9 = new byte[length];

		// 36 + 0x50 = 116, so the time record spans bytes 116 to 127.
		System.arraycopy(lastPacket, INDEXLOCKKEY1 + 0x50, bs9, 0, length);
		parseTimeRange(bs9);

		lockId = Packet.byteArrayToInt_Little(idBytes);

		// 36 + 0x24 = 72, so code is the short in bytes 72 and 73.
		this.code = Packet.byteArrayToShort_Little(lastPacket, INDEXLOCKKEY1 + 0x24);

		byte tag0 = lastPacket[INDEXHASCARD];

		this.flag0 = (char) (tag0 >>> 0 & 0x1);
		this.flag1 = (char) (tag0 >>> 1 & 0x1);
		this.flag2 = (char) (tag0 >>> 2 & 0x1);

		this.keyEnabled = (tag0 >>> 2 & 0x1) == 1;
		this.hasCard = (tag0 >>> 3 & 0x1) == 1;

		userId = lastPacket[INDEXCARDID];

		AppLog.logDebugSimple(" bit_has_card:" + hasCard + " mcu_user_id:" + userId + "  data[indexPadding+164]:" + lastPacket[INDEXHASCARD]);
	}

	/**
	 * index must be 0 to 2, and name must encode in the platform charset to at most 16 bytes to
	 * stay inside the slot text. Only buffer changes, not fingerLockKeys.
	 */
	public void setKeyName(String name, int index) {

		byte[] keyNameBytes;

		keyNameBytes = name.getBytes();

		// Zeroing first clears any longer old name. With name "ab" at index 1, bytes 56 and 57 get
		// the text and 58 to 71 are zero.
		System.arraycopy(new byte[16], 0, this.buffer, INDEXLOCKKEY1 + index * 20, 16);
		System.arraycopy(keyNameBytes, 0, this.buffer, INDEXLOCKKEY1 + index * 20, name.getBytes().length);
		// 0xff sets every flag bit, including valid bit 0 and enable bit 1 that parseData reads.
		this.buffer[INDEXLOCKKEY1 + 16 + index * 20] = (byte) 0xff;
		this.buffer[INDEXLOCKKEY1 + 16 + 1 + index * 20] = fingerLockKeys[index].keyType;

	}

	/**
	 * Zeroes bytes 4 to 35, then writes name there. name must encode to at most 32 bytes to stay
	 * clear of the first key slot at 36, and the name field is not changed.
	 */
	public void setDeviceName(String name) {

		byte[] keyNameBytes;

		keyNameBytes = new byte[32];
		System.arraycopy(keyNameBytes, 0, this.buffer, 0 + 4, keyNameBytes.length);

		System.arraycopy(name.getBytes(), 0, this.buffer, 0 + 4, name.getBytes().length);

	}

	/**
	 * The id goes little-endian at 0, where parseData reads it. Then the 12-byte blocks at 128, 140 and 152 are
	 * zeroed.
	 */
	public void setLockIdBytes(int lockId) {
		byte bs1[] = Packet.intToByteArray_Little(lockId);
		System.arraycopy(bs1, 0, this.buffer, INDEXLOCKID, 4);

		byte bs7[] = new byte[12];

		// Because i starts at 1, the time record at 116 survives and only bytes 128 to 163 are
		// cleared.
		for (int i = 1; i < 4; i++) {

			System.arraycopy(bs7, 0, this.buffer, INDEXKEYOFAUTOLOCK + 20 + i * 12, 12);
		}

	}

	/**
	 * Writes the start at 116 and the end at 120, the offsets parseData reads. The week byte at
	 * 125 is left as it is, and bytes 128 to 163 are zeroed as in setLockIdBytes.
	 */
	public void setTimeRange(int uStartTimeMin, int uEndTimeMin) {

		byte bs1[] = Packet.intToByteArray_Little(uStartTimeMin);
		byte bs2[] = Packet.intToByteArray_Little(uEndTimeMin);
		System.arraycopy(bs1, 0, buffer, INDEXKEYOFAUTOLOCK + 20, 4);
		System.arraycopy(bs2, 0, buffer, INDEXKEYOFAUTOLOCK + 20 + 4, 4);

		byte[] bs7 = new byte[12];
		for (int i = 1; i < 4; i++) {

			System.arraycopy(bs7, 0, this.buffer, INDEXKEYOFAUTOLOCK + 20 + i * 12, 12);
		}

	}

	/** Writes the week byte of the time record at 116 + 9, where parseData reads it. */
	public void updateWeek(int week) {
		buffer[INDEXKEYOFAUTOLOCK + 20 + 9] = (byte) week;
	}

	public void clearKey(int index) {

		byte[] keyNameBytes;
		keyNameBytes = new byte[16];
		System.arraycopy(keyNameBytes, 0, this.buffer, INDEXLOCKKEY1 + index * 20, 16);
		this.buffer[INDEXLOCKKEY1 + 16 + index * 20] = 0;
		this.buffer[INDEXLOCKKEY1 + 16 + 1 + index * 20] = 0;

	}

	/**
	 * Returns the internal array itself, so writes through it change this bean.
	 */
	public byte[] getRawBuffer() {

		return buffer;
	}

	public byte[] buildPacket() {

		// A new array apart from buffer, so setters that only edit buffer have no effect here.
		byte[] data = new byte[200];
		byte[] bs2 = name.getBytes();

		// The name is cut to 32 bytes so it cannot spill into the key slots at 32.
		if (bs2.length > 32) {
			System.arraycopy(bs2, 0, data, 0, 32);
		}

		else {
			System.arraycopy(bs2, 0, data, 0, bs2.length);
		}

		byte[] bs8 = buildTimeBytes();

		// 96 + 48 = 144, so the time record built from the fields goes to bytes 144 to 155.
		System.arraycopy(bs8, 0, data, INDEXKEYOFAUTOLOCK + 48, bs8.length);

		// Slot i text starts at 32 + i*20 (32, 52, 72) and its type goes at +17 (49, 69, 89). Each
		// key must be non-null and encode to at most 16 bytes to stay in its slot.
		for (int i = 0; i < 3; i++) {
			byte[] bs9 = fingerLockKeys[i].key.getBytes();

			System.arraycopy(bs9, 0, data, 32 + i * 0x14, fingerLockKeys[i].key.getBytes().length);
			data[i * 0x14 + 32 + 0x10 + 1] = fingerLockKeys[i].keyType;
		}

		// Record i puts its type at 93 + i*4 and its little-endian id at 94 + i*4, so i = 0 uses
		// bytes 93 to 95 and i = 4 uses 109 to 111.
		for (int i = 0; i < 5; i++) {
			data[i * 4 + INDEXKEYOFAUTOLOCK - 3] = fingerLockIds[i].idType;
			byte[] bs11 = Packet.shortToByteArray_Little(fingerLockIds[i].id);
			System.arraycopy(bs11, 0, data, i * 4 + INDEXKEYOFAUTOLOCK - 2, 2);
		}
		// A fixed record with start 0, end 1440 and bytes 8 and 9 set to 0xff goes to bytes 112 to
		// 123, rewriting the shared timeBytes on each call.
		byte[] bs2X = Packet.intToByteArray_Little(0);
		byte[] bs3X = Packet.intToByteArray_Little(1440);
		System.arraycopy(bs2X, 0, timeBytes, 0, 4);
		System.arraycopy(bs3X, 0, timeBytes, 4, 4);
		timeBytes[8] = (byte) 0xff;
		timeBytes[8 + 1] = (byte) 0xff;

		System.arraycopy(timeBytes, 0, data, INDEXKEYOFAUTOLOCK + 4 + 12, 12);

		// Fixed bytes at 160, 161, 164 and 165, the same on every call.
		data[INDEXARMPRIVATE] = (byte) 0xff;
		data[INDEXARMPRIVATE + 1] = (byte) 0xff;
		data[INDEXMCUUSERID] = (byte) 0x7;
		data[INDEXMCUUSERID + 1] = (byte) 0x0;

		return data;

	}

	/** Empties the key slot that holds id. */
	public void removeItem(short id) {
		// Only the first matching slot is cleared. After parseData a slot's id equals its index.
		// After the no-argument constructor every id is 0, so removeItem(0) clears slot 0.
		for (int i = 0; i < fingerLockKeys.length; i++) {
			if (fingerLockKeys[i] != null && fingerLockKeys[i].id == id) {
				clearKey(i);
				fingerLockKeys[i] = new FingerLockItem();
				return;
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The lock's password is the code that its one-time passwords are made from. */
	public String getVerifyCode() {
		return password;
	}

	public FingerLockItem[] getFingerLockKeys() {
		return fingerLockKeys;
	}

	/**
	 * Stores the array passed in; a later parseData writes new items into that same array.
	 */
	public void setFingerLockKeys(FingerLockItem[] fingerLockKeys) {
		this.fingerLockKeys = fingerLockKeys;
	}

	public FingerLockItem[] getFingerLockIds() {
		return fingerLockIds;
	}

	public void setFingerLockIds(FingerLockItem[] fingerLockIds) {
		this.fingerLockIds = fingerLockIds;
	}

	public int compareLockId(FingerLockBean other) {

		if (lockId - other.lockId >= 1) {
			return 1;
		} else if ((lockId - other.lockId) < 1) {
			return -1;
		} else {

			return 0;
		}

	}

	byte[] idBytes = new byte[4];
	byte[] timeBytes = new byte[12];
}
