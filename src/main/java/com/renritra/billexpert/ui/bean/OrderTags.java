/*
 * Pairs a name with a tag array; setTags keeps the caller's array and getTags returns that same
 * array, so edits through either reach this object.
 */
package com.renritra.billexpert.ui.bean;

public class OrderTags {
	private String name;
	private String[] tags;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
