/*
 * Locates an entry under META-INF in the installed APK, decrypts its text with Secret's fixed key,
 * and parses the resulting JSON into a ConfigInfo. getConfigInfo drives the path: getConfigToApk
 * opens the APK as a zip and finds the entry, and readInputStream collects its lines.
 * Secret.DESDecrypt then turns the Base64 ciphertext back into JSON, and the keys are copied into
 * the bean with defaults for missing ones.
 */
package com.calberio.lusersdk.apkconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置文件信息
 */
public class ConfigUtils {


	/**
	 * 从配置文件中获取厂商及联网地址信息
	 * 
	 * @param context
	 * @return
	 */
	public static ConfigInfo getConfigInfo(Context context) {
		String data = "";
		ConfigInfo configInfo = new ConfigInfo();
		// 读取配置文件
		data = getConfigToApk(context, "config");

		// Returns null, not an empty bean, when nothing was read or the JSON is malformed, so
		// callers must null-check.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject configJsonObject = new JSONObject(data);
				if (configJsonObject.has("brand")) {
					configInfo.setBrand(configJsonObject.getString("brand"));
				} else {
					configInfo.setBrand("");
				}

				if (configJsonObject.has("wsUrl")) {
					configInfo.setWsUrl(configJsonObject.getString("wsUrl"));
				} else {
					configInfo.setWsUrl("");
				}

				if (configJsonObject.has("installType")) {
					configInfo.setInstallType(configJsonObject
							.getInt("installType"));
				} else {
					configInfo.setInstallType(0);
				}

				if (configJsonObject.has("isInvisibleDialog")) {
					configInfo.setInvisibleDialog(configJsonObject
							.getBoolean("isInvisibleDialog"));
				} else {
					configInfo.setInvisibleDialog(false);
				}
				
				// gameInfo must be a JSON object; a string or number there makes getJSONObject
				// throw, and the whole result becomes null.
				if (configJsonObject.has("gameInfo")) {
					configInfo.setGameInfo(configJsonObject.getJSONObject("gameInfo").toString());
				} else {
					configInfo.setGameInfo("");
				}
				
				return configInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从apk中读取配置文件信息
	 * 
	 * @param context
	 * @return
	 */
	private static String getConfigToApk(Context context, String fileName) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// config文件路径
		String filePath = "META-INF/" + fileName;
		InputStream in = null;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// Prefix match: an entry named META-INF/config_v2 also matches, and the first one
				// the zip enumeration yields wins.
				if (entryName.startsWith(filePath)) {
					in = zipfile.getInputStream(entry);
					break;
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (in == null) {
			return null;
		}
		String data = readInputStream(in);

		// If decryption throws, data keeps the still-encrypted text, which getConfigInfo then
		// fails to parse and so returns null.
		try {
			String key = Secret.createKey();
			// 解密
			data = Secret.DESDecrypt(data, key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * 获取当前应用程序版本号类型
	 * 
	 */
	private static int getAppVersionCode(Context context) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	

	
	private static String readInputStream(InputStream in) {
		StringBuffer sbb = new StringBuffer();
		try {
			InputStreamReader isr = new InputStreamReader(in, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String str = "";
			// Lines are appended with no separator, so Base64 line breaks are dropped before
			// decoding.
			while ((str = br.readLine()) != null) {
				sbb.append(str);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		return sbb.toString();
	}
	

}
