package com.renritra.billexpert.ui.food;

import java.io.Serializable;

public class Packagegoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsid;
	private String goodsname;
	private String goodsimg;
	private String goodshot;
	private double price;
	private String shopid;
	private String shopentityid;
	private int goodsCount;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsimg() {
		return goodsimg;
	}

	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}

	public String getGoodshot() {
		return goodshot;
	}

	public void setGoodshot(String goodshot) {
		this.goodshot = goodshot;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopentityid() {
		return shopentityid;
	}

	public void setShopentityid(String shopentityid) {
		this.shopentityid = shopentityid;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
