/*
 * Stand-in for the DravaZo device SDK's Device: the box's identity, read from what the Android device gives
 * (Build fields, Settings.Secure.ANDROID_ID, the network interfaces and WifiManager for the MACs, the app's
 * versionCode). The device code is derived from those values (MD5, upper-case hex), not fetched from anywhere.
 */
package com.dravazo.devicesinfo.devices;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.security.MessageDigest;

public class Device {

	private Context context;
	private int versionCode;
	private String wlanMac;

	/** Reads the values that need a Context: the app's versionCode and the Wi-Fi MAC. */
	public void initDeviceInfo(Context context) {
		this.context = context.getApplicationContext();
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			versionCode = 0;
		}
		WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		wlanMac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
	}

	public String getSN() {
		return Build.SERIAL;
	}

	public String getModel() {
		return Build.MODEL;
	}

	/** The wired (eth0) MAC, null when the box has none. */
	public String getMac() {
		return interfaceMac("eth0");
	}

	public String getWlanMac() {
		return wlanMac != null ? wlanMac : interfaceMac("wlan0");
	}

	public String getSoftwareVersion() {
		return Build.DISPLAY;
	}

	public String getHardwareVersion() {
		return Build.HARDWARE;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDeviceName() {
		return Build.DEVICE;
	}

	public String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** MD5 of model, SN, both MACs and the Android id; call initDeviceInfo first. */
	public String getDeviceCode() throws Exception {
		String ids = getModel() + "|" + getSN() + "|" + getMac() + "|" + getWlanMac() + "|" + getAndroidId(context);
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(ids.getBytes("UTF-8"))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	private static String interfaceMac(String name) {
		try {
			NetworkInterface nif = NetworkInterface.getByName(name);
			byte[] mac = nif == null ? null : nif.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder out = new StringBuilder();
			for (byte b : mac) {
				out.append(out.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
			return out.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
