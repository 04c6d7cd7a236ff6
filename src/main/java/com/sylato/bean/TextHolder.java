/*
 * Mutable holder that lets a string be replaced by reference; it starts empty.
 */
package com.sylato.bean;

public class TextHolder {
	public String text="";
}
