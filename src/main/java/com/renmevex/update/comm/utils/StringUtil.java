/*
 * Maps fixed string IDs to UI text in Chinese or English, chosen by the caller's flag; the ID
 * values are arbitrary keys and do not need to be contiguous.
 */
package com.renmevex.update.comm.utils;

import android.util.Log;

public class StringUtil {
	
	public static final int STR_UPDATE_PROMPT = 5;
	public static final int STR_IS_UPDATE = 6;
	public static final int STR_INSTALL_APP = 9;
	public static final int STR_UPDATE_CANCEL = 10;
	public static final int STR_OK = 11;
	public static final int STR_CANCEL = 12;
	public static boolean isZh = true;
	
	/**
	 * Only the isZh parameter picks the language, and each call logs the flag and the result; an
	 * ID outside the six constants falls through the switch and returns an empty string.
	 */
	public static String getString(boolean isZh, int strId) {
		String result = "";
		Log.d("ddp", "getString--- isZh = " + isZh);
		switch (strId) {
			case STR_CANCEL:
			    result = isZh ? "取消" : "Cancel";
			    break;
			case STR_OK:
				result = isZh ? "更新" : "OK";
				break;
			case STR_UPDATE_CANCEL:
				result = isZh ? "下载取消!" : "Download cancel!";
				break;
			case STR_UPDATE_PROMPT:
				result = isZh ? "更新提示" : "Prompting";
				break;
			case STR_INSTALL_APP:
				result = isZh ? "应用正在下载更新..." : "Downloading updates...";
				break;
			case STR_IS_UPDATE:
				result = isZh ? "是否更新应用？" : "Are you sure update?";
				break;
		}
		Log.d("UpdateSDK", "getString--- result = " + result);
        return result;
	}
	
}
