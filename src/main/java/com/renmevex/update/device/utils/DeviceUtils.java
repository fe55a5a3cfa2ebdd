package com.renmevex.update.device.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.lang.reflect.Field;

public class DeviceUtils {

	private static DeviceUtils instance = null;

	private DeviceUtils() {
	}

	public static DeviceUtils getInstance() {
		if (instance == null) {
			instance = new DeviceUtils();
		}
		return instance;
	}

	/**
	 * Returns null if any step throws, including an unreadable cpuinfo file, so a partly filled
	 * DeviceInfo is never returned.
	 */
	public DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo di = null;
		try {
			Class build = (Build.class);
			Field manu_Field = build.getField("MANUFACTURER");
			String manufacturer = (String) manu_Field.get(new Build());

			Field finger_Field = build.getField("FINGERPRINT");
			String fingerprint = (String) finger_Field.get(new Build());

			Field model_Field = build.getField("MODEL");
			String model = (String) model_Field.get(new Build());

			// Example: "Hardware\t: abc" loses the label and colon in readCpuHardware, then the
			// tab here, then spaces in trim, leaving "abc".
			String hardware = readCpuHardware().replaceAll("\t", "");

			String devBrand = android.os.Build.BRAND;

			di = new DeviceInfo();
			di.setDevBrand(devBrand);
			di.setDevModel(model);
			di.setDevManufacturer(manufacturer);
			di.setDevFinger(fingerprint);
			di.setDevCPU(hardware.trim());
		} catch (Exception ex) {
		}
		return di;
	}

	/**
	 * Returns the first line containing "Hardware" with every "Hardware" and every ":" removed, so
	 * colons inside the value go too. Returns "" if no line matches.
	 */
	private String readCpuHardware() throws IOException {
		String hardware = "";
		String line = "";
		File file = new File("proc/cpuinfo");
		FileReader reader = new FileReader(file);
		LineNumberReader rd = new LineNumberReader(reader);
		line = rd.readLine();
		while (line != null) {
			if (line.contains("Hardware")) {
				line = line.replaceAll("Hardware", "");
				break;
			}
			line = rd.readLine();
		}
		rd.close();
		reader.close();
		// no "Hardware" line found
		if (line == null) {
			return "";
		}
		hardware = line.replaceAll(":", "");
		return hardware;
	}
}
