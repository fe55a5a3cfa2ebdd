/*
 * Keeps a signed-in user's profile in a private SharedPreferences file and mirrors it to and from
 * a content provider that belongs to a separate server app. The local methods share the key
 * constants below: saveUserInfo writes every key and stamps the login time, getUserInfo and
 * getUserOpenid read them back, and cleanUserInfo removes all keys except the login time. The
 * server methods query or insert rows at CONTENT_URI_MULTIPLE_USER, and writes happen only after
 * isServerExist finds that app installed. The remaining helpers convert bitmaps to and from Base64
 * text and pull an image path out of an HTML fragment.
 */
package com.calberio.lusersdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.calberio.lusersdk.entity.LUserInfo;

import java.io.ByteArrayOutputStream;
import com.calberio.pay.util.LogUtil;

/**
 * 获取乐互动用户信息工具类
 */
public class LUserUtils {

	/**
	 * Every preference method opens this same file in MODE_PRIVATE, so all of them read and write
	 * one shared store.
	 */
	public static final String SHARED_NAME = "sharedForLUser";

	public static final String SHARED_KEY_USERID = "luser_userid";
	public static final String SHARED_KEY_OPENID = "luser_openid";
    public static final String SHARED_KEY_USERNAME = "luser_name";
    public static final String SHARED_KEY_USERICON = "luser_icon";
    public static final String SHARED_KEY_USERCHANNEL = "luser_channel";
    public static final String SHARED_KEY_USERSTATUS = "luser_status";
    public static final String SHARED_KEY_USERJSON = "luser_json";
	public static final String SHARED_KEY_LOGINTIME = "login_time";

    /*
     * server版本信息
     */
    public static final String PKG_TEST_SERVER = "com.example.luserserverdemo";
    public static final String PKG_CALBERIO_SERVER = "com.renmevex.tv";
    public static final String PATH_MULTIPLE_USER = "users";
    public static final String AUTHORITY = "com.calberio.lajoinprovider";
    public static final Uri CONTENT_URI_MULTIPLE_USER = Uri.parse("content://"
            + AUTHORITY + "/" + PATH_MULTIPLE_USER);

	public LUserUtils() {

	}

	/**
	 * 获取用户信息
	 */
	public static LUserInfo getUserInfo(Context context) {
		LUserInfo userInfo = null;

		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		// Both the user id and the name must be present, or the method returns null. A missing
		// openid or icon comes back as an empty string.
		if (sp.contains(SHARED_KEY_USERID) && sp.contains(SHARED_KEY_USERNAME)) {
			userInfo = new LUserInfo();

			userInfo.setUserId(sp.getString(SHARED_KEY_USERID, ""));
			userInfo.setOpenId(sp.getString(SHARED_KEY_OPENID, ""));
			userInfo.setUserName(sp.getString(SHARED_KEY_USERNAME, ""));
			userInfo.setUserIcon(sp.getString(SHARED_KEY_USERICON, ""));
		}
		return userInfo;
	}

    /**
	 * 获取乐互动服务端用户信息
	 */
	public static LUserInfo getServerUserInfo(Context context) {
		LUserInfo userInfo = null;

        ContentResolver contentResolver = context.getContentResolver();
        // Only the listed columns are fetched; "_id" is requested but never read below.
        Cursor cursor = contentResolver.query(CONTENT_URI_MULTIPLE_USER, new String[] {"openid",
        		"userid", "_id", "name", "icon", "channel"}, null, null, null);

        // A null cursor leaves the result null, but an empty cursor still yields an empty
        // LUserInfo with no fields set.
        if (cursor != null) {
        	userInfo = new LUserInfo();
			if (cursor.moveToFirst()) {
				// Every row overwrites the same object, so when the provider returns several rows,
				// the last row wins.
				do {
					userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
					userInfo.setUserName(cursor.getString(cursor.getColumnIndex("name")));
					userInfo.setOpenId(cursor.getString(cursor.getColumnIndex("openid")));
					userInfo.setUserChannel(cursor.getString(cursor.getColumnIndex("channel")));
					userInfo.setUserIcon(cursor.getString(cursor.getColumnIndex("icon")));
				} while (cursor.moveToNext());
			}
			cursor.close();
            LogUtil.d("getServerUserInfo---" + userInfo.toString());
        }

		return userInfo;
	}

	/**
	 * 获取用户openid
	 */
	public static String getUserOpenid(Context context) {
		String openid = "";
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		if (sp.contains(SHARED_KEY_OPENID)) {
			openid = sp.getString(SHARED_KEY_OPENID, "");
		}
		return openid;
	}

