/*
 * Holds one key slot or id record for FingerLockBean. Key slots fill key, keyValid, keyEnable,
 * keyType and id, and id records fill the id fields.
 */
package com.sylato.bean;

import java.io.Serializable;

public class FingerLockItem implements Serializable {

	public byte idValid;

	public byte keyValid;
	public int index;
	
	public byte keyEnable;
	public byte idEnable;

	public byte idType;
	public byte keyType = 2;
	
	public short id;
	public String key = "";

}
