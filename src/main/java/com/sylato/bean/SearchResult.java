/*
 * Serializable entry for one search result, with a selection flag for list display.
 */
package com.sylato.bean;

import java.io.Serializable;

public class SearchResult implements Serializable {
	private String name;
	private int index;
	private int count;
	private int port;
	private boolean selected;

	public String getName() {
		// Trims on every read, while the stored name keeps any padding; while name is still null
		// this throws NullPointerException, so setName has to run first.
		return name.trim();
		
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SearchResult() {
        this.selected = false;

    }


}
