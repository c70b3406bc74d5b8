package com.renritra.billexpert.ui.bean;

public class PositionInfo {
	private String data;
	private long lastTime;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
