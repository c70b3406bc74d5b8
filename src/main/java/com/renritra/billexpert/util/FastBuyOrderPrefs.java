/*
 * Keeps one flag in the preferences file opened by FastBuyPreferenceFiles, stored as the string
 * "true" or another word; isFromFastBuyOrder returns true only for "true", so an unset value reads
 * as false.
 */
package com.renritra.billexpert.util;

import android.content.SharedPreferences.Editor;

/**
 *  是否是快速购买跳转进入
 */
public class FastBuyOrderPrefs {

	public static void setFromFastBuyOrder(boolean flag) {
		Editor editor = FastBuyPreferenceFiles.getFastBuyOrderPrefs().edit();
		if(flag) {
			editor.putString("ifgetfromfastbuyorder", "true");
		} else {
			editor.putString("ifgetfromfastbuyorder", "flase");
		}
		editor.commit();
	}
	
	public static boolean isFromFastBuyOrder() {
		return "true".equals(FastBuyPreferenceFiles.getFastBuyOrderPrefs().getString("ifgetfromfastbuyorder", ""));
	}
	
}
