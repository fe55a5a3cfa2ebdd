/*
 * Gathers build and hardware details into a DeviceInfo. getDeviceInfo reads MANUFACTURER,
 * FINGERPRINT and MODEL from Build through reflection, BRAND directly, and the CPU name through
 * readCpuHardware, which scans the cpuinfo file for its "Hardware" line. Any exception, including
 * a failed file read, is swallowed and null is returned instead of a partly filled object.
 */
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

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static DeviceUtils getInstance() {
		if (instance == null) {
			instance = new DeviceUtils();
		}
		return instance;
	}

	public DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo deviceInfo = null;
		try {
			Class build = Build.class;
			Field manufacturerField = build.getField("MANUFACTURER");
			String manufacturer = (String) manufacturerField.get(new Build());

			Field fingerprintField = build.getField("FINGERPRINT");
			String fingerprint = (String) fingerprintField.get(new Build());

			Field modelField = build.getField("MODEL");
			String model = (String) modelField.get(new Build());

			// readCpuHardware returns an empty string when no Hardware line exists; tabs are
			// stripped here and the rest is trimmed before storing.
			String hardware = readCpuHardware().replaceAll("\t", "");

			String devBrand = android.os.Build.BRAND;

			deviceInfo = new DeviceInfo();
			deviceInfo.setDevBrand(devBrand);
			deviceInfo.setDevModel(model);
			deviceInfo.setDevManufacturer(manufacturer);
			deviceInfo.setDevFinger(fingerprint);
			deviceInfo.setDevCPU(hardware.trim());
		} catch (Exception ex) {
		}
		// deviceInfo is created only after every read has succeeded, so it is either complete or
		// null.
		return deviceInfo;
	}

	private String readCpuHardware() throws IOException {
		String line = "";
		// The path has no leading slash, so java.io.File resolves it against the process working
		// directory.
		File file = new File("proc/cpuinfo");
		FileReader reader = new FileReader(file);
		LineNumberReader lineReader = new LineNumberReader(reader);
		line = lineReader.readLine();
		while (line != null) {
			// Example: the line "Hardware\t: abc" becomes "\t: abc" here, loses its colon on
			// return, and the caller's tab removal and trim give "abc".
			if (line.contains("Hardware")) {
				line = line.replaceAll("Hardware", "");
				break;
			}
			line = lineReader.readLine();
		}
		lineReader.close();
		reader.close();
		// no "Hardware" line found
		if (line == null) {
			return "";
		}
		// Every colon is removed, including any inside the hardware name itself.
		return line.replaceAll(":", "");
	}
}