	/**
	 * 获取用户上次登录时间
	 */
	public static long getLoginTime(Context context) {
		long loginTime = 0;
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		// The check is on the openid key, not the time key. After cleanUserInfo the stored time
		// survives, but this still returns 0 because the openid is gone.
		if (sp.contains(SHARED_KEY_OPENID)) {
			loginTime = sp.getLong(SHARED_KEY_LOGINTIME, 0);
		}
		return loginTime;
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context, LUserInfo userInfo) {
        if (userInfo != null) {
            LogUtil.d("saveUserInfo---" + userInfo.toString());

            SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SHARED_KEY_USERID, userInfo.getUserId());
            editor.putString(SHARED_KEY_USERNAME, userInfo.getUserName());
            editor.putString(SHARED_KEY_OPENID, userInfo.getOpenId());
            editor.putString(SHARED_KEY_USERICON, userInfo.getUserIcon());
            editor.putString(SHARED_KEY_USERCHANNEL, userInfo.getUserChannel());
            editor.putInt(SHARED_KEY_USERSTATUS, userInfo.getUserStatus());
            editor.putString(SHARED_KEY_USERJSON, userInfo.getUserJson());
            // The login time is stamped at save time, and commit writes it synchronously before
            // the method returns.
            editor.putLong(SHARED_KEY_LOGINTIME, System.currentTimeMillis());
            editor.commit();
        }
	}

	public static void cleanUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // SHARED_KEY_LOGINTIME is deliberately not in this list, so the last login time outlives a
        // logout.
        editor.remove(SHARED_KEY_USERID);
        editor.remove(SHARED_KEY_OPENID);
        editor.remove(SHARED_KEY_USERNAME);
        editor.remove(SHARED_KEY_USERICON);
        editor.remove(SHARED_KEY_USERCHANNEL);
        editor.remove(SHARED_KEY_USERSTATUS);
        editor.remove(SHARED_KEY_USERJSON);
        editor.commit();
	}

    /**
	 * 保存用户信息到乐互动服务端
	 */
	public static void saveUserInfo2Server(Context context, LUserInfo userInfo) {
    	if (userInfo != null && isServerExist(context)) {
            LogUtil.d("saveUserInfo2Server---" + userInfo.toString());

	    	try {
	    		ContentValues cv = new ContentValues();
				// Only five fields go to the provider; the status and JSON kept locally are not
				// sent. Any exception from the insert is printed and swallowed.
				cv.put("userid", userInfo.getUserId());
				cv.put("name", userInfo.getUserName());
                cv.put("openid", userInfo.getOpenId());
                cv.put("icon", userInfo.getUserIcon());
                cv.put("channel", userInfo.getUserChannel());
				ContentResolver cr = context.getContentResolver();
				cr.insert(CONTENT_URI_MULTIPLE_USER, cv);

			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	public static String bitmap2String(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality value of 100 has no effect. The bitmap must not be null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);  
        byte[] bytes = bStream.toByteArray();  
        return Base64.encodeToString(bytes, Base64.DEFAULT);  
    }  

    public static Bitmap string2Bitmap(String string) {  
        Bitmap bitmap = null;  
        try {  
                byte[] bitmapArray;  
                // Invalid Base64 throws IllegalArgumentException, which is caught here, so the
                // method returns null. Bytes that are not a decodable image also give null from
                // decodeByteArray.
                bitmapArray = Base64.decode(string, Base64.DEFAULT);  
                bitmap =  
                        BitmapFactory.decodeByteArray(bitmapArray, 0,  
                                bitmapArray.length);  
        } catch (Exception e) {  
        	e.printStackTrace();  
        }  
        return bitmap;  
    } 

    public static String parseImgUrl(String htmlTxt) {
		String url = null;
    	if (!TextUtils.isEmpty(htmlTxt) && htmlTxt.contains("<img")) {
    		try {
    			// For <p><img src="/qr/a.png"/></p>, the splits give ' src="/qr/a.png"/></p>',
    			// then ' src="/qr/a.png"', then '="/qr/a.png"', then '/qr/a.png'. A fragment
    			// without a quoted src overruns an array index, and the catch below leaves url
    			// null.
    			url = htmlTxt.split("<img")[1].split("/>")[0].split("src")[1].split("\"")[1];
    			// The extracted value is treated as a path on a fixed host, so absolute URLs would
    			// end up with the host doubled.
    			url = "https://open.weixin.qq.com" + url;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		return url;
	}

	/**
	 * 是否安装服务端
	 */
	private static boolean isServerExist(Context context) {
        boolean exist = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches an app that was uninstalled but kept its data.
            // Only NameNotFoundException is treated as "not installed".
            context.getPackageManager().getApplicationInfo(PKG_CALBERIO_SERVER, PackageManager.GET_UNINSTALLED_PACKAGES);
            exist =  true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
            
        return exist;
	}
}
