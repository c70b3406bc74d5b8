package com.renritra.billexpert.support;

import android.text.TextUtils;

import com.renritra.billexpert.util.BillPreferences;

import java.util.UUID;

/**
 * 本机唯一标识：首次生成后保存在偏好设置 unique_devices 中
 */
public class DeviceIdUtils {

	public static String getOrCreateDeviceId() {
		String id = BillPreferences.getUniqueDevices();
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			BillPreferences.setUniqueDevices(id);
		}
		return id;
	}
}
