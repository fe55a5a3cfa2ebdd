/*
 * Converts hexadecimal text to decimal text through BigInteger.
 */
package com.renmevex.update.decode.utils;

import java.math.BigInteger;

public class NumberFormat {

	/** The decimal form of a hexadecimal number, e.g. "3039" gives "12345". */
	public static String baseFormat(String hex) {
		// Surrounding whitespace is trimmed; non-hex text throws NumberFormatException and null
		// throws NullPointerException.
		return new BigInteger(hex.trim(), 16).toString();
	}
}
