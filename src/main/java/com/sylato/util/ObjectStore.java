package com.sylato.util;

import java.util.HashMap;

/**
 * 对象容器，用来存储大数据及其它对象，内部使用hashmap进行存储操作
 *
 */
public final class ObjectStore {
	/** 存储容器 */
	private static HashMap<String, Object> store = new HashMap<String, Object>();
	
	/**
	 * 向存储容器中放入键值对
	 * 
	 * @param key 键
	 * @param obj 值
	 */
	public static void putValue(String key, Object obj) {
		// The store is a static HashMap without synchronization, so it should be touched from one
		// thread only. Entries stay until the same key is overwritten.
		store.put(key, obj);
	}
	
	/**
	 * 根据指定键值从存储容器中取出值
	 * 
	 * @param key 键
	 * @return 指定键的值
	 */
	public static Object getValue(String key) {
		return store.get(key);
	}
}
