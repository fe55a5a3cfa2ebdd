package com.calberio.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.calberio.pay.entity.ConfigInfo;
import com.calberio.pay.entity.GameInfo;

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
	 * 从APK的META-INF中读取并解析lajoin_config配置
	 */
	public static ConfigInfo getConfigInfo(Context ctx) {
		ConfigInfo configInfo = new ConfigInfo();
		String configString = getConfigToApk(ctx, "calberio_config");
		if (!TextUtils.isEmpty(configString)) {
			try {
				JSONObject configJsonObject = new JSONObject(configString);

				if (configJsonObject.has("payServerDomain")) {
					if (!StringUtil.isEmpty(configJsonObject
							.optString("payServerDomain"))) {
						configInfo.setPayServerDomain(configJsonObject
								.getString("payServerDomain"));
					}

				}
				if (configJsonObject.has("userServerDomain")) {
					if (!StringUtil.isEmpty(configJsonObject
							.optString("userServerDomain"))) {
						configInfo.setUserServerDomain(configJsonObject
								.optString("userServerDomain"));

					}

				}
				if (configJsonObject.has("dataServerDomain")) {
					if (!StringUtil.isEmpty(configJsonObject
							.optString("dataServerDomain"))) {
						configInfo.setDataServerDomain(configJsonObject
								.optString("dataServerDomain"));

					}

				}
				if (configJsonObject.has("payChannel")) {
					configInfo.setPayChannel(configJsonObject
							.optString("payChannel"));
				} else {
					configInfo.setPayChannel("calberio");
				}

				if (configJsonObject.has("brand")) {
					configInfo.setBrand(configJsonObject.optString("brand"));
				} else {
					configInfo.setBrand("calberio");
				}

				if (configJsonObject.has("gameInfo")) {

					JSONObject jsonGameInfo = configJsonObject
							.optJSONObject("gameInfo");
					GameInfo gameInfo = new GameInfo();
					gameInfo.setCurrency(jsonGameInfo.optString("currency",
							"RMB"));
					gameInfo.setIsDebug(jsonGameInfo.optBoolean("isDebug",
							false));
					gameInfo.setIsCycleGame(jsonGameInfo.optBoolean(
							"isCycleGame", false));
					gameInfo.setTryPlayTime(jsonGameInfo.optInt("tryPlayTime",
							10));
					configInfo.setGameInfo(gameInfo);
				} else {
					GameInfo gameInfo = new GameInfo();
					gameInfo.setCurrency("RMB");
					gameInfo.setIsDebug(false);
					gameInfo.setIsCycleGame(false);
					gameInfo.setTryPlayTime(10);
					configInfo.setGameInfo(gameInfo);
				}

			} catch (JSONException e) {
				configInfo.setBrand("calberio");
				configInfo.setPayChannel("calberio");
				GameInfo gameInfo = new GameInfo();
				gameInfo.setCurrency("RMB");
				gameInfo.setIsDebug(false);
				gameInfo.setIsCycleGame(false);
				gameInfo.setTryPlayTime(10);
				configInfo.setGameInfo(gameInfo);
				e.printStackTrace();
			}

		} else {
			configInfo.setBrand("alipay");
			configInfo.setPayChannel("alipay");
			GameInfo gameInfo = new GameInfo();
			gameInfo.setCurrency("RMB");
			gameInfo.setIsDebug(true);
			gameInfo.setIsCycleGame(false);
			gameInfo.setTryPlayTime(10);
			configInfo.setGameInfo(gameInfo);
		}

		LogUtil.d("configInfo = " + configInfo.toString());
		return configInfo;
	}

	private static String getConfigToApk(Context context, String configName) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String configPath = "META-INF/" + configName;
		InputStream is = null;
		ZipFile zipfile = null;
		String resultStr;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration enu = zipfile.entries();
			while (enu.hasMoreElements()) {
				ZipEntry zipEn = (ZipEntry) enu.nextElement();
				String name = zipEn.getName();
				if (name.startsWith(configPath)) {
					is = zipfile.getInputStream(zipEn);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is == null) {
			resultStr = null;
		} else {
			resultStr = readInputStream(is);
			LogUtil.d("readInputStream result = " + resultStr);

			try {
				String key = Secret.createKey();
				resultStr = Secret.DESDecrypt(resultStr, key);
				LogUtil.d("DESDecrypt result = " + resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (zipfile != null) {
			try {
				zipfile.close(); // 条目的输入流随之关闭
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultStr;
	}

	/**
	 * 读取输入流
	 */
	private static String readInputStream(InputStream argIs) {
		StringBuffer resultStr = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(argIs, "utf-8");
			BufferedReader in = new BufferedReader(reader);
			String line = "";

			while ((line = in.readLine()) != null) {
				resultStr.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultStr.toString();
	}

}
