/*
 * Checks a remote XML document for a newer app version, and hands update info over to
 * UpdateCallbackListenerImpl. getUpdateInfo starts a worker thread that fetches the URL, decodes
 * the body as GB2312 and pull-parses the children of the root element. The "version", "url" and
 * "desc" elements fill a RenmeVexUpdateInfo, and the version is compared with the installed
 * version name. The listener is called on that worker thread: checkUpdateInfoSuccess after a full
 * parse, or checkUpdateInfoFailed on any exception. selfUpdate then passes chosen info to a new
 * UpdateCallbackListenerImpl from another thread.
 */
package com.renmevex.sdk.update;

import android.content.Context;

import com.renmevex.sdk.update.beans.RenmeVexUpdateInfo;
import com.renmevex.sdk.update.callbacks.ICheckUpdateInfoCallbackListener;
import com.renmevex.sdk.update.impl.UpdateCallbackListenerImpl;
import com.renmevex.sdk.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateManager {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UpdateManager instance;
	
	private UpdateManager() {}
	
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	/**
	 * Null info does nothing. The listener's constructor builds a Handler on the context's main
	 * looper, so its dialog and install steps run there even though it is created on this thread.
	 */
	public void selfUpdate(final Context context, final RenmeVexUpdateInfo renmeVexUpdateInfo) {
		new Thread() {
			public void run() {
				if (renmeVexUpdateInfo != null) {
					new UpdateCallbackListenerImpl(context).onUpdate(renmeVexUpdateInfo);
				}
			};
		}.start();
	}
	
	public void getUpdateInfo(Context argContext, String argUrl,
			ICheckUpdateInfoCallbackListener callbackListener) {
		parseUpdateXML(argContext, argUrl, callbackListener);
	}

	private void parseUpdateXML(final Context argContext,
			final String argUrl, final ICheckUpdateInfoCallbackListener callbackListener) {
		new Thread(new Runnable() {

			public void run() {
				try {
					boolean isNeedToUpdate = false;
					RenmeVexUpdateInfo apkUpdateBean = new RenmeVexUpdateInfo();

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();

					// getUpdateXML performs the network request here, on the worker thread.
					parser.setInput(getUpdateXML(argContext, argUrl));

					// Moves to the root start tag. The require call accepts any root name, because
					// it checks against the parser's own current name.
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, parser.getName());
					// The loop runs while the next tag is a child start tag. nextText reads up to
					// that child's end tag, so the following nextTag lands on the next sibling.
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (name.equals("version")) {
							// Compared part by part with the installed version, e.g. "1.10" is newer
							// than "1.9.1". A non-numeric version throws and ends in checkUpdateInfoFailed.
							String newV = parser.nextText();
							String curV = SystemUtils.getVersionName(argContext);
							// The stored version has its dots removed, so "1.2.3" is stored as
							// "123". The comparison still uses the dotted text.
							apkUpdateBean.setApkVersion(newV.replaceAll("\\.", ""));
							if (compareVersion(newV, curV) > 0) {
								isNeedToUpdate = true;
							}
						} else if (name.equals("url")) {
							apkUpdateBean.setApkUrl(parser.nextText());
						} else if (name.equals("desc")) {
							apkUpdateBean.setApkDesc(parser.nextText());
						}
					}

					// Requires that the loop stopped on the root's closing tag; anything else
					// throws and ends in checkUpdateInfoFailed.
					parser.require(XmlPullParser.END_TAG, null, parser.getName());

					callbackListener.checkUpdateInfoSuccess(isNeedToUpdate, apkUpdateBean);

				} catch (Exception e) {
					e.printStackTrace();
					callbackListener.checkUpdateInfoFailed();
				}
			}
		}).start();
	}

	/** Compares dotted versions part by part as numbers; a missing part counts as 0. */
	private static int compareVersion(String a, String b) {
		// Example: "1.10" against "1.9.1" gives 1 = 1, then 10 > 9, so it returns 1. "2.0" against
		// "2" returns 0. An empty part, as in "1..2", makes parseInt throw.
		String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private Reader getUpdateXML(final Context argContext,
			final String argUrl) throws ClientProtocolException, IOException {
		// A new client is created for each check. The body is read as GB2312 no matter which
		// charset the response declares.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(argUrl);
		HttpResponse response = httpclient.execute(request);
		HttpEntity entity = response.getEntity();
		return new InputStreamReader(entity.getContent(), "GB2312");
	}

}
