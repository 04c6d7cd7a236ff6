/*
 * Lets a dialog report confirmation or the number of the chosen option.
 */
package com.sylato.IOTC;

/**
 * Answers of a dialog: confirmed, or an option chosen.
 */
public interface DialogCallback {
	void onSure();

	void onSelected(int selected);
}
