/*
 * Asks a remote service whether a newer app version exists. Each public entry point stores the
 * service URL, channel brand, ID and secret in shared fields and removes a cached update.apk. It
 * then builds a JSON description of the OS, device, app and channel on the calling thread. A new
 * thread encrypts that JSON, posts it, decrypts the reply and turns a status-1 reply into a
 * RenmeVexUpdateInfo. The worker reads the URL, ID and secret from those fields, so they must stay
 * set until the request is sent. The entry points differ only in who gets the result and what
 * happens when no info comes back.
 */
package com.renmevex.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renmevex.update.app.utils.AppInfo;
import com.renmevex.update.app.utils.AppUtils;
import com.renmevex.update.app.utils.ChannelInfo;
import com.renmevex.update.app.utils.ChannelUtils;
import com.renmevex.update.decode.utils.DecodeCERTManage;
import com.renmevex.update.decode.utils.OsInfo;
import com.renmevex.update.device.utils.DeviceInfo;
import com.renmevex.update.device.utils.DeviceUtils;
import com.renmevex.update.post.utils.HttpHelper;
import com.renmevex.update.post.utils.Secret;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RenmevexUpdateManager {

	/** Manage only one instance of this class */
	private static RenmevexUpdateManager instance;

	/** Used to record log */
	public static final String TAG = "UpdateSDK";

	private String wsUrl;
	private String brand;
	private String appID;
	private String appSecret;

	private Context mContext;

	private RenmevexUpdateManager() {
	}

	/**
	 * Singleton
	 */
	public static RenmevexUpdateManager getInstance() {
		// The instance is created lazily on the first call, and every later call returns that same
		// object.
		if (instance == null) {
			instance = new RenmevexUpdateManager();
		}

		return instance;
	}

	/**
	 * 
	 * <p>
	 * Automatically check the update
	 * </p>
	 * 
	 * @param context
	 *            context
	 * @param baseUrl
	 *            Base url of the update service
	 * @param appChannelBrand
	 *            Application channel identification
	 * @param appID
	 *            Application ID
	 * @param appSecret
	 *            Application secret
	 */
	public void updateAtSdk(final Context context, String baseUrl,
			String appChannelBrand, String appID, String appSecret) {

		// These fields are read later by deleteFile, getAllParams and, on the worker thread, by
		// requestPost.
		mContext = context;
		wsUrl = baseUrl;
		brand = appChannelBrand;
		this.appID = appID;
		this.appSecret = appSecret;

		// deleteFile depends on mContext, so it must run after mContext is assigned above.
		deleteFile();
		Log.e(TAG, "wsUrl -- " + wsUrl);
		Log.e(TAG, "brand -- " + brand);

		final UpdateCallbackListenerImpl listener = new UpdateCallbackListenerImpl(
				context);

		// The request JSON is built here on the calling thread; only the network round trip and
		// the parsing run on the worker.
		final String allParams = getAllParams(context);

		new Thread() {

			@Override
			public void run() {

				String result = requestPost(mContext, allParams);

				RenmeVexUpdateInfo info = parseUpdateJson(result);

				// In this variant a null info, from an empty, unparsable or non-1 reply, produces
				// no callback at all.
				if (info != null) {
					listener.onUpdate(info);
				}
			}
		}.start();

	}

	public void updateAtSdk(final Context context, String baseUrl,
			String appChannelBrand, String appID, String appSecret,
			final IUpdataAutoCallbackListener listener) {

		mContext = context;
		wsUrl = baseUrl;
		brand = appChannelBrand;
		this.appID = appID;
		this.appSecret = appSecret;

		deleteFile();
		Log.e(TAG, "wsUrl -- " + wsUrl);
		Log.e(TAG, "brand -- " + brand);

		final UpdateCallbackListenerImpl updateImpl = new UpdateCallbackListenerImpl(
				context, listener);
		final String allParams = getAllParams(context);

		new Thread() {

			@Override
			public void run() {

				String result = requestPost(mContext, allParams);

				RenmeVexUpdateInfo info = parseUpdateJson(result);
				if (info != null) {
					updateImpl.onUpdate(info);
				} else {
					// Unlike the first overload, a missing result here is reported through
					// updateFailed with code 0.
					listener.updateFailed(0);
				}
			}
		}.start();

	}

	/**
	 * 
	 * <p>
	 * Manually detect update
	 * </p>
	 * 
	 * @param context
	 *            context
	 * @param baseUrl
	 *            Base url of the update service
	 * @param appChannelBrand
	 *            Application channel identification
	 * @param appID
	 *            Application ID
	 * @param appSecret
	 *            Application secret
	 */
	public void updateAtApp(final Context context, String baseUrl,
			String appChannelBrand, String appID, String appSecret,
			final IUpdateCallbackListener listener) {

		mContext = context;
		wsUrl = baseUrl;
		brand = appChannelBrand;
		this.appID = appID;
		this.appSecret = appSecret;

		deleteFile();
		Log.e(TAG, "wsUrl -- " + wsUrl);
		Log.e(TAG, "brand -- " + brand);

		final String allParams = getAllParams(context);

		new Thread() {

			@Override
			public void run() {

				String result = requestPost(mContext, allParams);

				RenmeVexUpdateInfo info = parseUpdateJson(result);

				if (info != null) {
					listener.onUpdate(info);
				} else {
					// The manual check always calls back; null means that no update info was
					// obtained, whether the network failed or the status was not 1.
					listener.onUpdate(null);
				}
			}
		}.start();

	}

	/**
	 * Get the all of the post data
	 */
	private String getAllParams(Context context) {

		String clientJson = "";
		// Cert
		OsInfo osInfo = DecodeCERTManage.getInstance().getCERTInformation(
				context);
		// Device
		DeviceInfo deviceInfo = DeviceUtils.getInstance()
				.getDeviceInfo(context);
		// App
		AppInfo appInfo = AppUtils.getInstance().getAppInfo(context);
		// Channel
		ChannelInfo channelInfo = ChannelUtils.getInstance().getChannelInfo();

		// The ID and brand passed in by the caller replace whatever AppUtils filled into these two
		// fields.
		appInfo.setAppID(appID);
		appInfo.setAppChannelBrand(brand);

		ClinetInfo clinetInfo = new ClinetInfo();

		if (osInfo != null) {
			clinetInfo.setOsInfo(osInfo);
		}

		if (deviceInfo != null) {
			clinetInfo.setDeviceInfo(deviceInfo);
			
			Log.e("aaaa", deviceInfo.toString());
		}

		if (appInfo != null) {
			clinetInfo.setAppInfo(appInfo);
		}

		if (channelInfo != null) {
			clinetInfo.setChannelInfo(channelInfo);
		}

		Gson gson = new Gson();
		// The whole ClinetInfo becomes the plaintext that requestPost later encrypts.
		clientJson = gson.toJson(clinetInfo, ClinetInfo.class);

		Log.e(TAG, "Request Param--->" + clientJson);

		return clientJson;

	}

	/**
	 * Post requests
	 */
	private String requestPost(Context context, String data) {

		String postResult = "";

		// The same key, derived from appSecret, encrypts the request data and also decrypts the
		// reply.
		String key = Secret.createKey(appSecret);

		Map<String, String> params = buildParams(appID, data, key);

		Log.e(TAG, "DESE Params---> " + params);

		// Exceptions are printed and swallowed. If the post throws, the result stays empty. If
		// only the decryption throws, the result still holds the raw reply, which then normally
		// fails JSON parsing.
		try {

			postResult = HttpHelper.requestByHttpPost(context, wsUrl,
					params);

			postResult = Secret.DESDecrypt(postResult, key);
			Log.e(TAG, "Request Result--->" + postResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return postResult;
	}

	/**
	 * encrypted
	 */
	private Map<String, String> buildParams(String appID, String desData,
			String key) {

		// Exactly two form fields are sent: the app ID in clear text, and the encrypted JSON under
		// "data".
		Map<String, String> params = new HashMap<String, String>(2);

		String desDataEncrypt = Secret.DESEncrypt(desData, key);

		params.put("ID", appID);

		params.put("data", desDataEncrypt);

		return params;
	}

	/**
	 * parse the post callback data
	 */
	private RenmeVexUpdateInfo parseUpdateJson(String result) {

		RenmeVexUpdateInfo updateInfo = null;
		// An empty reply skips parsing and yields null.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				int status = jsonObject.optInt("status");

				// For example, {"status":1,"data":{...}} yields a filled info. A status of 0, or a
				// missing status (optInt defaults to 0), leaves the result null.
				if (status == 1) {

					updateInfo = new RenmeVexUpdateInfo();

					JSONObject data = jsonObject.optJSONObject("data");

					// If "data" is absent, this line throws. The catch then returns the info
					// object already created above, with none of its fields set.
					String appUrl = data.optString("appUrl");
					String appVersionName = data.optString("appVersionName");
					int appVersionCode = data.optInt("appVersionCode");
					String appDesc = data.optString("appDesc");

					updateInfo.setAppUrl(appUrl);
					updateInfo.setAppVersionName(appVersionName);
					updateInfo.setAppVersionCode(appVersionCode);
					updateInfo.setAppDesc(appDesc);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return updateInfo;
	}

	/**
	 * Delete the apk file
	 */
	private void deleteFile() {

		// Only the fixed name update.apk in the app cache directory is removed, and the result of
		// the delete is not checked.
		String filePath = mContext.getCacheDir().getAbsolutePath();

		String apkPath = filePath + "/update.apk";
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			apkFile.delete();
		}

	}

}
