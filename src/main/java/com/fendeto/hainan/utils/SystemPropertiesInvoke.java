/*
 * Finds the hidden SystemProperties class and its static get(String) by reflection and calls it
 * with a null receiver. A missing class or method prints its stack trace and falls back to the
 * empty result.
 */
package com.fendeto.hainan.utils;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, by reflection); "" when it cannot be read.
 */
public class SystemPropertiesInvoke {

	public static String get(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			Object value = get.invoke(null, key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
