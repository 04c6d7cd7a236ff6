/*
 * Decodes a 40-byte response header into public fields and, for successful video, file-download
 * and picture responses with a positive data length, allocates a payload buffer for the frame. The
 * constructor reads each field at a fixed offset of pMsg, then picks a branch from startCode,
 * enResponseCmd and cmdResult. Only the three payload branches call readFrame, which copies the
 * payload bytes already received. A header whose start code does not match is marked by
 * overwriting startCode with the error code, so callers can test that field instead of catching an
 * exception.
 */
package com.tutk.IOTC;

import com.sylato.util.AppLog;

public class TCPsLanTcpResponseMsgHead { 
	
	
	/**
	 * Byte size of the header: the last field, upacketSeq, starts at offset 36 and ends at 40.
	 */
	public static final int LENGTH=40;

	public static final int SLAVE_DEV_START_CODE=0x71077407;
	public static final int SLAVE_DEV_START_CODE_ERROR=0x5a5a5a5a;
			
	public static final int eMAIN_VIDEO_STREAM=0;
	public static final int eSUB_VIDEO_STREAM=1;
	public static final int eTHIRD_VIDEO_STREAM=2;

	
	public static final int eAMR_AUDIO_STREAM=3;
	public static final int eG711A_AUDIO_STREAM=4;
	
	public static final int eRECORD_STREAM=5;
	public static final int eDOWNLOAD_FILE=6;
	public static final int eSHOW_PIC=7;
	
	public static final int eTALK_STREAM=8;
	public static final int eDEV_STREAM_TYPE_MAX=9;

	/**
	 * Each response code is its request code plus one, so a reply to 0x10000 arrives as 0x10001.
	 */
	public static final int eVIDEO_STREAM_REQUEST=0x10000;
	public static final int eVIDEO_STREAM_RESPONSE =eVIDEO_STREAM_REQUEST +1;
	
	public static final int eSLAVE_DEV_LOGIN_CMD_REQUEST = 0x10004;
	public static final int eSLAVE_DEV_LOGIN_CMD_RESPONSE = eSLAVE_DEV_LOGIN_CMD_REQUEST+1;
	
	//心跳
	public static final int eSLAVE_DEV_REFRESH_HEARTBEAT_REQUEST = 0x10006;
	public static final int eSLAVE_DEV_REFRESH_HEARTBEAT_RESPONSE =eSLAVE_DEV_REFRESH_HEARTBEAT_REQUEST+ 1;
	
	//切换码流
	public static final int eSLAVE_DEV_SWITCH_VIDEO_STREAM_REQUEST = 0x10008;
	public static final int eSLAVE_DEV_SWITCH_VIDEO_STREAM_RESPONSE =eSLAVE_DEV_SWITCH_VIDEO_STREAM_REQUEST+ 1;
	
	//回放标致
	public static final int eRECORD_STREAM_REQUEST = 0x1000a;
	public static final int eRECORD_STREAM_RESPONSE = eRECORD_STREAM_REQUEST+1;
	
	//下载文件
	public static final int eDOWNLOAD_FILE_REQUEST = 0x1000c;
	public static final int eDOWNLOAD_FILE_RESPONSE = eDOWNLOAD_FILE_REQUEST+1;
	
	public static final int eSLAVE_DEV_RECORD_I_FRAME_PLAY_REQUEST = 0x1000e;
	public static final int eSLAVE_DEV_RECORD_I_FRAME_PLAY_RESPONSE = eSLAVE_DEV_RECORD_I_FRAME_PLAY_REQUEST+1;
	
	public static final int eSHOW_PIC_REQUEST = 0x10010;
	public static final int eSHOW_PIC_RESPONSE = eSHOW_PIC_REQUEST+1;
	
	public static final int eAUDIO_STREAM_REQUEST = 0x10012;
	public static final int eAUDIO_STREAM_RESPONSE = eAUDIO_STREAM_REQUEST+1;
	
	public static final int eCLOSE_STREAM_REQUEST = 0x10016;
	public static final int eCLOSE_STREAM_RESPONSE = eCLOSE_STREAM_REQUEST+1;
	
	public static final int eTALK_STREAM_REQUEST = 0x10014;
	public static final int eTALK_STREAM_RESPONSE = eTALK_STREAM_REQUEST+1;

	int ubak;
	
    // 消息数据头
	public int startCode;// 开始码：SLAVE_DEV_START_CODE
	public int enResponseCmd;
	public int cmdResult;
	public int udataLen;		
	
	public byte cstreamEncType;
	public byte cstreamId;
	 	
    public byte csampleRate;
    public byte cendFlag;
    public byte cversion;
    public byte cframeRate;
    
    public byte cpayloadType;
    public byte cframeType;
    	
