/*
 * Keeps the whole run record as one JSONObject in memory and rewrites the file from it after every
 * change, so the file always holds the latest state. referAndCreate must run first on each start:
 * it hands the old file's text to a background upload and replaces root. Until then every put and
 * add is skipped because root is null. Synchronized methods serialise access to root across
 * threads.
 */
package com.evrevio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calberio.pay.util.LogUtil;
import com.evrevio.sdk.LDataCenter;
import com.evrevio.sdk.entity.EventDataEntity;
import com.evrevio.sdk.entity.PageDataEntity;
import com.evrevio.sdk.entity.PayConfigEntity;
import com.evrevio.sdk.entity.PayEventEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The analytics record of one run, kept as a JSON file in the app's files: device uuid, app config, start and last
 * time, pages, pay config, pay events and events. At the next start (referAndCreate) the previous run's file is
 * uploaded to the data server (POST, JSON body, to LDataCenter.SERVER_URL + "data/upload") and a new file begun.
 * Callers come from the main and the pay engine threads: every method is synchronized.
 */
public class JsonFileUtils {

	public static final String UPLOAD_PATH = "data/upload";
	/**
	 * Set by referAndCreate; save writes to this path, and the null-root guards keep anything from
	 * saving earlier.
	 */
	public static String filePath;

	private static JsonFileUtils instance;
	private final Context mContext;
	private JSONObject root;

	private JsonFileUtils(Context context) {
		// Holds the application context, so the long-lived singleton does not keep an activity
		// alive; it falls back to the given context when that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized JsonFileUtils getInstance(Context context) {
		if (instance == null) {
			instance = new JsonFileUtils(context);
		}
		return instance;
	}

	/** Uploads the previous run's file (if any, and a server is set), then starts this run's file. */
	public synchronized void referAndCreate(final FileReferListener listener) throws Exception {
		// The same path every run, so at this point the file still holds the previous run's
		// record.
		File file = new File(mContext.getFilesDir(), "evrevio" + File.separator + "run.json");
		// Read synchronously before root is replaced; a read error throws out of referAndCreate
		// before the new record is started.
		final String previous = file.exists() ? read(file) : null;
		final String serverUrl = LDataCenter.SERVER_URL;
		// With no previous text or no server URL nothing is uploaded, and the save below simply
		// overwrites the previous record.
		if (!TextUtils.isEmpty(previous) && !TextUtils.isEmpty(serverUrl)) {
			new Thread("evrevio-refer") {
				@Override
				public void run() {
					// The upload sends the text captured above, so the save that follows cannot
					// change what is sent; upload never throws, so the listener is called once per
					// upload.
					listener.onResult(upload(serverUrl + UPLOAD_PATH, previous));
				}
			}.start();
		}
		file.getParentFile().mkdirs();
		filePath = file.getAbsolutePath();
		// The three arrays are created here because add calls optJSONArray(key).put without
		// checking for a missing array.
		root = new JSONObject();
		root.put("uuid", UuidUtils.getUUID(mContext));
		// Records whatever LDataCenter.appStartTime holds at this moment; JSONObject.put leaves
		// the key out when the value is null.
		root.put("startTime", LDataCenter.appStartTime);
		root.put("pages", new JSONArray());
		root.put("payEvents", new JSONArray());
		root.put("events", new JSONArray());
		save();
	}

	public synchronized void setDebug(boolean debug) {
		put("debug", debug);
	}

	public synchronized void setAppConfig(String appId, String resource, String channel) {
		put("appId", appId);
		put("resource", resource);
		put("channel", channel);
	}

	public synchronized void addPage(PageDataEntity page) {
		add("pages", page);
	}

	/** Replaces the recorded stay of the same page (class and start time). */
	public synchronized void updatePage(PageDataEntity page) {
		if (root == null) {
			return;
		}
		JSONArray pages = root.optJSONArray("pages");
		for (int i = 0; i < pages.length(); i++) {
			JSONObject p = pages.optJSONObject(i);
			// Matching on both class name and start time lets one activity appear once per stay,
			// while a repeat update of the same stay overwrites its entry in place.
			if (TextUtils.equals(p.optString("className"), page.className)
					&& TextUtils.equals(p.optString("startTime"), page.startTime)) {
				try {
					pages.put(i, toJson(page));
				} catch (Exception e) {
					e.printStackTrace();
				}
				save();
				return;
			}
		}
		// With no matching entry the stay is appended, so updatePage also works as addPage.
		add("pages", page);
	}

	public synchronized void addPayConfig(PayConfigEntity payConfig) {
		try {
			// Stored as a single object, so a second call replaces the first payConfig instead of
			// adding to a list.
			put("payConfig", toJson(payConfig));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void addPayEvent(PayEventEntity payEvent) {
		add("payEvents", payEvent);
	}

	public synchronized void addEvent(EventDataEntity event) {
		add("events", event);
	}

	/** Notes the last time the app was seen running. */
	public synchronized void updateRunJson() {
		// Each call overwrites endTime, so the file keeps only the latest time seen.
		put("endTime", LDataCenter.getCurrentTime());
	}

	/**
	 * Skipped until referAndCreate has built root; save runs even when put failed, rewriting the
	 * unchanged record.
	 */
	private void put(String key, Object value) {
		if (root == null) {
			return;
		}
		try {
			root.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		save();
	}

	private void add(String key, Object entity) {
		if (root == null || entity == null) {
			return;
		}
		try {
			// optJSONArray returns null for a missing key, and the exception that follows is
			// caught and printed, so the entity is dropped.
			root.optJSONArray(key).put(toJson(entity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		save();
	}

	/**
	 * getFields returns every public field, inherited ones included, and statics are skipped; e.g.
	 * a PayEventEntity gives keys action through payResult. An EventDataEntity has no fields and
	 * gives an empty object.
	 */
	private static JSONObject toJson(Object entity) throws Exception {
		JSONObject json = new JSONObject();
		for (Field f : entity.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				json.put(f.getName(), f.get(entity));
			}
		}
		return json;
	}

	/**
	 * Replaces the whole file each time instead of appending, so it always holds one complete JSON
	 * object; failures are only logged.
	 */
	private void save() {
		try {
			OutputStream out = new FileOutputStream(filePath);
			out.write(root.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			LogUtil.d("JsonFileUtils save failed: " + e);
		}
	}

	private static String read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop; the chunks of up to 4096 bytes
		// collect in memory.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Always returns JSON in the reply's shape. On a non-200 status or any exception it builds one
	 * with Status 0, e.g. {"Status":0,"ErrMsg":"HTTP 500"}, so the listener can parse every result
	 * the same way.
	 */
	private static String upload(String url, String json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// Five seconds each for connecting and for reading the reply.
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return "{\"Status\":0,\"ErrMsg\":\"HTTP " + conn.getResponseCode() + "\"}";
			}
			InputStream in = conn.getInputStream();
			String reply = new String(readAll(in), "UTF-8");
			in.close();
			LogUtil.d("JsonFileUtils upload reply = " + reply);
			return reply;
		} catch (Exception e) {
			LogUtil.d("JsonFileUtils upload failed: " + e);
			return "{\"Status\":0,\"ErrMsg\":\"" + e.getClass().getSimpleName() + "\"}";
		}
	}
}
