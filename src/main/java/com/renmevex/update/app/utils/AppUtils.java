/*
 * Lazily created singleton that reads the app's own PackageInfo with signatures. It copies the
 * package name, version code, version name and the serial number of the first signing certificate
 * into a new AppInfo.
 */
package com.renmevex.update.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** The running app's package, version and signing-certificate serial for the update request. */
public class AppUtils {

	private static AppUtils instance = null;

	private AppUtils() {
	}

	public static AppUtils getInstance() {
		if (instance == null) {
			instance = new AppUtils();
		}
		return instance;
	}

	/** Never null; fields that cannot be read stay unset. */
	public AppInfo getAppInfo(Context context) {
		AppInfo appInfo = new AppInfo();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			appInfo.setAppPackage(info.packageName);
			appInfo.setAppVersionCode(info.versionCode);
			appInfo.setAppVersionName(info.versionName);
			// Only the first signature is used; with none, the serial stays unset and the other
			// fields are still filled.
			if (info.signatures != null && info.signatures.length > 0) {
				X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
				// BigInteger.toString gives the serial in decimal, e.g. serial 0x3039 becomes
				// "12345".
				appInfo.setAppSignNo(cert.getSerialNumber().toString());
			}
		} catch (Exception e) {
			// Any failure, such as a missing package or an unparsable certificate, is only logged;
			// fields set before it remain, so a partly filled AppInfo can be returned.
			e.printStackTrace();
		}
		return appInfo;
	}
}
