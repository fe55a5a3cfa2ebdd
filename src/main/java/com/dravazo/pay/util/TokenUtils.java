/*
 * Builds MD5 hex digests used as tokens. generateChargeKey first flattens a parameter map into a
 * key-sorted key=value string joined by & through mapToLink. It then hashes a bracketed form of
 * that string in which every comma is followed by a space. The two partner helpers hash a
 * parameter string joined to a key and differ only in the | separator.
 */
package com.dravazo.pay.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Provide functionality to generate security token, for API/SDK authentication
 * and payment verification.
 * 
 */
public class TokenUtils {

	/**
	 * MD5 of the sorted, non-empty parameters joined as a link string.
	 * @param parmMap parameters
	 * @return token key
	 */
	public static String generateChargeKey(Map<String, String> parmMap) {
		String parm = mapToLink(parmMap);
		// Example: the map {b:"x,y", a:"1", c:""} links to a=1&b=x,y and is hashed as [a=1&b=x,
		// y].
		return DigestUtils.md5Hex("[" + parm.replaceAll(",", ", ") + "]");
    }
	
	private static String mapToLink(Map<String, String> map) {
        if (map == null) return "";

        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);

        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // A null or empty value drops its key entirely; a null map or all-empty values give an
            // empty string and a digest of "[]".
            if (value != null && value.length() > 0)
                prestr = prestr + "&" + key + "=" + value;
        }
        if (prestr.isEmpty()) return "";
        // Drops the & that precedes the first pair.
        return prestr.substring(1);
    }
	
	/**
	 * MD5-encryption.
	 * @param paramStr parameter string
	 * @param partnerKey partner key
	 * @return token key
	 */
	public static String generatePartnerToken(String paramStr, String partnerKey) {
		return DigestUtils.md5Hex(paramStr + partnerKey);
	}
	

	/**
	 * MD5-encryption.
	 * @param paramStr parameter string
	 * @param partnerKey partner key
	 * @return token key
	 */
	public static String generatePaymentToken(String paramStr, String partnerKey) {
		return DigestUtils.md5Hex(paramStr + "|" + partnerKey);
	}
}
