/*
 * Formats a Joda DateTime, or the current moment in the default zone, using one fixed pattern.
 */
package com.dravazo.pay.util;

import org.joda.time.DateTime;

public class DateUtils {
	public final static String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String now() {
		return new DateTime().toString(PATTERN);
	}
	
	public static String time(DateTime time) {
		return time.toString(PATTERN);
	}
}
