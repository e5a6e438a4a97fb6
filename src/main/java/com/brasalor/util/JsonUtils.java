/*
 * Wraps org.json and Gson: the single-field lookups read one value from a JSON string through an
 * LRU cache of parsed JSONObjects, while the Gson helpers serialize objects and parse classes or
 * lists. Most methods swallow failures and return a default of "", 0 or null; parseList alone lets
 * Gson's exceptions reach the caller.
 */
package com.brasalor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import android.util.LruCache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Holds the last 10 parsed objects, keyed by the JSON string itself.
	 */
	private static LruCache<String, JSONObject> jsonCache = new LruCache(10);

	/**
	 * Identical text returns the same JSONObject instance, so callers share it and must not modify
	 * it; text that fails to parse throws before anything is cached.
	 */
	private static JSONObject parseCached(String json) throws JSONException {
		String hash = json;
		JSONObject cached = jsonCache.get(hash);
		if (cached == null) {
			cached = new JSONObject(json);
			jsonCache.put(hash, cached);
		}
		return cached;
	}

	public static String getString2(String json, String key) {
		String value = "";
		try {
			JSONObject jsonObject = parseCached(json);
			// getString throws for a missing key, and the catch turns that into "", the same
			// result as invalid JSON.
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

	public static int getInt(String json, String key) {
		int value = 0;
		try {
			JSONObject jsonObject = parseCached(json);
			// optInt gives 0 for a missing or non-numeric value, so a 0 cannot be told apart from
			// a parse failure.
			value = jsonObject.optInt(key);
		} catch (JSONException e) {
		}
		return value;
	}

	public static String toJson(Object obj) {
		String string = null;
		try {
			Gson gson = new GsonBuilder().create();
			string = gson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String toJsonList(List<?> obj) {
		String string = null;
		try {
			Gson gson = new GsonBuilder().create();
			string = gson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String toJsonMap(Map<?, ?> obj) {
		String string = null;
		try {
			Gson gson = new GsonBuilder().create();
			string = gson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static Object parseObject(String json, Class clazz) {
		Object o = null;
		try {
			Gson gson = new GsonBuilder().create();
			o = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		// Builds the runtime type List<clazz>, e.g. List<User> for User.class, so Gson creates
		// elements of that class rather than generic maps.
		ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class,
				new Type[]{clazz});
		Gson gson = new Gson();
		List<T> list = (List<T>) gson.fromJson(json, type);
		return list;
	}

	public static List<?> parseTypedList(String json, TypeToken type) {
		List<?> list = null;
		try {
			Gson gson = new GsonBuilder().create();
			list = (List<?>) gson.fromJson(json, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
