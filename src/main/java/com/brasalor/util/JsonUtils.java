package com.brasalor.util;

import a.g.a.f_2;
import a.g.a.g;
import a.g.a.y.b_2;
import a.g.a.z.a_2;

import android.util.LruCache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Holds the last 10 parsed objects, keyed by the string's hashCode. Two different strings with
	 * the same hash share one entry, and the second gets the first one's object.
	 */
	private static LruCache<String, JSONObject> jsonCache = new LruCache(10);

	/**
	 * A null json throws NullPointerException, which getString2 and getInt do not catch.
	 */
	private static JSONObject parseCached(String json) throws JSONException {
		String hash = String.valueOf(json.hashCode());
		JSONObject cached = jsonCache.get(hash);
		if (cached == null) {
			cached = new JSONObject(json);
			jsonCache.put(hash, cached);
		}
		return cached;
	}

	/**
	 * Returns "" for bad JSON or a missing key.
	 */
	public static String getString2(String json, String key) {
		String value = "";
		try {
			JSONObject jsonObject = parseCached(json);
			value = jsonObject.getString(key);
		} catch (JSONException e) {
		}
		return value;
	}

	public static JSONObject parseJsonObject(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Returns 0 for bad JSON, a missing key or a non-numeric value.
	 */
	public static int getInt(String json, String key) {
		int value = 0;
		try {
			JSONObject jsonObject = parseCached(json);
			value = jsonObject.optInt(key);
		} catch (JSONException e) {
		}
		return value;
	}

	public static String toJson(Object obj) {
		String string = null;
		try {
			f_2 gson = new g().a();
			string = gson.a(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String toJsonList(List<?> obj) {
		String string = null;
		try {
			f_2 gson = new g().a();
			string = gson.a(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String toJsonMap(Map<?, ?> obj) {
		String string = null;
		try {
			f_2 gson = new g().a();
			string = gson.a(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static Object parseObject(String json, Class clazz) {
		Object o = null;
		try {
			f_2 gson = new g().a();
			o = gson.a(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Unlike the other parsers, this one catches nothing, so malformed input throws to the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		ParameterizedType type = b_2.a(null, List.class,
				new Type[]{clazz});
		f_2 gson = new f_2();
		List<T> list = (List<T>) gson.a(json, type);
		return list;
	}

	public static List<?> parseTypedList(String json, a_2 type) {
		List<?> list = null;
		try {
			f_2 gson = new g().a();
			list = (List<?>) gson.a(json, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
