/*
 * Static helpers that talk to the user and pay services over HTTP: account login, WeChat QR-code
 * login and polling, SMS verification, registration, password reset, and per-user game data
 * storage. Each public method builds a list of name/value pairs, posts it through
 * HttpHelper.getJsonContent, and hands the reply to a private parser or a status check. An empty
 * reply or a caught failure ends in null or false rather than an exception. Login and game-data
 * calls first format a JSON string and encrypt it with DESEncrypt under a key from createKey, then
 * send it with getTimeKey of the same Date. For WeChat, getWechatUrl or getWechatCode yields a
 * searchId, which is then polled with checkScanStatus or checkScanState.
 */
package com.calberio.lusersdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;
import com.calberio.lusersdk.callback.ScanResultListener;
import com.calberio.lusersdk.entity.LUserInfo;
import com.calberio.lusersdk.entity.LoginResult;
import com.calberio.lusersdk.entity.WechatResult;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.calberio.pay.util.LogUtil;

public class LoginUtils {

	public static final String TAG = "LUserLoginUtils";

	/**
	 * ================================ 通过用户名和密码登陆 ==================================
	 */

	/**
	 * 通过用户名和密码登陆
	 * @param userId 用户id
	 * @param pwd 密码
	 * @return 用户信息
	 */
	public static LUserInfo loginByNameAndPwd(String userId, String pwd) {
		LogUtil.d(TAG, "---loginByNameAndPwd---" + "userId=" + userId);
		String dataList = String.format(Locale.CHINA, "{\"username\":\"%s\",\"password\":\"%s\"}", userId, pwd);
		// One Date drives both the key and the time parameter, so both name the same second; two
		// separate clock readings could fall on different seconds.
		Date sysDate = new Date();
		String key = createKey("<login-key-head>", sysDate);
		// DESEncrypt yields an empty string if encryption throws, and that empty data is still
		// posted.
		String data = DESEncrypt(dataList, key);
		String time = getTimeKey(sysDate.getTime());
		LogUtil.d(TAG, "---loginByNameAndPwd---" + "data" + data + ", time=" + time);

		// 提交参数
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("time", time));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/loginByAccount", params);
		LogUtil.d(TAG, "服务器返回判定结果" + json);

