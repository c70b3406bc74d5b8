/*
 * Serializable shop card record held entirely in public fields, with no accessors or logic. It
 * carries shop identity and display text, a time value, a String array for the carousel images and
 * two int fields.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

public class ShopCard implements Serializable {
	private static final long serialVersionUID = 1L;
	public String lid;
	public long time;
	public String shopdetail;
	// 实体店id
	public String shopentityid;
	// 实体店名称
	public String shopname;
	// 实体店标志
	public String shoplogo;
	// 实体店地址
	public String address;
	public String onecode;
	public String title;
	public String shopid;
	public String membercard;
	// 轮播图
	public String[] shopImgs;
	public int memberstate, goodspercustmax;
}
