/*
 * Holds short strings in one static map shared by all callers, under the keys "B", "W" and "S",
 * each stamped with the time it was set. Each setter reuses or creates the entry for its key, and
 * getWordData returns the "W" value only while it is less than a minute old.
 */
package com.renritra.billexpert.util2;

import com.renritra.billexpert.ui.bean.PositionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 	位置信息缓存，按键保存数据及更新时间
 * <b>PositionCache</b>
 * 
 */
public class PositionCache {

	/**
	 * Public and mutable, so any caller can read or replace entries directly.
	 */
	public static Map<String, PositionInfo> cache = new HashMap<String, PositionInfo>();
	
	/**
	 * 设置 "B" 位置信息
	 * @param positionInfo
	 */
	public static void setBeginData(String positionInfo) {
		try {
			PositionInfo pi = cache.get("B");
			if (pi == null) {
				pi = new PositionInfo();
			}
			pi.setData(positionInfo);
			pi.setLastTime(System.currentTimeMillis());
			cache.put("B", pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置 "W" 位置信息
	 * @param word
	 */
	public static void setWordData(String word) {
		try {
			PositionInfo pi = cache.get("W");
			if (pi == null) {
				pi = new PositionInfo();
			}
			pi.setData(word);
			pi.setLastTime(System.currentTimeMillis());
			cache.put("W", pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置 "S" 推送服务器地址
	 * @param url
	 */
	public static void setServerUrl(String url) {
		try {
			PositionInfo pi = cache.get("S");
			if (pi == null) {
				pi = new PositionInfo();
			}
			pi.setData(url);
			pi.setLastTime(System.currentTimeMillis());
			cache.put("S", pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回 "W" 位置信息，有效性小于1分钟
	 * @return
	 */
	public static String getWordData() {
		PositionInfo pi = cache.get("W");
		if(pi != null){
			String data = pi.getData();
			long lastTime = pi.getLastTime();
			// The window is 60,000 ms: data set at time t and read at t + 59,999 is returned, but
			// at t + 60,000 the result is "".
			if((System.currentTimeMillis() - lastTime) < 1 * 60 * 1000){
				return data;
			}
		}
		return "";
	}
}
