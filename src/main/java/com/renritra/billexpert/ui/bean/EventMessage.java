package com.renritra.billexpert.ui.bean;

/**
 * EventBus message: an int type with an optional payload. The two-argument setters are one
 * operation under the names the callers use.
 */
public class EventMessage {
	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public Object getPayload() {
		return data;
	}

	public void setData(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public void set(int type, Object data) {
		setData(type, data);
	}

	public void setTypeAndMessage(int type, Object data) {
		setData(type, data);
	}

	public void setEvent(int type, Object data) {
		setData(type, data);
	}
}
