/*
 * Wraps one shared Gson instance for converting objects to and from JSON. fromJsonClass returns
 * null on any parse failure, while fromJsonType catches only IllegalStateException, so Gson's
 * syntax errors still reach the caller.
 */
package com.ellalio.healthbus.common.support;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	static Gson gson = new Gson();
	public static String toJson(Object srcObject) {
		return gson!=null?gson.toJson(srcObject):null;
	}

	public static <T> T fromJsonClass(String json, Class<T> classOfT) {
		T result = null;
		if(gson != null){
			try {
				result = gson.fromJson(json, classOfT);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static Object fromJsonType(String json, Type typeOfT) {
		Object result = null;
		if(gson != null){
			try {
				result = gson.fromJson(json, typeOfT);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
