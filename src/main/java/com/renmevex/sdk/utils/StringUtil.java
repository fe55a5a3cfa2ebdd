/*
 * Maps a fixed set of message ids to Chinese or English display text, picking the language from
 * the shared static isZh flag, which every call reads afresh.
 */
package com.renmevex.sdk.utils;

import android.util.Log;

/**
 * 项目的全局常量
 */
public class StringUtil {	

    public static final int STR_NO_SERVER = 5;
    public static final int STR_NET_ERROR = 6;
    public static final int STR_INSTALL_DRIVER = 9;
    
    public static final int STR_PROMPT = 10;
    public static final int STR_OK = 11;
    public static final int STR_CANCEL = 12;
    
    /**
     * Defaults to Chinese; a change applies to every later getString call from any caller.
     */
    public static boolean isZh = true;
    
    public static String getString(final int strId) {
    	// An id outside the six constants matches no case in either switch, so getString(7)
    	// returns an empty string.
    	String str = "";
		Log.d("ddp", "getString--- isZh = " + isZh);
    	if(isZh) {  
    		switch(strId) {
    		case STR_NO_SERVER:
    			str = "\t\t您的设备暂未匹配到可用的驱动我们正在努力适配中，敬请期待！";
    			break;
	    		case STR_NET_ERROR:
	    			str = "网络异常，请先检查您的网络设置!";
	    			break;
	    		case STR_INSTALL_DRIVER:
	    			str = "游戏正在更新中！\n更新完毕后请使用遥控器进行安装";
	    			break;
	    		case STR_PROMPT:
	    			str = "提示";
	    			break;
	    		case STR_OK:
	    			str = "确认";
	    			break;
	    		case STR_CANCEL:
	    			str = "取消";
	    			break;
    		}
    	} else {
    		switch(strId) {
    		case STR_NO_SERVER:
    			str = "This device is not supported Renmevex driver!";
    			break;
	    		case STR_NET_ERROR:
	    			str = "Network error, check your network settings!";
	    			break;
	    		case STR_INSTALL_DRIVER:
	    			str = "Downloading Calberio Driver in background.\n Please restart this game later...";
	    			break;
	    		case STR_PROMPT:
	    			str = "Prompting";
	    			break;
	    		case STR_OK:
	    			str = "OK";
	    			break;
	    		case STR_CANCEL:
	    			str = "Cancel";
	    			break;
    		}
    	}
    	Log.d("ddp", "getString--- result = " + str);
    	return str;
    }
}
