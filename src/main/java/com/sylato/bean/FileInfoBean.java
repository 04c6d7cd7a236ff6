package com.sylato.bean;

import java.io.Serializable;

/**
 * Read-only file description; width and height are public fields and the rest are reachable only
 * through getters.
 */
public class FileInfoBean  implements Serializable{

	private String fileName;
	private String filePath;
	private int duration;
	private String createTime;
	private int size;
	public int width;
	public int height;
	private String thumbnailPath;

	public FileInfoBean() {
	}

	/** An alarm as the alarm screen reads it: the event text, the device's uid, and 0 to show it without sound. */
	public FileInfoBean(String fileName, String filePath, int duration) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.duration = duration;
	}

	/**
	 * An alarm message as AlarmMessageActivity reads it: the event's name, the device UID (filePath),
	 * notification mode (duration), area (createTime), alarm code (size) and sensor (thumbnailPath).
	 */
	public FileInfoBean(String fileName, String filePath, int duration, String createTime, int size, String thumbnailPath) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.duration = duration;
		this.createTime = createTime;
		this.size = size;
		this.thumbnailPath = thumbnailPath;
	}
	
	
	
	public String getFileName() {
		return fileName;
	}

	

	public String getFilePath() {
		return filePath;
	}

	public int getDuration() {
		return duration;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getSize() {
		return size;
	}

	

	public String getThumbnailPath() {
		return thumbnailPath;
	}


}
