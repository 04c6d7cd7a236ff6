package com.sylato.bean;

import android.support.annotation.NonNull;

/**
 * Orders records newest first: the larger timestamp sorts earlier.
 */
public class RecordItem implements Comparable {

	public DeviceInfo detail;

	public String message;
	public String text;
	public String name;

	public boolean read;

	public long timestamp;

	/** The file's uri (file://path), and whether it is a video rather than a picture. */
	public String uri;
	public boolean isVideo;

	@Override
	public int compareTo(@NonNull Object another) {

		return this.compareTimestamp(((RecordItem) another));
	}

	public int compareTimestamp(@NonNull RecordItem other) {

		if (timestamp - other.timestamp >= 1) {
			return -1;
		} else if ((timestamp - other.timestamp) < 1) {
			return 1;
		} else {

			return 0;
		}

	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}

}
