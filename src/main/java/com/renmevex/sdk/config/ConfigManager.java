/*
 * Loads the SDK configuration as a JSONObject once and caches it in a static field for the rest of
 * the process. getConfigInfo first asks ConfigUtils.getConfigToApk for a "config" string, and only
 * when that is empty does it read config.json from the app's assets. Whichever text it gets is
 * then parsed. The singleton keeps the Context from the first getInstance call, and contexts
 * passed later are ignored.
 */
package com.renmevex.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.renmevex.config.utils.ConfigUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
	
	private static ConfigManager instance;
	private Context context;
	
	/**
	 * Static and shared by all callers. It stays null after a read or parse failure, so the next
	 * getConfigInfo call tries again.
	 */
	private static JSONObject configInfoJson;
	
	private ConfigManager(Context argContext) {
		this.context = argContext;
	}
	
	public static ConfigManager getInstance(Context argContext) {
		if (instance == null)
			instance = new ConfigManager(argContext);
		return instance;
	}
	
	/**
	 * Returns the cached object, or null if loading failed. IOException and JSONException are only
	 * printed, not passed on.
	 */
	public JSONObject getConfigInfo() {
		try {
			if (configInfoJson == null) {
				String configDownString = ConfigUtils.getConfigToApk(context, "config");
				if (TextUtils.isEmpty(configDownString)) {
					String localString = getConfigToLocal();
					configInfoJson = parseConfigJSONString(localString);
				} else {
					configInfoJson = parseConfigJSONString(configDownString);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return configInfoJson;
	}

	private JSONObject parseConfigJSONString(String argString)
			throws JSONException {
		return new JSONObject(argString);
	}

	private String getConfigToLocal() throws IOException {
		InputStream input = context.getResources().getAssets().open("config.json");
		return readInputStream(input);
	}
	
	/**
	 * Lines are joined without their line breaks. A read error returns whatever text was collected
	 * before it.
	 */
	private String readInputStream(InputStream input) {
		StringBuffer result = new StringBuffer();
		try {
			InputStreamReader read = new InputStreamReader(input,"utf-8");
			BufferedReader reader = new BufferedReader(read);
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result.toString();
	}

}
