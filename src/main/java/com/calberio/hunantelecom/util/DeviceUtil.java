/*
 * Runs one content-provider query per field and packs both answers into a new DeviceUserInfo. Each
 * answer is read on its own, so one field can be filled while the other stays empty.
 */
package com.calberio.hunantelecom.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calberio.hunantelecom.entity.DeviceUserInfo;

/**
 * The box's operator account, from the set-top box's authentication provider (content://stbconfig/authentication,
 * rows "username" and "user_token", column "value"); empty fields when the box has none.
 */
public class DeviceUtil {

	public static DeviceUserInfo getDeviceUserInfo(Context context) {
		DeviceUserInfo info = new DeviceUserInfo();
		info.userId = read(context, "username");
		info.userToken = read(context, "user_token");
		return info;
	}

	/**
	 * Returns the value column of the last row returned; the result stays "" for a null cursor, no
	 * rows, or any exception while querying or reading.
	 */
	private static String read(Context context, String name) {
		String value = "";
		try {
			Cursor cursor = context.getContentResolver().query(
					Uri.parse("content://stbconfig/authentication/" + name), null, null, null, null);
			if (cursor != null) {
				// When several rows come back, each one overwrites the previous value, so the last
				// row wins.
				while (cursor.moveToNext()) {
					value = cursor.getString(cursor.getColumnIndex("value"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
