/*
 * String helpers: a fixed-format timestamp for request parameters, and an emptiness test that
 * treats null and "" alike.
 */
package com.calberio.hunantelecom.util;

import android.annotation.SuppressLint;

import com.calberio.pay.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串处理工具类
 * 
 */
public class StringUtil {
	
	@SuppressLint("SimpleDateFormat")
	public static String timeFormat() {
		// The pattern gives a 14-digit local-time string, from year to seconds, with no
		// separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long lTime = System.currentTimeMillis();
		Date date = new Date(lTime);
		String formatTime = sdf.format(date);
		LogUtil.d("timeFormat  = " + formatTime);
		return formatTime;
	}
	
	
	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str == "" || str.equals("");
	}

	
}
