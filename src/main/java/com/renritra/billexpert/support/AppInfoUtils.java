package com.renritra.billexpert.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renritra.billexpert.MobileApiUrls;

/**
 * 本应用的版本信息
 */
public class AppInfoUtils {

	public static class AppInfo {
		public int versionCode;
		/** appcode：app 唯一标识（包名） */
		public String ACTIVITY_SERVICE_NAME;
		/** mver：版本号 */
		public int PACKAGE_NAME;
	}

	public static AppInfo getAppInfo(Context context) {
		AppInfo info = new AppInfo();
		info.ACTIVITY_SERVICE_NAME = context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(info.ACTIVITY_SERVICE_NAME, 0);
			info.versionCode = pi.versionCode;
			info.PACKAGE_NAME = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error(AppInfoUtils.class, LogUtils.stackTraceToString(e));
		}
		return info;
	}

	/**
	 * 版本检查请求地址（mobf11）
	 */
	public static String buildSignature(String userId, String sessionId, Activity activity) {
		return MobileApiUrls.buildVersionUrl(userId, sessionId, getAppInfo(activity).versionCode, MobileApiUrls.appCode);
	}
}
