/*
 * Holds a frame's payload and the fields read from its info header. Only the three-argument
 * constructor parses a header; the two-argument one leaves every header field zero. copyFrame
 * makes an independent copy with a cloned payload array, so later writes to one frame's bytes do
 * not reach the other.
 */
package com.tutk.IOTC;

/**
 * One video or audio frame from the device link: a frame-info header and the payload.
 * Header layout (little endian, INFO_SIZE bytes): codec id (short) at 0, flags at 2, head type at 3,
 * channel at 4, online count at 5, frame rate at 6, option index at 7, timestamp in seconds (int) at 8,
 * width (short) at 12, height (short) at 14, battery level at 16, temperature value at 17.
 */
public class AVFrame {
	public static final int INFO_SIZE = 20;
	public static final int FLAG_IFRAME = 1;
	public static final int CODEC_H264 = 78, CODEC_H265 = 80;

	/**
	 * frmSize is stored as given and is not checked against the length of frmData.
	 */
	public byte[] frmData;
	public int frmSize;
	public long testTime;
	public boolean isH265;
	private short codecId;
	private byte flags;
	private byte bHeadType;
	private byte channel;
	private byte onlineNum;
	private byte bFramesradio;
	private byte bOptionIdex;
	private int timeStamp;
	private int videoWidth;
	private int videoHeight;
	private byte mBatteryLever;
	private byte bTpVal;
	/**
	 * Not in the header; it changes only through setColorFormat and is carried over by copyFrame.
	 */
	private int colorFormat;

	public AVFrame(byte[] data, int size) {
		frmData = data;
		frmSize = size;
	}

	/**
	 * info[17] is read directly, so info needs at least 18 bytes or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public AVFrame(byte[] info, byte[] data, int size) {
		this(data, size);
		codecId = Packet.byteArrayToShort_Little(info, 0);
		isH265 = codecId == CODEC_H265;
		flags = info[2];
		bHeadType = info[3];
		channel = info[4];
		onlineNum = info[5];
		bFramesradio = info[6];
		bOptionIdex = info[7];
		timeStamp = Packet.byteArrayToInt_Little(info, 8);
		// Masking reads the 16-bit size as unsigned, so the bytes FF FF give 65535 rather than -1.
		videoWidth = Packet.byteArrayToShort_Little(info, 12) & 0xffff;
		videoHeight = Packet.byteArrayToShort_Little(info, 14) & 0xffff;
		mBatteryLever = info[16];
		bTpVal = info[17];
	}

	public AVFrame copyFrame() {
		AVFrame f = new AVFrame(frmData == null ? null : frmData.clone(), frmSize);
		f.testTime = testTime; f.codecId = codecId; f.flags = flags; f.bHeadType = bHeadType; f.channel = channel;
		f.onlineNum = onlineNum; f.bFramesradio = bFramesradio; f.bOptionIdex = bOptionIdex; f.timeStamp = timeStamp;
		f.videoWidth = videoWidth; f.videoHeight = videoHeight; f.mBatteryLever = mBatteryLever; f.bTpVal = bTpVal;
		f.colorFormat = colorFormat;
		f.isH265 = isH265;
		return f;
	}

	/**
	 * Tests bit 0 of flags, so 0x03 counts as an I-frame and 0x02 does not.
	 */
	public boolean isIFrame() { return (flags & FLAG_IFRAME) == FLAG_IFRAME; }
	public short getCodecId() { return codecId; }
	public byte getFlags() { return flags; }
	/**
	 * Single-byte fields come back unsigned, so a stored 0xC8 reads as 200; battery and
	 * temperature below are not masked, so 0xC8 there reads as -56.
	 */
	public int getbHeadType() { return bHeadType & 0xff; }
	public int getChannel() { return channel & 0xff; }
	public int getOnlineNum() { return onlineNum & 0xff; }
	public int getbFramesradio() { return bFramesradio & 0xff; }
	public int getbOptionIdex() { return bOptionIdex & 0xff; }
	public int getTimeStamp() { return timeStamp; }
	public int getmBatteryLever() { return mBatteryLever; }
	public int getbTpVal() { return bTpVal; }
	public int getVideoWidth() { return videoWidth; }
	public int getVideoHeight() { return videoHeight; }
	public void setVideoWidth(int w) { videoWidth = w; }
	public void setVideoHeight(int h) { videoHeight = h; }
	public int getColorFormat() { return colorFormat; }
	public void setColorFormat(int c) { colorFormat = c; }
}
