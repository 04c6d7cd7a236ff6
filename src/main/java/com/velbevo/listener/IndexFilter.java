/*
 * Declares a yes-or-no test applied to an integer index.
 */
package com.velbevo.listener;

public interface IndexFilter {
	
	boolean test(int index);
	
}
