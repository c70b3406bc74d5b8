/*
 * Holds one order-detail entry as nine string fields and two int fields, each with a getter and
 * setter that only read or assign it, with no checks or derived values. Strings start as null and
 * count and index start as 0 until set, so an unset int cannot be told apart from an explicit
 * zero.
 */
package com.renritra.billexpert.ui.bean;

public class OrderDetailInfo {
	private String title;
	private String subtitle;
	/**
	 * Any int is accepted here, negative included, and nothing in this class ties count to index.
	 */
	private int count;
	private String code;
	private int index;
	private String label;
	private String tag;
	private String status;
	private String note;
	private String category;
	private String kind;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTag() {
		return tag;
	}

	public String getStatus() {
		return status;
	}
}
