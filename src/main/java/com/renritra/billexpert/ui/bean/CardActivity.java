/*
 * Serializable holder of four strings, shopid, activeurl, imgurl and imgdes, each with a plain
 * getter and setter. serialVersionUID is fixed at 1, so serialized copies stay readable while the
 * fields are unchanged.
 */
package com.renritra.billexpert.ui.bean;

import java.io.Serializable;

public class CardActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopid;
	private String activeurl;
	private String imgurl;
	private String imgdes;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getActiveurl() {
		return activeurl;
	}

	public void setActiveurl(String activeurl) {
		this.activeurl = activeurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgdes() {
		return imgdes;
	}

	public void setImgdes(String imgdes) {
		this.imgdes = imgdes;
	}
}
