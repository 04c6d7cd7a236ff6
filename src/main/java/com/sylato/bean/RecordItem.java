package com.sylato.bean;

import android.support.annotation.NonNull;

/**
 * Orders records newest first: the larger time sorts earlier.
 */
public class RecordItem implements Comparable {

	public DeviceInfo device;

	public String message;
	public String text;
	public String name;

	public boolean read;

	public long time;

	/** The file's uri (file://path), and whether it is a video rather than a picture. */
	public String uri;
	public String path;
	public boolean isVideo;
	/** The thumbnail's path and uri, the file's name, and whether the item is marked in a list. */
	public String thumbPath, thumbnailUri, fileName;
	public boolean selected;

	@Override
	public int compareTo(@NonNull Object another) {

		return this.compareTimestamp(((RecordItem) another));
	}

	public int compareTimestamp(@NonNull RecordItem other) {

		if (time - other.time >= 1) {
			return -1;
		} else if ((time - other.time) < 0) {
			return 1;
		} else {

			return 0;
		}

	}

	public String getMessage() {
		return message;
	}

	public String getPath() {
		return path;
	}

	public long getTimestamp() {
		return time;
	}

	public long getTime() {
		return time;
	}

}
