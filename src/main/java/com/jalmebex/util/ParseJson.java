package com.jalmebex.util;

import com.google.gson.Gson;

public class ParseJson {
	/** The object the json text describes, or null when the text is not json of that shape. */
	public static <T> T json2Object(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
