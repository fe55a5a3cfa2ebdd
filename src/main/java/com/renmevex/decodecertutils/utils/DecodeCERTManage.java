/*
 * Gets signature information from the CERT.RSA entry of /system/framework/framework-res.apk and
 * parses it with DecodeCERTUtil.parseSignature into an OsInfo. getCERTInformation first tries a
 * copy in the app cache directory. If that copy is absent or fails to parse, it extracts the entry
 * from the system APK, writes it to the cache and parses the copy, so later calls read the cached
 * file. It returns null when the system APK or the entry is missing, or when parsing fails.
 */
package com.renmevex.decodecertutils.utils;

import android.content.Context;
import android.util.Log;

import com.renmevex.update.decode.utils.DecodeCERTUtil;
import com.renmevex.update.decode.utils.OsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @功能描述 : CERT解析管理类
 */
public class DecodeCERTManage {

	private static DecodeCERTManage instance;
	
	private DecodeCERTManage() {
		
	}
	
	/**
	 * Creates the instance on the first call; the shown work is all in static methods.
	 */
	public static DecodeCERTManage getInstance() {
		if (instance == null) {
			instance = new DecodeCERTManage();
		}
		return instance;
	}
	
	private static OsInfo cert;
	private static String apkPath = "/system/framework/framework-res.apk";
	private static File mZipFile;
	private static final String Url = "www.cert-sample.example";
	
	private static String path;
	
	public static OsInfo getCERTInformation(Context context) {
		String path = context.getCacheDir().getAbsolutePath() + File.separator;

		File certFile = new File(path + "CERT.RSA");
		if (certFile.exists()) {
			try {
				// If the cached copy fails to parse, control falls through and the file is
				// rewritten from the system APK.
				return getCERT(certFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		File zipFile = new File(apkPath);
		if (!zipFile.exists()) {
			return null;
		}
		InputStream in = null;
		String certFileName = "META-INF/CERT.RSA";
		try {
			ZipFile zip = new ZipFile(apkPath);
			for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String zipEntryName = entry.getName();

				// Prefix match, so the first entry whose name starts with META-INF/CERT.RSA is
				// used.
				if (zipEntryName.startsWith(certFileName)) {
					in = zip.getInputStream(entry);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in == null) {
			Log.d("Calberio_SDK", "获取失败");
			return null;
		} else {
			Log.d("Calberio_SDK", "获取成功");
			try {
				//复制到本地
				File file = new File(path + "CERT.RSA");
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int len = 0;
				while ((len = in.read(buff)) != -1) {  
					fos.write(buff, 0, len);
				}
				fos.close();
				
				return getCERT(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * 描述：读取CERT.RSA文件并解析出签名信息
	 * @param file
	 * @return
	 *
	 */
	private static OsInfo getCERT(File file) throws Exception {
		FileInputStream  fis = new FileInputStream(file);
		// Reads the whole file into one array sized from its length and hands those raw bytes to
		// parseSignature.
		byte[] buffer = new byte[(int) file.length()];
		fis.read(buffer);
		return DecodeCERTUtil.parseSignature(buffer);
	}

}
