/*
 * Holds two process-wide Boolean switches, both starting true.
 */
package com.sylato.util;

public class GlobalFlags {
	
	public static Boolean defaultEnabled = true;
	public static Boolean secondaryEnabled = true;
}
