/*
 * Callback with two int methods, one for a count and one for a time tick.
 */
package com.tutk.IOTC;

/**
 * Receives a count from the device link (files or records counted for the screen that set it).
 */
public interface getCountBack {
	void countback(int count);

	void TimeTickback(int tick);
}
