/*
 * Converts bytes to lowercase hex text and back, two characters per byte.
 */
package com.calberio.jsmobile.util;

/**
 * 说明:HEXDECIMAL编码(Base16编码)
 */

public class Base16Encoder {

	/**
	 * 将字节数组编码为十六进制字符串
	 * @param buff
	 * @return
	 */
	public static String encode(byte[] buff) {       
		StringBuffer strbuf = new StringBuffer(buff.length * 2);
		for (int i = 0; i < buff.length; i++) {
			// Masking with 0xff maps a signed byte into 0..255, and values below 0x10 get a
			// leading zero. For example, byte 10 becomes "0a" and byte -1 becomes "ff".
			if (((int) buff[i] & 0xff) < 0x10)
				strbuf.append("0");
			strbuf.append(Long.toString((int) buff[i] & 0xff, 16));
		}
		return strbuf.toString();
	}


	/**
	 * 解码
	 * @param hexString
	 * @return
	 */
	public static byte[] decode(String hexString) {
		// Pairs are read from the start, and an odd trailing character is ignored, so "abc"
		// decodes to the single byte 0xab. A non-hex pair makes parseInt throw
		// NumberFormatException.
		byte[] bts = new byte[hexString.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2),16);
		}
		return bts;
	}
	
	public static void main(String[] args) throws Exception {

		// The round trip uses the platform default charset on both sides.
		String str = Base16Encoder.encode("123456源字串".getBytes());
		System.out.println(str);
		System.out.println(new String(Base16Encoder.decode(str)));


	}
}
