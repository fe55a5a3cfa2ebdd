/*
 * String helpers that parse a key=value query string into a map, check for null or empty text, and
 * return a token.
 */
package com.calberio.jsmobile.util;

import com.calberio.pay.util.LogUtil;

import java.util.HashMap;

public class StringUtil {
	/**
	 * 将key=value&key=value格式的字符串转换为Map参数
	 * @param data 
	 * @return
	 */
	public static HashMap<String, String> parseString2Map(String data){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Each &-separated segment splits at its first =, so "a=1&b&c=x=y" gives a=1, b="" and
		// c=x=y. A repeated key keeps its last value.
		String[] dataArray = data.split("&");
		String[] tmpArray;
		for (int i = 0; i < dataArray.length; i++) {
			tmpArray = dataArray[i].split("=", 2);
			String value = tmpArray.length > 1 ? tmpArray[1] : "";
			LogUtil.i("key ="+tmpArray[0]+"   vulue ="+value);
			hashMap.put(tmpArray[0], value);
		}
		return hashMap;
	}

	public static boolean isEmpty(String text){
		boolean isEmpty = false;
		// Only null and the zero-length string count as empty, so " " is not empty.
		if(text == null || text == "" || text.equals("")){
			isEmpty = true;
		}
		return isEmpty;
	}

	public static String getToken(){
		// Always returns null.
		return null;
	}
}
