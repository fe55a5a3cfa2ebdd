/*
 * Makes the file readable by everyone and lets everyone search its folder, then also runs chmod
 * 604: owner read-write, group nothing, others read. Errors are only printed.
 */
package com.evrevio.sdk.utils;

import java.io.File;

/**
 * Makes a downloaded package in the app's private cache readable by the system installer.
 */
public class ShellUtils {

	public static void modifyFilePermissions(String path) {
		try {
			File file = new File(path);
			file.setReadable(true, false);
			File parent = file.getParentFile();
			if (parent != null) {
				parent.setExecutable(true, false);
			}
			Runtime.getRuntime().exec(new String[] { "chmod", "604", path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
