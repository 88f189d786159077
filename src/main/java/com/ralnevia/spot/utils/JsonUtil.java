/*
 * Wraps one shared Gson instance for JSON conversion; fromJson returns null when parsing throws.
 */
package com.ralnevia.spot.utils;

import com.google.gson.Gson;

public class JsonUtil {
	private static Gson gson = null;

	static {
		// Runs once, when the class is loaded.
		if (gson == null) {
			gson = new Gson();
		}
	}

	public static String toJson(Object object) {
		if(gson != null) {
			return gson.toJson(object);
		}
		return null;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		T retValue = null;
		try {
			if (gson != null && !gson.equals("")) {
				retValue = gson.fromJson(json, clazz);
			}
		} catch (Exception e) {
		}
		return retValue;
	}

}
