/*
 * Serializable model of one menu or list row, whose display fields sit behind plain getters and
 * setters with no logic. id and checked are public fields, and icon is kept only in memory.
 */
package com.sylato.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MenuItem implements Serializable{
	public int id; 
	public boolean checked;
	
	private int position; 
	private String title;
	private int badgeCount;
	private String summary;
	private String note;
	private int imageRes;
	private boolean selected;
	private int sortKey; 
	private int color; 
	private int duration; 
	private int rank = 0;
	private boolean enabled; 
	/**
	 * caption and hint start as empty strings, and rank and offset start at 0. Title and summary
	 * start null, so callers reading text should expect null from those two.
	 */
	private String caption = ""; 
	private String hint = "";
	private int offset = 0;
	/**
	 * Marked transient because a Drawable is not Serializable, so after deserialization it is null
	 * and must be set again.
	 */
	public transient Drawable icon;
	
    public MenuItem(){
    	
    }
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getBadgeCount() {
		return badgeCount;
	}
	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * note can be set but has no getter in this class.
	 */
	public void setNote(String note) {
		this.note = note;
	}
	public int getImageRes() {
		return imageRes;
	}
	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
    public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
 
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
    public boolean isEnabled() {
		return enabled;
	}

	/**
	 * enabled defaults to false, so a new item reports itself disabled until this is called.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
