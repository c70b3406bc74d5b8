/*
 * Groups a title, subtitle, remark and two string arrays as public fields, with array lengths
 * never checked against each other.
 */
package com.renritra.billexpert.ui.bean;

public class OrderOptions {

	public String title;
	public String subtitle;
	public String[] values;
	public String remark;
	public String[] labels;
}
