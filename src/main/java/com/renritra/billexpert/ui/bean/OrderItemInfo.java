/*
 * Groups a code, value, label and integer level as public, unchecked fields.
 */
package com.renritra.billexpert.ui.bean;

public class OrderItemInfo {
	public String code;
	public String value;
	public String label;
	public int level;
}