	// 音频/视频数据：时间戳
	public long ulltimestamp;
	public int uframeSequence;
	public int upacketSeq;	
	
	
	public byte frmData[];
	
	private final boolean isLog = false;





	/**
	 * pMsg must hold at least LENGTH bytes. mmsg holds the payload bytes received so far, and
	 * newMsgLength says how many of them are valid. frmData stays null for other commands, for a
	 * nonzero cmdResult, for a zero udataLen, or when readFrame rejects the lengths.
	 */
	public TCPsLanTcpResponseMsgHead(byte[] pMsg,byte[] mmsg,int newMsgLength){
		startCode=Packet.byteArrayToInt_Little(pMsg, 0);
		enResponseCmd=Packet.byteArrayToInt_Little(pMsg, 4);
		cmdResult=Packet.byteArrayToInt_Little(pMsg, 8);
		udataLen=Packet.byteArrayToInt_Little(pMsg,12);
		
		cstreamEncType=(byte)(pMsg[16] & 0xff);
		cstreamId=(byte)(pMsg[17] & 0xff);
	 			
		csampleRate=(byte)(pMsg[18] & 0xff );
		cendFlag=(byte)(pMsg[19] & 0xff);
		cversion=(byte)(pMsg[20] & 0xff);
		cframeRate=(byte)(pMsg[21] & 0xff);
		    
		cpayloadType=(byte)(pMsg[22] & 0xff);
		cframeType=(byte)(pMsg[23] & 0xff);
		    	
		// The timestamp is the only eight-byte field, occupying offsets 24 through 31.
		ulltimestamp=Packet.byteArrayToLong_Little(pMsg, 24);
		uframeSequence=Packet.byteArrayToInt_Little(pMsg, 32);
		upacketSeq=Packet.byteArrayToInt_Little(pMsg, 36);

		if(startCode == SLAVE_DEV_START_CODE && enResponseCmd == eVIDEO_STREAM_RESPONSE && cmdResult==0  && udataLen >0){
			frmData=readFrame(mmsg, udataLen, newMsgLength);
		}
		else if(startCode == SLAVE_DEV_START_CODE && enResponseCmd == eSLAVE_DEV_REFRESH_HEARTBEAT_RESPONSE && cmdResult==0 ){
			AppLog.logDebugSimple("心跳....");
			
		}else if(startCode == SLAVE_DEV_START_CODE && enResponseCmd == eSLAVE_DEV_LOGIN_CMD_RESPONSE && cmdResult==0 ){
			AppLog.logDebugSimple("登陆成功");
			
		}else if(startCode == SLAVE_DEV_START_CODE && enResponseCmd == eDOWNLOAD_FILE_RESPONSE && cmdResult==0  && udataLen >0){
			frmData=readFrame(mmsg, udataLen, newMsgLength);
			AppLog.logDebugSimple( "下载文件。。。。");
			
		}else if(startCode == SLAVE_DEV_START_CODE && enResponseCmd == eSHOW_PIC_RESPONSE && cmdResult==0  && udataLen >0){
			frmData=readFrame(mmsg, udataLen, newMsgLength);
			AppLog.logDebugSimple( "下载图片。。。。");
		}

		// Heartbeat replies are the one valid command not passed to logString. On a bad start
		// code, startCode is replaced rather than an exception thrown, so the fields already
		// parsed stay readable while the header is flagged as invalid.
		if(startCode ==  SLAVE_DEV_START_CODE){
			if (enResponseCmd != eSLAVE_DEV_REFRESH_HEARTBEAT_RESPONSE) {
				logString();
			}
		} else {
			///发现解析错误
			startCode  =  SLAVE_DEV_START_CODE_ERROR;
			AppLog.logDebugSimple( "TCP 字节构造信息头 数据异常！！！！！！！");
		}
	}

	// A length the device sends above MAX_DATA_LEN (the decoder's picture buffer) is not allocated.
	private static final int MAX_DATA_LEN = 9009000;

	/**
	 * Returns a buffer sized for the full dataLen but fills only its first msgLength bytes. For
	 * example, dataLen 1000 and msgLength 600 give a 1000-byte array whose last 400 bytes are
	 * zero. Returns null for a null mmsg, a negative msgLength, a msgLength larger than dataLen or
	 * mmsg, or a dataLen over MAX_DATA_LEN.
	 */
	private static byte[] readFrame(byte[] mmsg, int dataLen, int msgLength) {
		if (mmsg == null || msgLength < 0 || msgLength > dataLen || msgLength > mmsg.length || dataLen > MAX_DATA_LEN) {
			return null;
		}
		byte[] data = new byte[dataLen];
		System.arraycopy(mmsg, 0, data, 0, msgLength);
		return data;
	}

	public void logString(){
	}
}
