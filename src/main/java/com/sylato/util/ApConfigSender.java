/*
 * Sends Wi-Fi credentials to a device over UDP and waits for its acknowledgement. start3 binds one
 * socket on port 24216, then starts two threads on it. The sender thread repeatedly sends a
 * 120-byte configuration packet to targetIp, and the listener thread receives on the same socket.
 * A reply with the expected command byte clears both static flags and posts message 1111 to the
 * handler; stop clears the flags and closes the socket from outside.
 */
package com.sylato.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class ApConfigSender {
	private Context context;
	public Handler handler;
	public String account = "";
	public String password = "";
	public String targetIp = "";
	public int wifiType = 0;
	
	public ApConfigSender(Context context){
		this.context = context;
	}
	private DatagramSocket socket;
	
	/**
	 * Layout: bytes 0-1 a fixed header, 2-3 the length 100 as a little-endian short, 16-19 command
	 * 2 as a little-endian int, 20-83 the password and 84-115 the SSID (each zero-padded, or cut
	 * to 64 and 32 bytes), 116-119 wifiType as a little-endian int; all other bytes stay zero.
	 */
	private byte[] buildConfigPacket() {
		byte[] data = new byte[120];
		byte[] data4 = new byte[104];
		data[0] = (byte) 0xa8;
		data[1] = (byte) 0x1d;
		byte[] bLen = Packet.shortToByteArray_Little((short)100);
		System.arraycopy(bLen, 0, data, 2, 2);
		
		int cmd = 2;
		byte[] bCmd = Packet.intToByteArray_Little(cmd);
		System.arraycopy(bCmd, 0, data4, 0, 4);
		// getBytes uses the platform default charset.
		byte[] ssid = account.getBytes();
		byte[] pw = password.getBytes();
		if(pw.length >= 64){
			System.arraycopy(pw, 0, data4, 4, 64);
		}else {
			System.arraycopy(pw, 0, data4, 4, pw.length);
		}
		if(ssid.length >= 32){
			System.arraycopy(ssid, 0, data4, 68, 32);
		}else {
			System.arraycopy(ssid, 0, data4, 68, ssid.length);
		}
		System.arraycopy(data4, 0, data, 16, data4.length);
		byte[] bs2 = Packet.intToByteArray_Little(wifiType);
		System.arraycopy(bs2, 0, data, 116, 4);
		
		AppLog.logDebugSimple("AP 配置 account："+account + " wifi_type："+bCmd);
		return data;
	}
	
	public void start3(){

		sending = true;
		listening = true;
		try {
			// Created unbound so setReuseAddress can take effect before bind.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(24216));
		} catch (SocketException e) {
			e.printStackTrace();
		}
		startSending();
		startListening();
	}
	
	/**
	 * Static, so the flags are shared by every instance; stop or a reply on any instance ends the
	 * loops of all of them.
	 */
	public static boolean sending = true;
	public static boolean listening = true;
	public void startSending() {
		Thread sendThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true && sending) {
					// Rebuilt on each pass, so changes to account, password or wifiType are picked
					// up by the next send.
					byte[] data = buildConfigPacket();
					try {
						InetAddress server = InetAddress.getByName(targetIp);
						DatagramPacket dp = new DatagramPacket(data, data.length, server, 24216);
						socket.send(dp);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// Each pass sends, sleeps one second and sends again, and the next pass sends
					// immediately, giving pairs of packets about a second apart.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					try {
						InetAddress server = InetAddress.getByName(targetIp);
						DatagramPacket dp = new DatagramPacket(data, data.length, server, 24216);
						socket.send(dp);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// The sender closes the socket once sending is cleared, which also ends the
				// listener at its next loop check.
				if(socket != null){
					socket.close();
					socket = null;
				}
			}
		});
		
		sendThread.start();
	}

	public void startListening(){
		Thread listenThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true && listening) {
					byte[] data = new byte[1024];
						DatagramPacket dp_return = new DatagramPacket(data, data.length);
					try {
						Log.d("监听数据", "监听数据开始：" + StringUtil.bytesToString(data));
						// A null or closed socket clears both flags; continue then rechecks the
						// loop condition, which ends the thread.
						if(socket!=null){
						    if(socket.isClosed()){
						    	sending = false;
								listening = false;
								continue;
							}
						}else{
							sending = false;
							listening = false;
							continue;
						}
						// Blocks until a datagram arrives; closing the socket from stop makes it
						// throw, after which the cleared flags end the loop.
						socket.receive(dp_return);
												
						Log.d("监听数据", "监听数据返回：" + StringUtil.bytesToString(data));
						int cmd = data[1] & 0xff;
						if(cmd == 29){
							sending = false;
							listening = false;
							// Message 1111 goes through handler, which must be set with setHandler
							// before a reply can arrive.
							handler.sendEmptyMessage(1111);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		listenThread.start();
	}
	
	public void setHandler(Handler hdl){
		this.handler = hdl;
	}
	
	public void stop(){
		sending = false;
		listening = false;
		if(socket != null){
			socket.close();
			socket = null;
		}
	}
	
}
