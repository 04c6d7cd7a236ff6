/*
 * Declares one callback, onAction, that takes no arguments and returns nothing.
 */
package com.sylato.manager;

public interface ActionListener {
	public void onAction();
}
