package com.calberio.pay.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class SystemUtils {

	/**
	 * 打开package对应的应用
	 */
	public static boolean openApplication(String packageName, Context context) {
		boolean result = false;
		try {
			if (valApplication(packageName, context)) {
				PackageManager packageManager = context.getPackageManager();
				// 这里如果intent为空，就说名没有安装要跳转的应用嘛
				Intent intent = packageManager
						.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断该应用是否安装
	 */
	@SuppressLint("NewApi")
	public static boolean valApplication(String argPackageName,
			Context argContext) {
		boolean result = false;
		if (argPackageName != null && !argPackageName.isEmpty()) {
			PackageInfo tmp = getApplicationInfo(argPackageName, argContext);
			if (tmp != null) {

				result = true;
			}
		}
		return result;
	}

	/**
	 * 通过包名获取应用程序的PackageInfo对象
	 */
	public static PackageInfo getApplicationInfo(String argPackageName,
			Context argContext) {

		PackageInfo res = null;
		List<PackageInfo> packages = argContext.getPackageManager()
				.getInstalledPackages(0);
		Iterator<PackageInfo> iterator = packages.iterator();
		while (iterator.hasNext()) {
			PackageInfo packageInfo = iterator.next();
			if (argPackageName.equalsIgnoreCase(packageInfo.packageName)) {
				res = packageInfo;
				break;
			}
		}
		return res;
	}

	/**
	 * 判断某个应用是否安装
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pi != null;
	}

	public static void KillProgressAll(Context argContext) {
		try {
			ActivityManager activityManager = (ActivityManager) argContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			Method method = activityManager.getClass().getDeclaredMethod(
					"forceStopPackage", String.class);
			method.setAccessible(true);
			List<PackageInfo> applicationList = argContext
					.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < applicationList.size(); i++) {
				if (!argContext
						.getPackageName()
						.equals(applicationList.get(i).packageName)
						&& !getLauncherPackageName(argContext).equals(
								applicationList.get(i).packageName)) {
					method.invoke(activityManager,
							applicationList.get(i).packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean killProgressByPackageName(Context argContext,
			String argPackageName) {
		boolean result = true;

		try {
			ActivityManager activityManager = (ActivityManager) argContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			Method method = activityManager.getClass().getDeclaredMethod(
					"forceStopPackage", String.class);
			method.setAccessible(true);
			method.invoke(activityManager, argPackageName);
		} catch (Exception e) {
			LogUtil.e("Kill progress failed...");
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String getLauncherPackageName(Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final ResolveInfo res = context.getPackageManager().resolveActivity(
				intent, 0);
		if (res.activityInfo == null) {
			return "";
		}
		if (res.activityInfo.packageName.equals("android")) {
			return "";
		} else {
			return res.activityInfo.packageName;
		}
	}

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context argContext,
			String argServiceClassName) {
		boolean result = false;
		ActivityManager myManager = (ActivityManager) argContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService
						.get(i)
						.service
						.getClassName()
						.equals(argServiceClassName)) {
					result = true;
					break;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	public static void installApplication(Context context, String filePath) {
		LogUtil.e("filePath = " + filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.getApplicationContext().startActivity(intent);
	}

}
