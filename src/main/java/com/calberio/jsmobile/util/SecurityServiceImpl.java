/*
 * Checks a request signature by rebuilding it and comparing. The body is MD5-hashed, the bytes of
 * that hash text are hex-encoded in upper case, and the URL is put in front. The result is
 * HMAC-signed with the app key and compared with the supplied token. main builds a token the same
 * way and feeds it back through serviceAuth.
 */
package com.calberio.jsmobile.util;

import android.annotation.SuppressLint;

import org.apache.commons.lang.StringUtils;

@SuppressLint("DefaultLocale")
public class SecurityServiceImpl {

	
	public static boolean serviceAuth(String appKey,String token,String url,String resquestBody){
		boolean isTrue =false;
		try {
			// An empty key, token or URL returns false without hashing anything. The body itself
			// may be empty.
			if(!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(url)){
				String bodyMd5 = EncryptUtil.md5Encode(resquestBody);
				System.out.println("md5加密后："+bodyMd5);
				// This hex-encodes the characters of the MD5 string, not raw digest bytes, so hash
				// text starting "ab" yields "6162". Upper case matters because the final
				// comparison is exact.
				String base16Str = Base16Encoder.encode(bodyMd5.getBytes()).toUpperCase();
				System.out.println("base16加密后："+base16Str);
				String signBytes = (new StringBuilder(String.valueOf(url))).append(base16Str).toString();
				System.out.println("signBytes:"+signBytes);
				String secretKey = HMAC.encryptHMAC(signBytes,appKey);
				// The comparison is a case-sensitive String.equals. Any exception along the chain
				// leaves the result false.
				isTrue = token.equals(secretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return isTrue;
	}
	
	public static void main(String[] args) throws Exception {

		String jsonBody = "{\"BusiType\":\"2\",\"backUrl\":\"http://www.sina.com\",\"cmtokenid\":\"JSHDC-ASPIRE-873639d9-fc3f-4d26-8bbb-b3de1c7fc6be\",\"notifyurl\":\"http://www.baidu.com\",\"orderid\":\"b6341eb7-d347-4375-9a47-264b3755f797\",\"paymode\":\"9\",\"productcount\":\"1\",\"productid\":\"200200\",\"productunit\":\"个\",\"spCode\":\"\",\"transid\":\"d59c4f32-379e-41b1-ac39-9a5c691aa9d7\"}";
		System.out.println(jsonBody);
		String bodyMd5 = EncryptUtil.md5Encode(jsonBody);
		System.out.println("MD5加密后:"+bodyMd5);
		String base16Str = Base16Encoder.encode(bodyMd5.getBytes()).toUpperCase();
		System.out.println("base16加密后:"+base16Str);
		String signBytes = "/1.0/hop/svc/pay/toPay.ajax"+base16Str;
		System.out.println(signBytes);
		String secretKey = HMAC.encryptHMAC(signBytes,"55555");
		System.out.print("token:"+secretKey);
		
		boolean isTrue = serviceAuth("55555",secretKey,"/1.0/hop/svc/pay/toPay.ajax",jsonBody);
		System.out.println("isTrue = "+isTrue);

	}
	

}
