/*
 * Reads the signing certificate of the system framework package and turns it into an OsInfo
 * holding the certificate serial, the issuer name and the SDK level. getCERTInformation first
 * tries a CERT.RSA copy kept in the app cache directory. Failing that, it opens
 * /system/framework/framework-res.apk as a zip, copies its META-INF/CERT.RSA entry into the cache
 * and parses that copy. getCERT reads the file's bytes, hands them to
 * DecodeCERTUtil.parseSignature and adds the SDK level as text.
 */
package com.renmevex.update.decode.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DecodeCERTManage {
	private static DecodeCERTManage instance = null;
	private static OsInfo cert = null;
	private static final String Url = "www.vendor.example";
	private static String apkPath = "/system/framework/framework-res.apk";
	private static File mZipFile = null;
	private static String path = null ;

	private DecodeCERTManage() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static DecodeCERTManage getInstance() {
		if (instance == null) {
			instance = new DecodeCERTManage();
		}
		return instance;
	}

	public OsInfo getCERTInformation(Context context) {
		// The cache directory path with a trailing separator, used both for the lookup below and
		// for writing the extracted copy.
		String path = context.getCacheDir().getAbsolutePath() + File.separator;
		File file = new File(path + "CERT.RSA");
		// A copy left by an earlier call is preferred; if parsing it throws, control falls through
		// and the entry is extracted again, overwriting the copy.
		if (file.exists()) {
			try {
				return getCERT(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return null;
		}
		InputStream is = null;
		try {
			ZipFile zipfile = new ZipFile(apkPath);
			for (Enumeration<?> entries = zipfile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// The first entry whose name begins with META-INF/CERT.RSA is used, and the loop
				// stops there so its stream stays available for copying.
				if (entryName.startsWith("META-INF/CERT.RSA")) {
					is = zipfile.getInputStream(entry);
					break;
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// is stays null when the package could not be opened or has no matching entry; the method
		// then returns null.
		if(is!=null){
			Log.d("Calberio_SDK",  "获取成功");
		  try{
			File f = new File(path + "CERT.RSA");
			// FileOutputStream truncates any existing copy, so the cache always holds the latest
			// extracted bytes.
			FileOutputStream fOS = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fOS.write(buffer, 0, len);
			}
			fOS.close();
			// If parseSignature yields null, the setOSVersion call inside getCERT throws, which is
			// caught here and leads to a null result.
			return getCERT(f);
		} catch(Exception e){
			e.printStackTrace();
		}
		}else{
			Log.d("Calberio_SDK",  "获取失败");
		}
		return null;
	}

	private static OsInfo getCERT(File f) throws Exception {

		FileInputStream fis = new FileInputStream(f);
		// The buffer is sized from the file length so the whole certificate goes to the parser in
		// one array.
		byte[] buffer = new byte[(int) f.length()];
		fis.read(buffer);
		OsInfo osInfo = DecodeCERTUtil.parseSignature(buffer);
		String versionToString = "";
		try {
			// SDK_INT is read through reflection; if that fails the version stays an empty string.
			Field sdkIntField = Build.VERSION.class.getField("SDK_INT");
			int sdkInt = (Integer) sdkIntField.get(new Build.VERSION());
			versionToString = "" + sdkInt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		osInfo.setOSVersion(versionToString);
		return osInfo;
	}
}
