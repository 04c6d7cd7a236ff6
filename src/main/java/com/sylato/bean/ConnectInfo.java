/*
 * Serializable pairing of a device id and name with a port that has no accessor here.
 */
package com.sylato.bean;

import java.io.Serializable;

public class ConnectInfo implements Serializable{
	public String did;
	public String name;
	private int port;
	
	public ConnectInfo(){
		
	}
	public ConnectInfo(String did, String name, int port) {
		super();
		this.did = did;
		this.name = name;
		this.port = port;
	}
	
}
