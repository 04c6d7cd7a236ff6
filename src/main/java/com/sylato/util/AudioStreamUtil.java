/*
 * Picks the audio stream type used as master volume by invoking hidden AudioManager methods
 * through reflection: getMasterStreamType first, then getUiSoundsStreamType, and STREAM_RING if
 * both fail; the chosen value is logged and returned.
 */
package com.sylato.util;

import android.media.AudioManager;

import java.lang.reflect.Method;

/**
 * 本地声音控制
 */
public class AudioStreamUtil {
	
	public static int getMasterStreamType(AudioManager audioManager){
		int type = -1;
		try { 
			Class audioManagerClass = audioManager.getClass(); 
			Method getUiSoundsStreamType = audioManagerClass.getDeclaredMethod("getMasterStreamType"); 
			audioManagerClass.getDeclaredMethods();// 获取本类中声明的所有方法(只能是声明过的)，包括私有和保护的方法
			getUiSoundsStreamType.setAccessible(true); 
			// Any exception here, including a missing method, a failed cast or a null result
			// unboxed into type, sends control on to the next attempt.
			Integer nct = (Integer)getUiSoundsStreamType.invoke(audioManager); 
			type = nct; 
		}catch (Exception e) {
			try{
				Class audioManagerClass = audioManager.getClass(); 
				Method getUiSoundsStreamType = audioManagerClass.getDeclaredMethod("getUiSoundsStreamType"); 
				audioManagerClass.getDeclaredMethods();// 获取本类中声明的所有方法(只能是声明过的)，包括私有和保护的方法
				getUiSoundsStreamType.setAccessible(true); 
				Integer nct = (Integer)getUiSoundsStreamType.invoke(audioManager); 
				type = nct; 
			}catch(Exception e2){
				type =  AudioManager.STREAM_RING;
			}
		}
		AppLog.logVerboseAt("test", "  getMasterStreamType = "+type);
		return type;
	}

}
