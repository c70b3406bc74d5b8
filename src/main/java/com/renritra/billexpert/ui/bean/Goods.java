/*
 * Serializable goods record with image, name, id, list price, discount text, count, reduction
 * amount, discounted pay price and shop name, each set and read independently. Equality rests on
 * goodsid alone, so list lookups such as contains or indexOf find an item by id regardless of its
 * count or prices.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsimg;
	private String goodsname;
	private String goodsid;
	private double price;
	/**
	 * Kept as text, unlike the numeric price and payprice.
	 */
	private String discount;
	/**
	 * Starts at 0 and is replaced whole by setGoodscount; nothing here adds to it or bounds it.
	 */
	private int goodscount = 0;
	private String introduceurl;
	private String fastshopping;
	// 商品满减金额
	private double goodsSubPrivce = 0;
	private String shopname;
	// 商品优惠后价格
	private double payprice;

	public String getDiscount() {
		return discount;
	}

	public String getIntroduceurl() {
		return introduceurl;
	}

	public void setIntroduceurl(String introduceurl) {
		this.introduceurl = introduceurl;
	}

	public double getGoodsSubPrivce() {
		return goodsSubPrivce;
	}

	public void setGoodsSubPrivce(double goodsSubPrivce) {
		this.goodsSubPrivce = goodsSubPrivce;
	}

	public int getGoodscount() {
		return this.goodscount;
	}

	public void setGoodscount(int goodscount) {
		this.goodscount = goodscount;
	}

	public String getGoodsid() {
		return this.goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return this.goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public double getPrice() {
		return this.price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPayprice() {
		return this.payprice;
	}

	public void setPayprice(double payprice) {
		this.payprice = payprice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGoodsimg() {
		return this.goodsimg;
	}

	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}

	public String getFastshopping() {
		return this.fastshopping;
	}

	public void setFastshopping(String fastshopping) {
		this.fastshopping = fastshopping;
	}

	public String getShopname() {
		return this.shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	@Override
	public boolean equals(Object o) {
		// Example: two items with goodsid "a1" and counts 1 and 3 are equal, because only the ids
		// are compared.
		Goods goods = (Goods) o;
		return goods.getGoodsid().equals(this.goodsid);
	}
}
