/*
 * Sends Wi-Fi credentials as sound. sendSsid builds a token with buildSsidToken, encodes it with
 * DataEncoder and plays it through one shared VoicePlayer. The native library is loaded when the
 * class is initialised, before any player exists.
 */
package com.sylato.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceSender
{
	private static VoicePlayer player;
	static{
		System.loadLibrary("voiceRecog");
		player = null;
	}
	/**
	 * Creates the shared player on first use and returns the same one afterwards.
	 */
	public static synchronized VoicePlayer getPlayer(){
		if(player == null){
			synchronized (VoiceSender.class){
				if(player == null){
					player = new VoicePlayer();
				}
			}
		}
		return player;
	}
	
	public synchronized static void sendSsid(String ssid,String pwd,int randomval){
		if(DeviceFeatureFlags.isModel58())
			return;
		VoicePlayer player = getPlayer();
		// Fills 19 tones at 150 Hz steps, from 4000 Hz up to 6700 Hz.
		int[] freqs = new int[19];
		for(int i=0;i<freqs.length;i++){
			freqs[i] = 4000+i*150;
		}
		player.setFreqs(freqs);
		try{
			String tk = buildSsidToken(ssid, pwd, randomval);
			tk = new String(tk.getBytes(),"UTF-8");
			String tk1 = DataEncoder.encodeString(tk);
			AppLog.logVerboseAt("token ", Charset.defaultCharset()+"   ssidkey encodeData length : "+tk1.length());
			player.play(tk1,100,3000);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" if encoding fails.
	 */
	static synchronized String buildSsidToken(String ssid,String pwd,int randomval){
		String token="";
		try {
			ssid = new String(ssid.getBytes(),"UTF-8");
			int pwdlen = pwd.length();
			int ssidlen = ssid.getBytes().length;
			StringBuilder tep = new StringBuilder();
			// Each length is stored as one char offset from '0'. For example, SSID "ab" with
			// password "1234" gives "2ab41234"; a length of 10 becomes ':'.
			tep.append((char)('0'+ssidlen)).append(ssid);
			tep.append((char)('0'+pwdlen)).append(pwd);
			String tk = tep.toString().trim();
			tk = new String(tk.getBytes(),"UTF-8");
			// The normalised random value is appended as 8 lower-case hex digits.
			token = String.format("%s%08x", tk,MediaUtil.normalizeInt(randomval));
			System.out.println(Charset.defaultCharset());
			AppLog.logVerboseAt("token ", "ssidkey built   Charset.defaultCharset():"+Charset.defaultCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return token;
	}
	
	/**
	 * Does nothing if no player has been created yet.
	 */
	public synchronized static void stopPlayer(){
		if(player != null){
			player.stop();
		}
	}

}
