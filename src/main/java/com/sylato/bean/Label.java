package com.sylato.bean;

/**
 * 标签实体类
 */
public class Label {

	/** 标签*/
	 public String label;
	 
}
