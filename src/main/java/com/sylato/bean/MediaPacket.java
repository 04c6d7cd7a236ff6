/*
 * Decodes one packet's header and payload from bytes into public fields and computes a checksum
 * over the payload buffer.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;

import java.util.Date;

public class MediaPacket {
	public MediaPacket(){
		this.checksum = 0;
	}
	
	public MediaPacket(byte[] dataBytes) {
		this.checksum = 0;
		int index = 0;
		this.type = dataBytes[5];
		this.id = Packet.byteArrayToInt_Little(dataBytes, 0);
		this.timestamp = Packet.byteArrayToInt_Little(dataBytes, 8);
		this.size = Packet.byteArrayToInt_Little(dataBytes, 12);
		this.flags = Packet.byteArrayToShort_Little(dataBytes, 16);
		this.dataLength = Packet.byteArrayToShort_Little(dataBytes, 18);
		this.channel = dataBytes[6];
		// A payload length that is negative, exceeds the 1280-byte buffer or runs past the input
		// is rejected, leaving the header fields set, the buffer zeroed and checksum 0.
		if (this.dataLength < 0 || this.dataLength > this.data.length
				|| this.dataLength > dataBytes.length - 20) {
			return;
		}
		System.arraycopy(dataBytes, 20, this.data, 0, this.dataLength);
		// ORs all 1280 buffer bytes, including the zeros past dataLength, so the result lies in
		// 0..255. A 4-byte payload instead uses the int read from the buffer.
		while (index < this.data.length) {
			this.checksum = (this.data[index] & 255) | this.checksum;
			index++;
		}
		if (this.dataLength == 4) {
			this.checksum = Packet.byteArrayToInt_Little(this.data);
		}
	}
	
	public byte		type; 
	public int			  id; 
	public int timestamp;									//绝对的时间 
	public int size;										//文件大小 	
	public short       	  flags; 
	public short       	  dataLength; 
	public byte  channel;
	public String	tag;
	
	//临时的byte缓冲区
	public byte[] data = new byte[1280];
	
	//计算这个包的checksum
	public int checksum;
	
	public Date getDate(){		 
		return new Date(timestamp*1000L);
	}
}
