/*
 * Holds app-wide shared values: one lock object, a push message URL, two login action names and an
 * empty string.
 */
package com.sylato.base;

public class AppConstants {

	/**
	 * Single shared monitor object, created once when the class loads.
	 */
	public static final Object LOCK = new Object();
	public static String PUSH_MSG_URL = "http://api.example/device/pushmsg.php";
	public static String LOGIN_ACTION ; 
	public static String RE_LOGIN_ACTION;
	
	static{
		// Both action names are set in this static block, so they are filled before any other code
		// can read them.
		RE_LOGIN_ACTION = "Re_LOGIN_USER_ACCOUNT_AND_PWD";
		LOGIN_ACTION = "LOGIN_USER_ACCOUNT_AND_PWD";
	}
	
	public static String emptyString = "";

}
