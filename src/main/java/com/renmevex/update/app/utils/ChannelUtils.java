/*
 * Lazily created singleton whose getChannelInfo hands back a new, unfilled ChannelInfo.
 */
package com.renmevex.update.app.utils;

/**
 * The TV operator's user and district. The code names no source for them, so the request carries an
 * empty channel part (Gson leaves its null fields out).
 */
public class ChannelUtils {

	private static ChannelUtils instance = null;

	private ChannelUtils() {
	}

	public static ChannelUtils getInstance() {
		if (instance == null) {
			instance = new ChannelUtils();
		}
		return instance;
	}

	public ChannelInfo getChannelInfo() {
		// A fresh object on every call, so changes by one caller are not seen by the next.
		return new ChannelInfo();
	}
}
