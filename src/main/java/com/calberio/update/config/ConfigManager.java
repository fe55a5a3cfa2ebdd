/*
 * Loads a JSON configuration once and caches it in a static field shared by all callers. The text
 * comes from ConfigUtils.getConfigToApk under the name "config", or from the asset config.json
 * when that is empty, and is then parsed into a JSONObject.
 */
package com.calberio.update.config;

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
	
	 private Context context;
	 private static ConfigManager instance;
	 private static JSONObject configInfoJson ;

	 private ConfigManager(Context argContext) {
		  this.context = argContext;
	 }
	 /**
	  * Lazy singleton with no locking; the first caller's context is kept and later contexts are
	  * ignored.
	  */
	 public static ConfigManager getInstance(Context argContext) {
		  if (instance == null) {
			  instance = new ConfigManager(argContext);
		  }
		  return instance;
	 }
	 
	 /**
	  * 获取配置信息并且转换为JSONObject返回
	  */
	 public JSONObject getConfigInfo() {
		  try {
			   // Read or parse failures are only printed and leave configInfoJson null, so this
			   // returns null and the next call tries the whole load again.
			   if (configInfoJson == null) {
				    String temp = ConfigUtils.getConfigToApk(this.context, "config");
				    if (TextUtils.isEmpty(temp)) {
				     configInfoJson = parseConfigJSONString(getConfigToLocal());
				    } else {
				     configInfoJson = parseConfigJSONString(temp);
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

	 /**
	  * 读取本地配置
	  * @throws IOException
	  */
	 private String getConfigToLocal() throws IOException {
		  InputStream input = this.context.getResources().getAssets()
				    .open("config.json");
		  return readInputStream(input);
	 }
	 
	 
	 private String readInputStream(InputStream input) {
		  StringBuffer result = new StringBuffer();
		  try {
			   InputStreamReader read = new InputStreamReader(input,"utf-8");
			   BufferedReader reader = new BufferedReader(read);
			   String temp = null;
			   // readLine drops line breaks, so lines are joined with nothing between them.
			   while ((temp = reader.readLine()) != null) {
				    result.append(temp);
			   }
		  } catch (IOException e) {
			   e.printStackTrace();
		  }
		  return result.toString();
	 }
}
