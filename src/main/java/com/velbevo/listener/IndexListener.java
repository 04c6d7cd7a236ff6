/*
 * Declares a callback that receives the index that was selected.
 */
package com.velbevo.listener;

public interface IndexListener {

	void onIndexSelected(int index);
	
}
