/*
 * Reads the installed APK as a zip and takes the first META-INF entry whose name starts with the
 * requested config name. It passes that text through Secret.DESDecrypt with a key from
 * Secret.createKey, then parses it as JSON into a ConfigInfo. getConfigToApk does the lookup and
 * decoding, and getConfigInfo maps five optional keys to fields, defaulting to empty string, 0 or
 * false. Failures are printed and become null returns rather than exceptions.
 */
package com.renmevex.config.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calberio.lusersdk.apkconfig.Secret;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

	/**
	 * Returns null when the text is null, empty or not valid JSON; otherwise every field is set,
	 * so partial JSON still gives a full ConfigInfo.
	 */
	public static ConfigInfo getConfigInfo(Context context) {
		ConfigInfo configInfo = new ConfigInfo();
		// 读取并解密APK中META-INF下的config文件，失败时返回null
		String configInfoJson = getConfigToApk(context, "config");
		if (!TextUtils.isEmpty(configInfoJson)) {
			try {
				JSONObject jsonObject = new JSONObject(configInfoJson);

				// 获取config信息
				if (jsonObject.has("brand")) {
					configInfo.setBrand(jsonObject.getString("brand"));
				} else {
					configInfo.setBrand("");
				}
				if (jsonObject.has("wsUrl")) {
					configInfo.setWsUrl(jsonObject.getString("wsUrl"));
				} else {
					configInfo.setWsUrl("");
				}
				if (jsonObject.has("installType")) {
					// If the value cannot be read as an int, getInt throws JSONException and the
					// whole method returns null.
					configInfo.setInstallType(jsonObject.getInt("installType"));
				} else {
					configInfo.setInstallType(0);
				}
				if (jsonObject.has("isInvisibleDialog")) {
					configInfo.setInvisibleDialog(jsonObject.getBoolean("isInvisibleDialog"));
				} else {
					configInfo.setInvisibleDialog(false);
				}
				if (jsonObject.has("isShowQrcodeDialog")) {
					configInfo.setShowQrcodeDialog(jsonObject.getBoolean("isShowQrcodeDialog"));
				} else {
					configInfo.setShowQrcodeDialog(false);
				}
				
				return configInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * 描述：获取config文件信息
	 *
	 * @param context
	 * @param configName
	 *            需要获取的config名（不包括后缀）
	 * @return config文件内容，获取失败返回null
	 *
	 */
	public static String getConfigToApk(Context context, String configName) {
		 ApplicationInfo appinfo = context.getApplicationInfo();
		  String sourceDir = appinfo.sourceDir;

		  // Stays null when the APK cannot be opened or no entry matches, which getConfigInfo
		  // treats as no config.
		  String config = null;
		  // 需要取的文件的前缀
		  configName = "META-INF/" + configName;
		  ZipFile zipfile = null;
		  InputStream in=null;
		  try {
		   zipfile = new ZipFile(sourceDir);
		   for (Enumeration entries = zipfile.entries(); entries.hasMoreElements();) {
		    ZipEntry entry = (ZipEntry) entries.nextElement();
		    String entryName = entry.getName();

		    // This is a prefix match: with configName "config", both META-INF/config.txt and
		    // META-INF/configX match, and the first in zip order wins.
		    if (entryName.startsWith(configName)) {
		    	in = zipfile.getInputStream(entry);
		        break;
			}
		   }
		  } catch (IOException e) {
		   e.printStackTrace();
		  } 
		  if (in != null) {
			  config = readInputStream(in);
			  try {
				  String key = Secret.createKey();
				  // If decryption throws, config keeps the raw read text and is still returned.
				  config = Secret.DESDecrypt(config, key);
			  } catch (Exception  e) {
				  e.printStackTrace();
			  }
		  }
		  try {
			  // The zip is closed only after the entry stream has been read above, because closing
			  // it earlier would invalidate that stream.
			  if (zipfile != null) zipfile.close();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		return config;
	}
	

	private static int getAppVersionCode(Context context) {
		int versionCode = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	/**
	 * 描述：将输入流转化为String型
	 *
	 * @param inStream
	 * @return
	 *
	 */
	private static String readInputStream(InputStream inStream) {
		StringBuffer result = new StringBuffer();
		String line = "";
		try {
			InputStreamReader ins = new InputStreamReader(inStream, "utf-8");
			BufferedReader reader = new BufferedReader(ins);

			while ((line = reader.readLine()) != null) {
				// Lines are appended without separators, so a file with lines a and b becomes ab.
				result.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
