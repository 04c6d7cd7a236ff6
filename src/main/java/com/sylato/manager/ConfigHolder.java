/*
 * Singleton holding the shared AccountStore, which is created on first read when none has been
 * set.
 */
package com.sylato.manager;

import com.sylato.bean.AccountStore;

public class ConfigHolder {
	private  AccountStore config;
	private static volatile ConfigHolder instance;
	
	public static ConfigHolder getInstance() {
		if (instance == null) {
			synchronized (ConfigHolder.class) {
				if (instance == null) {
					instance = new ConfigHolder();
				}
			}
		}
		return instance;
	}
	
	public AccountStore getConfig() {
		// Passing null to setConfig makes the next getConfig call build a new AccountStore.
		if(config == null){
			config = new AccountStore();
		}
		return config;
	}

	public void setConfig(AccountStore configs) {
		config = configs;
	}
}