		// The reply goes to parseUserInfo, which expects capitalized Status and Result keys; null
		// comes back for an empty reply, a status other than 1, or a missing data object.
		return TextUtils.isEmpty(json) ? null : parseUserInfo(json);
	}

	/**
	 * 解析登录结果
	 * @param json json字符串
	 * @return 登录结果
	 */
	private static LoginResult parseLoginResult(String json) {
		// Builds a LoginResult from lowercase status, errorCode, errorMsg and data.token, with
		// token left empty when data is absent. Only JSONException is caught, so a missing or
		// non-numeric status, which makes Integer.valueOf throw NumberFormatException, reaches the
		// caller.
		LoginResult result = null;
		try {
			JSONObject jObj = new JSONObject(json);
			int loginStatus = Integer.valueOf(jObj.optString("status"));
			int errorCode = jObj.optInt("errorCode");
			String errorMsg = jObj.optString("errorMsg");
			JSONObject dataObj = (JSONObject) jObj.opt("data");
			String token = "";
			if (dataObj != null) {
				token = dataObj.optString("token");
			}
			result = new LoginResult();
			result.setLoginStatus(loginStatus);
			result.setErrorCode(errorCode);
			result.setErrorMsg(errorMsg);
			result.setToken(token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * ================================ 微信登陆 ==================================
	 */

	/**
	 * 获取微信登陆链接
	 * @param appid 游戏appID
	 * @return 微信登陆链接
	 */
	public static WechatResult getWechatUrl(String appid, String brand) {
		LogUtil.d(TAG, "--getWechatUrl-- ");

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("brand", brand));
		// This reply uses lowercase keys and is read by parseWechatResult; its searchId is what
		// the polling methods take.
		String json = HttpHelper.getJsonContent("http://pay.service.example/oauth/wxlogin/getWeiXinLoginQuickResponseCode", params);
		LogUtil.d(TAG, "getWechatUrl-- return--- " + json);
		return TextUtils.isEmpty(json) ? null : parseWechatResult(json);
	}

	/**
	 * 获取微信登陆二维码
	 * @param appid 游戏appID
	 * @param brand 品牌id
	 * @return 微信登陆链接
	 */
	public static WechatResult getWechatCode(String appid, String brand) {
		LogUtil.d(TAG, "--getWechatCode-- ");

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", appid));
		params.add(new BasicNameValuePair("brand", brand));
		// This reply uses capitalized keys and is read by parseWechatCodeResult, which also
		// supplies a searchId for polling.
		String json = HttpHelper.getJsonContent("http://pay.service.example/oauth/wxlogin/get_web_qrc", params);
		LogUtil.d(TAG, "getWechatCode-- return--- " + json);
		return TextUtils.isEmpty(json) ? null : parseWechatCodeResult(json);
	}

	/**
	 * 获取微信用户信息
	 * @param wxJson 微信返回的json数据
	 * @return 用户信息
	 */
	public static LUserInfo getUserByWXInfo(String appid, String brand, String wxJson) {
		LUserInfo userInfo = null;
		try {
			// Fields missing from wxJson are sent as empty strings, and a missing sex is sent as 0
			// because optInt defaults to 0. A malformed wxJson or any other exception is
			// swallowed, and null is returned.
			JSONObject json = new JSONObject(wxJson);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", appid));
			params.add(new BasicNameValuePair("brand", brand));
			params.add(new BasicNameValuePair("unionid", json.optString("unionid")));
			params.add(new BasicNameValuePair("nickname", json.optString("nickname")));
			params.add(new BasicNameValuePair("headimgurl", json.optString("headimgurl")));
			params.add(new BasicNameValuePair("sex", json.optInt("sex") + ""));
			String result = HttpHelper.getJsonContent("http://user.service.example/oauth/wxlogin/WxLoginByClient", params);
			LogUtil.d(TAG, "getUserByWXInfo --- 返回结果 " + result);
			if (!TextUtils.isEmpty(result)) {
				userInfo = parseWxUserResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * URL-encodes as UTF-8 so the game data can sit inside the hand-built JSON string; a double
	 * quote, for example, becomes %22. Returns an empty string if encoding throws.
	 */
	private static String getLockedData(String src) {
		String dst = "";
		try {
			dst = URLEncoder.encode(src, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dst;
	}

	/**
	 * Reverses getLockedData, turning '+' back into a space; a malformed percent escape throws,
	 * which is swallowed, and an empty string is returned.
	 */
	private static String getUnlockData(String src) {
		String dst = "";
		try {
			dst = URLDecoder.decode(src, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dst;
	}

	/**
	 * 保存游戏数据
	 * @param appId 游戏id
	 * @param openId 用户id
	 * @param gameData 游戏要保存的数据
	 * @return 是否保存成功
	 */
	public static boolean saveGameData(String url, String appId, String openId, String gameData) {
		boolean isSuccess = false;
		String keyHeadStr = "<game-key-head>";
		// The content is URL-encoded here, and getGameData decodes the stored data with the
		// matching step.
		String dataList = String.format(Locale.CHINA, "{\"appid\":\"%s\",\"openid\":\"%s\",\"content\":\"%s\"}", appId, openId, getLockedData(gameData));
		Date sysDate = new Date();
		String key = createKey(keyHeadStr, sysDate);
		String data = DESEncrypt(dataList, key);
		String time = getTimeKey(sysDate.getTime());
		LogUtil.d(TAG, "---saveGameData---" + "data = " + dataList + ", time=" + time);
		LogUtil.d(TAG, "---saveGameData---" + "data加密后 = " + data);

		// 提交参数
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("time", time));
		String resultJson = HttpHelper.getJsonContent(url, params);
		LogUtil.d(TAG, "saveGameData" + "result:  " + resultJson);
		if (!TextUtils.isEmpty(resultJson)) {
			try {
				JSONObject jObj = new JSONObject(resultJson);
				// Success only when status is exactly 1; an empty reply, unparseable JSON or a
				// missing status all leave false.
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 获取游戏数据
	 * @param appId 游戏id
	 * @param openId 用户id
	 * @return 游戏数据
	 */
	public static String getGameData(String url, String appId, String openId) {
		String gameData = null;
		// Uses the same key head as saveGameData.
		String keyHeadStr = "<game-key-head>";
		String dataStr = String.format(Locale.CHINA, "{\"appid\":\"%s\",\"openid\":\"%s\"}", appId, openId);
		Date sysDate = new Date();
		String key = createKey(keyHeadStr, sysDate);
		String data = DESEncrypt(dataStr, key);
		String time = getTimeKey(sysDate.getTime());
		LogUtil.d(TAG, "---getGameData---" + "data" + dataStr + ", time=" + time);

		// 提交参数
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", data));
		params.add(new BasicNameValuePair("time", time));
		String resultJson = HttpHelper.getJsonContent(url, params);
		LogUtil.d(TAG, "getGameData" + "result:  " + resultJson);
		if (!TextUtils.isEmpty(resultJson)) {
			try {
				JSONObject jObj = new JSONObject(resultJson);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					// A missing data field gives an empty string from optString, which decodes to
					// an empty string, not null.
					String result = jObj.optString("data");
					gameData = getUnlockData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gameData;
	}

	/**
	 * 解析微信二维码返回结果
	 * @param json json字符串
	 * @return 微信二维码跳转链接
	 */
	private static WechatResult parseWechatCodeResult(String json) {
		WechatResult result = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// optInt gives 0 when Status is missing, and QrcUrl and SearchId stay empty when there
			// is no Result object.
			int wechatStatus = jObj.optInt("Status");
			JSONObject dataObj = (JSONObject) jObj.opt("Result");
			String wechatUrl = "";
			String searchId = "";
			if (dataObj != null) {
				wechatUrl = dataObj.optString("QrcUrl");
				searchId = dataObj.optString("SearchId");
			}
			LogUtil.d(TAG, "parseWechatCodeResult--解析结果 " + wechatUrl);
			result = new WechatResult();
			result.setStatus(wechatStatus);
			result.setWechatUrl(wechatUrl);
			result.setSearchId(searchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析微信二维码返回结果
	 * @param json json字符串
	 * @return 微信二维码跳转链接
	 */
	private static WechatResult parseWechatResult(String json) {
		WechatResult result = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// Here status is read as text and converted, so a missing status throws
			// NumberFormatException; that is not a JSONException, so it reaches the caller.
			int status = Integer.valueOf(jObj.optString("status"));
			int errorCode = jObj.optInt("errorCode");
			String errorMsg = jObj.optString("errorMsg");
			JSONObject dataObj = (JSONObject) jObj.opt("data");
			String wechatUrl = "";
			String searchId = "";
			if (dataObj != null) {
				wechatUrl = dataObj.optString("QuickResponseCodeUrl");
				searchId = dataObj.optString("searchId");
			}
			LogUtil.d(TAG, "parseWechatResult--解析结果 " + wechatUrl);
			result = new WechatResult();
			result.setStatus(status);
			result.setErrorCode(errorCode);
			result.setErrorMsg(errorMsg);
			result.setWechatUrl(wechatUrl);
			result.setSearchId(searchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检验微信扫描状态
	 * @param searchId searchId
	 * @return 如果用户登录成功，返回用户实体；否则返回null
	 */
	public static LUserInfo checkScanStatus(String searchId, ScanResultListener l) {
		// Performs a single poll. The listener fires only on a non-empty reply and may receive
		// null when parsing yields no user; an empty reply skips the listener and returns null.
		LUserInfo userInfo = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("searchId", searchId));
		String result = HttpHelper.getJsonContent("http://pay.service.example/oauth/wxlogin/search", params);
		LogUtil.d(TAG, "checkScanStatus --- 返回结果 " + result);
		if (!TextUtils.isEmpty(result)) {
			userInfo = parseUserInfo(result);
			if (l != null) {
				l.getUserInfo(userInfo);
			}
		}
		return userInfo;
	}

	/**
	 * Same single polling step as checkScanStatus, but against a different endpoint and with no
	 * listener.
	 */
	public static LUserInfo checkScanState(String searchId) {
		LUserInfo userInfo = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("searchId", searchId));
		String result = HttpHelper.getJsonContent("http://pay.service.example/oauth/wxlogin/getOpenid", params);
		LogUtil.d(TAG, "checkScanState --- 返回结果 " + result);
		if (!TextUtils.isEmpty(result)) {
			userInfo = parseUserInfo(result);
		}
		return userInfo;
	}

	/**
	 * 解析用户信息
	 * @param json json字符串
	 * @return 用户实体
	 */
	private static LUserInfo parseUserInfo(String json) {
		LUserInfo userInfo = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// Status must be 1 and Result must hold a data object. A missing Result makes
			// result.opt throw, and the broad catch turns that into null, as it does for a
			// non-numeric Status.
			int status = Integer.valueOf(jObj.optString("Status"));
			if (status == 1) {
				JSONObject result = (JSONObject) jObj.opt("Result");
				JSONObject data = (JSONObject) result.opt("data");
				if (data != null) {
					userInfo = new LUserInfo();
					userInfo.setOpenId(data.optString("openid"));
					userInfo.setUserName(data.optString("nickname"));
					userInfo.setUserIcon(data.optString("img"));
					// The whole data object is kept as text alongside the three copied fields.
					userInfo.setUserJson(data.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 解析微信登录用户结果
	 * @param json json字符串
	 * @return 用户实体
	 */
	private static LUserInfo parseWxUserResult(String json) {
		LUserInfo data = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// Only JSONException is caught here, so a non-numeric status reaches the caller.
			int status = Integer.valueOf(jObj.optString("status"));
			if (status == 1) {
				int errorCode = jObj.optInt("errorCode");
				String msg = jObj.optString("errorMsg");
				JSONObject dataObj = (JSONObject) jObj.opt("data");
				if (dataObj != null) {
					data = new LUserInfo();
					// The open id is read from calberio_openid, unlike the openid key used by
					// parseUserInfo.
					data.setOpenId(dataObj.optString("calberio_openid"));
					data.setUserName(dataObj.optString("nickname"));
					data.setUserIcon(dataObj.optString("img"));
					data.setUserJson(dataObj.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * ================================ 加密相关方法 ==================================
	 */

	/**
	 * 生成key
	 * @param headStr key的头字符串
	 * @return key
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createKey(String headStr, Date newdate) {
		// A null date is replaced with the current time.
		if (newdate == null) {
			newdate = new Date();
		}
		// The key is headStr followed by the date as yyyy:MM:dd#HH-mm-ss in the fixed GMT+08 zone,
		// so it does not depend on the device's zone. A new SimpleDateFormat is made per call
		// because that class is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd#HH-mm-ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String EncryptKey = headStr + df.format(newdate);
		LogUtil.d(TAG, "---createPayKey---");
		return EncryptKey;
	}

	/**
	 * MD5加密
	 * @param data 明文
	 * @return 密文
	 */
	@SuppressLint("DefaultLocale")
	public static String MD5(String data) {
		// Upper-cases whatever MD5Util.Md5 returns, so callers always get one letter case.
		return MD5Util.Md5(data).toUpperCase();
	}

	/**
	 * DES加密
	 * @param data 明文
	 * @param key 加密密钥
	 * @return 密文
	 */
	public static String DESEncrypt(String data, String key) {
		String result = "";
		try {
			// Any exception from DESedeCoder is swallowed and an empty string is returned, so
			// callers must treat an empty result as a failure.
			result = DESedeCoder.encrypt(data, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取time
	 * @param time long型
	 * @return 时间戳
	 */
	public static String getTimeKey(long time) {
		// Turns epoch milliseconds into exactly 10 characters. A 13-digit value such as
		// 1234567890123 keeps its first 10 digits, 1234567890, which are whole seconds. Shorter
		// values are left-padded with zeros, so 12345 becomes 0000012345.
		String result = time + "";
		if (result.length() >= 10) {
			result = result.substring(0, 10);
		} else {
			StringBuilder lengthBuilder = new StringBuilder("0000000000");
			// Keeps 10 minus the length zeros from the template, for example 5 zeros for a 5-digit
			// value.
			lengthBuilder = new StringBuilder(lengthBuilder.substring(0, lengthBuilder.length() - result.length()));
			lengthBuilder.append(result);
			result = lengthBuilder.toString();
		}
		return result;
	}

	/**
	 * smsType is sent as its decimal text; the result is true only for status 1.
	 */
	public static boolean sendVerifyCode(String phoneNum, int smsType) {
		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phoneNum));
		params.add(new BasicNameValuePair("type", smsType + ""));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/checkPhone", params);

		LogUtil.d(TAG, "sendVerifyCode--result:   " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObj = new JSONObject(json);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static boolean checkResetPwdVerifyCode(String username, String verifyCode) {
		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The username is sent under the phone field.
		params.add(new BasicNameValuePair("phone", username));
		params.add(new BasicNameValuePair("code", verifyCode));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/newGetPwd", params);

		LogUtil.d(TAG, "checkResetPwdVerifyCode--result:   " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObj = new JSONObject(json);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * On status 1, returns the resultCode from the data object; registerUser sends a parameter of
	 * the same name. If data is absent, optJSONObject returns null and the next call throws, which
	 * the catch swallows, leaving null.
	 */
	public static String checkRegisterVerifyCode(String username, String verifyCode) {
		String result = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("code", verifyCode));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/checkCode", params);

		LogUtil.d(TAG, "checkRegisterVerifyCode--result:   " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObj = new JSONObject(json);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					JSONObject data = jObj.optJSONObject("data");
					result = data.optString("resultCode");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * True only when status is 1; every other field of the reply is ignored.
	 */
	public static boolean registerUser(String username, String password, String resultCode, String type) {
		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("resultCode", resultCode));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/addUser", params);

		LogUtil.d(TAG, "registerUser--result:   " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObj = new JSONObject(json);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Posts the new password with the username under phone; unlike checkResetPwdVerifyCode, it
	 * carries no verification code.
	 */
	public static boolean resetPwd(String username, String password) {
		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", username));
		params.add(new BasicNameValuePair("password", password));
		String json = HttpHelper.getJsonContent("http://user.service.example/oauth/user/rePwd", params);

		LogUtil.d(TAG, "resetPwd--result:   " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObj = new JSONObject(json);
				int status = Integer.valueOf(jObj.optString("status"));
				if (status == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
