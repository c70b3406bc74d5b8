package com.renritra.billexpert.support;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全读取 json 字段：对象为 null、字段缺失、值为 json null 或类型无法转换时返回默认值，从不抛出异常。
 * opt*、get*、*OrDefault 同义。
 */
public class JsonUtils {

	private static Object value(JSONObject obj, String key) {
		Object v = obj == null ? null : obj.opt(key);
		return v == JSONObject.NULL ? null : v;
	}

	private static Number number(JSONObject obj, String key) {
		Object v = value(obj, key);
		if (v instanceof Number) {
			return (Number) v;
		}
		try {
			return v instanceof String ? Double.valueOf(((String) v).trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Boolean bool(JSONObject obj, String key) {
		Object v = value(obj, key);
		if (v instanceof String && ("true".equalsIgnoreCase((String) v) || "false".equalsIgnoreCase((String) v))) {
			return Boolean.valueOf((String) v);
		}
		return v instanceof Boolean ? (Boolean) v : null;
	}

	public static String opt(JSONObject obj, String key, String def) {
		Object v = value(obj, key);
		return v == null ? def : v.toString();
	}

	public static int opt(JSONObject obj, String key, int def) {
		Number n = number(obj, key);
		return n == null ? def : n.intValue();
	}

	public static double opt(JSONObject obj, String key, double def) {
		Number n = number(obj, key);
		return n == null ? def : n.doubleValue();
	}

	public static Integer opt(JSONObject obj, String key, Integer def) {
		Number n = number(obj, key);
		return n == null ? def : Integer.valueOf(n.intValue());
	}

	public static Double opt(JSONObject obj, String key, Double def) {
		Number n = number(obj, key);
		return n == null ? def : Double.valueOf(n.doubleValue());
	}

	public static Boolean opt(JSONObject obj, String key, Boolean def) {
		Boolean b = bool(obj, key);
		return b == null ? def : b;
	}

	public static JSONArray opt(JSONObject obj, String key, JSONArray def) {
		Object v = value(obj, key);
		return v instanceof JSONArray ? (JSONArray) v : def;
	}

	public static JSONObject opt(JSONObject obj, String key, JSONObject def) {
		Object v = value(obj, key);
		return v instanceof JSONObject ? (JSONObject) v : def;
	}

	public static String optString(JSONObject obj, String key, String def) {
		return opt(obj, key, def);
	}

	public static String getString(JSONObject obj, String key, String def) {
		return opt(obj, key, def);
	}

	public static String getStringOrDefault(JSONObject obj, String key, String def) {
		return opt(obj, key, def);
	}

	public static int optInt(JSONObject obj, String key, int def) {
		return opt(obj, key, def);
	}

	public static int getInt(JSONObject obj, String key, int def) {
		return opt(obj, key, def);
	}

	public static long optLong(JSONObject obj, String key, long def) {
		Object v = value(obj, key);
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				// 非整数字符串按数值解析
			}
		}
		Number n = number(obj, key);
		return n == null ? def : n.longValue();
	}

	public static double optDouble(JSONObject obj, String key, double def) {
		return opt(obj, key, def);
	}

	public static double getDouble(JSONObject obj, String key, double def) {
		return opt(obj, key, def);
	}

	public static boolean optBoolean(JSONObject obj, String key, boolean def) {
		return opt(obj, key, Boolean.valueOf(def));
	}

	public static boolean getBoolean(JSONObject obj, String key, boolean def) {
		return opt(obj, key, Boolean.valueOf(def));
	}

	public static JSONArray optArray(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONArray optJsonArray(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONArray optJSONArray(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONArray getJsonArray(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONArray getArrayOrDefault(JSONObject obj, String key, JSONArray def) {
		return opt(obj, key, def);
	}

	public static JSONObject optJsonObject(JSONObject obj, String key, JSONObject def) {
		return opt(obj, key, def);
	}

	public static JSONObject optJSONObject(JSONObject obj, String key, JSONObject def) {
		return opt(obj, key, def);
	}

	public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject def) {
		return opt(obj, key, def);
	}

	public static JSONObject getObjectOrDefault(JSONObject obj, String key, JSONObject def) {
		return opt(obj, key, def);
	}
}
