package com.renritra.billexpert.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;

import org.json.JSONObject;

import java.util.List;

/**
 * 设备与应用状态工具，以及接口返回结果的登录检查
 */
public class DeviceUtils {

	/**
	 * "result" 为 true 时返回 true；为 false 且 msgcode 为 MOBH10（会话失效）时发送登录广播
	 */
	public static boolean checkLoginResult(JSONObject response, Activity activity) {
		if (JsonUtils.getBoolean(response, "result", false)) {
			return true;
		}
		if ("MOBH10".equals(JsonUtils.optString(response, "msgcode", null))) {
			sendLoginBroadcast();
		}
		return false;
	}

	public static boolean isSuccess(JSONObject response, Activity activity) {
		return checkLoginResult(response, activity);
	}

	public static void sendLoginBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.renritra.billexpert.login");
		intent.putExtra("login", true);
		BillApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * 本应用进程是否在前台
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static String getDeviceId2(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 已安装应用的 versionCode，未安装时为 0
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppCode() {
		return MobileApiUrls.appCode;
	}
}
