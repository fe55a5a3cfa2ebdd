/*
 * Reversible scrambling of strings, plus generators for keys and transaction IDs. A key has the
 * form "split:shift". encodeInfo reverses the text after the first split characters and moves that
 * block to the front, then shifts characters alternately down and up by shift. getOriginalInfo
 * undoes both steps with the same key. getTransactionID pads a user ID and the current time with
 * random digits.
 */
package com.calberio.hunantelecom.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Random;

@SuppressLint("SimpleDateFormat") 
public class UserTools {

	/**
     * 解密方法
     */
    public static String getOriginalInfo(String key, String cipher){
    	
    	if(key == null || cipher == null){
    		return null;
    	}
    	if(!key.contains(":")){
    		return null;
    	}
    	String strReverse = "";
    	String newStr = "";
    	String lastStr = "";
    	String firStr = "";
    	String[] keyArray = null;
    	try {
    		keyArray = key.split(":");
    		char[] cipherChar = cipher.toCharArray();
    		for (int i = 0; i < cipher.length(); i++) {
    			if((i + 1) % 2 == 1) {
    				cipherChar[i] += Integer.parseInt(keyArray[1]);
    			} else {
    				cipherChar[i] -= Integer.parseInt(keyArray[1]);
    			}
    		}
    		for (int i = 0; i < cipherChar.length; i++) {
				newStr += cipherChar[i];
			}
		} catch (Exception e) {
		}
    	
    	lastStr = newStr.substring(0, newStr.length() - Integer.parseInt(keyArray[0]));
    	firStr = newStr.substring(newStr.length() - Integer.parseInt(keyArray[0]), newStr.length());
    	int end = lastStr.length()-1;
        char[] chars = lastStr.toCharArray();
        
        for (int start = 0; start < end; end--, start++) {
            char temp = chars[end];
            chars[end] = chars[start];
            chars[start] = temp;
        }
        for (int i = 0; i < chars.length; i++) {
			strReverse += chars[i];
		}
    	return firStr + strReverse;
    	
    	
    }
    
    /**
     * Split is a random index in [0, length), so encodeInfo can always cut the string there, and
     * shift is always 2. An empty string makes Random.nextInt throw IllegalArgumentException.
     */
    public static String getKey(String str) {
    	Random ram = new Random();
		int key = ram.nextInt(str.length());
		return key + ":2";
    }
    
    /**
     * Split must lie in 0..str.length(), or substring throws. With "1:2", "mnop" splits into "m"
     * and "nop", becomes "pon" + "m", and then shifts to "nqlo".
     */
    public static String encodeInfo(String str, String password) {
		
    	if(password == null){
    		return null;
    	}
    	if(str == null){
    		return null;
    	}
    	if(!password.contains(":")){
    		return null;
    	}

    	String[] passwordArr = password.split(":");
    	int split = Integer.parseInt(passwordArr[0]);
    	int shift = Integer.parseInt(passwordArr[1]);
		String firStr = str.substring(0, split);
		String lastStr = str.substring(split, str.length());
		int end = lastStr.length()-1;
        char[] chars = lastStr.toCharArray();
        String newStr = "";
        for (int start = 0; start < end; start++, end--) {
            char temp = chars[end];
            chars[end] = chars[start];
            chars[start] = temp;
        }
        for (int k = 0; k < chars.length; k++) {
        	newStr += chars[k];
		}
        str = newStr + firStr;
		char[] st = str.toCharArray();
		String encoded = "";
		for (int k = 0; k < str.length(); k++) {
			if((k + 1) % 2 == 1){
				st[k] -= shift;
			} else {
				st[k] += shift;
			}
		}
		for (int k = 0; k < st.length; k++) {
			encoded += st[k];
		}
		return encoded;
	}
    
    
    public static String getTransactionID(String userId, int number) {
		String transactionID = "";
		if (number >= 20) {
			long dayTime = System.currentTimeMillis();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String mydate = dayFormat.format(dayTime);
			// Random digits pad the ID to number characters. With number 32 and a 5-character
			// userId, 32 - 14 - 5 = 13 digits follow the 14-digit timestamp. A longer userId makes
			// tmp negative, so no digits are added.
			int tmp = number - mydate.length();
			int pixsize = 0;
			if (userId != null) {
				pixsize = userId.length();
			}

			tmp = tmp - pixsize;
			String ret = "";
			// 随机生成tmp个数字
			String tmpStr = "0123456789";
			for (int i = 0; i < tmp; i++) {
				ret += tmpStr.charAt((int) (Math.random() * tmpStr.length()));
			}

			transactionID = userId + mydate + ret;
		}

		else {
			// Below 20, the ID is just a random integer in [0, number) as text; a number of zero
			// or less makes nextInt throw.
			Random random = new Random();
			transactionID = "" + random.nextInt(number);
		}
		return transactionID;
	}
    
	
	
}
