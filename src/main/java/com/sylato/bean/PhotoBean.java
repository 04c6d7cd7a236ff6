/*
 * Plain, non-serializable holder for one photo's name, file path and two bitmaps, a thumbnail and
 * a preview.
 */
package com.sylato.bean;

import android.graphics.Bitmap;

/**
 * 照片bean
 * 
 */
public class PhotoBean {
	private String name;
	private String path;
	/**
	 * Both bitmaps are held by strong references, so they stay in memory as long as the bean is
	 * reachable.
	 */
	private Bitmap thumbnail;
	private Bitmap preview;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}
}
