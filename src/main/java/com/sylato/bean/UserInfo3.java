/*
 * Decodes a record from bytes: id is a little-endian int at 0, title comes from 24 bytes at 8 and
 * content from 24 bytes at 32, with bytes 4 to 7 unread. data needs at least 56 bytes, and the
 * empty constructor leaves id at -1.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.StringUtil;

public class UserInfo3 {

	
	public int id = -1;
	public String title = "";
	public String content = "";
	
	public UserInfo3(){
		
	}
	public UserInfo3(byte[] data){
		id = Packet.byteArrayToInt_Little(data, 0);
		
		byte[] s_title = new byte[24];
		System.arraycopy(data, 8, s_title, 0, 24);
		title = StringUtil.bytesToString(s_title);
		
		byte[] s_content = new byte[24];
		System.arraycopy(data, 32, s_content, 0, 24);
		content = StringUtil.bytesToString(s_content);
		
	}
}
