/*
 * Returns the uuid stored in the evrevio_uuid preferences and makes a random one on the first
 * call. The method is synchronized so two first calls cannot produce different ids, and commit
 * writes the id before returning. Clearing the app's data produces a new id.
 */
package com.evrevio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this installation: made once, then kept in the app's preferences.
 */
public class UuidUtils {

	private static final String PREFS = "evrevio_uuid";
	private static final String KEY_UUID = "uuid";

	public static synchronized String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
