package com.calberio.pay.util;

import java.util.HashMap;

public class StringUtil {

	public static HashMap<String, String> parseString2Map(String data) {
		final HashMap<String, String> result = new HashMap<String, String>();

		final String[] dataArray = data.split("&");
		for (int i = 0; i < dataArray.length; i++) {
			final String[] tmpArray = dataArray[i].split("=", 2);
			final String value = tmpArray.length > 1 ? tmpArray[1] : "";
			LogUtil.i("key =" + tmpArray[0] + "   vulue =" + value);
			result.put(tmpArray[0], value);
		}
		return result;
	}

	public static boolean isEmpty(String str) {

		if (str == null || str == "" || str.equals(""))
			return true;
		else
			return false;
	}
}
