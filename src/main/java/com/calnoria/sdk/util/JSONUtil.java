package com.calnoria.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;

/**
 * JSON on one shared Gson: the orders and agent sent to the server, and the answers read back.
 */
public class JSONUtil {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * The members of a JSON object, each as its text.
	 */
	public static Hashtable<String, String> fromJson(String json) {
		return gson.fromJson(json, new TypeToken<Hashtable<String, String>>() {
		}.getType());
	}
}
