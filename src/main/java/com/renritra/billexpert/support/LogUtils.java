package com.renritra.billexpert.support;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志及少量格式化工具
 */
public class LogUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 调试日志；仅在给出参数时按 String.format 格式化，因为消息里常含有 % （如 URL 编码文本）
	 */
	public static void debug(String tag, String msg, Object... args) {
		Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
	}

	public static void debug(Class<?> c, String msg, Object... args) {
		debug(c.getSimpleName(), msg, args);
	}

	public static void error(Class<?> c, String msg) {
		Log.e(c.getSimpleName(), msg);
	}

	public static String stackTraceToString(Throwable t) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		t.printStackTrace(ps);
		ps.flush();
		return out.toString();
	}

	/**
	 * 是否为可解析的 json 对象或数组
	 */
	public static boolean isValidJson(String text) {
		try {
			Object value = new JSONTokener(text).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 服务器时间 yyyy-MM-dd HH:mm:ss 转为显示用的 yyyy-MM-dd HH:mm；其他格式原样返回
	 */
	public static String formatTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat(DATE_TIME).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static String formatDateTime(long millis) {
		return new SimpleDateFormat(DATE_TIME).format(new Date(millis));
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
