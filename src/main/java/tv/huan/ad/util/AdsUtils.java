/*
 * Static helpers for ad screens: countdown label text chosen by locale, millisecond-to-second
 * conversion, centred toasts, a network check and launching an app store detail page for an app
 * id.
 */
package tv.huan.ad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Locale;

public class AdsUtils {
	/**
	 *语言设置，中文显示中文，其它语言显示英文
	 */
	private static String adsText1 = "";
	private static String adsText2 = "";
	static {
		String language = Locale.getDefault().getLanguage();
		if ("zh".equalsIgnoreCase(language)) {
			adsText1 = "广告倒计时";
			adsText2 = "秒";
		} else {
			adsText1 = "Advertising countdown";
			adsText2 = "second";
		}
	}

	public static String getAdsText1() {
		return adsText1;
	}

	public static String getAdsText2() {
		return adsText2;
	}
	public static int toTime(int time) {  
		// Integer division truncates, so 4500 gives 4 and anything under 1000 gives 0.
		int second = time/1000;  
		System.out.println(second);
	    return second;  
	}  
	
	/**
	 * 弹出提示
	 */
	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx != null) {
			ConnectivityManager cManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cManager) {
				NetworkInfo[] netinfo = cManager.getAllNetworkInfo();
				if (null != netinfo) {
					// Returns true at the first network that is both connected and available; a
					// null context, manager or list yields false.
					for (int i = 0; i < netinfo.length; i++) {
						if (netinfo[i].isConnected() && netinfo[i].isAvailable()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * 启动应用商店，显示指定id的应用详情
	 */
	public static void startAppStore(String appid, Context context) throws Exception {
		Intent appStore = new Intent();
		appStore.putExtra("appid", appid);
		appStore.setComponent(new ComponentName("com.tcl.appmarket2",
				"com.tcl.appmarket2.ActivityDetail"));
		appStore.setAction("android.intent.action.VIEW");
		context.startActivity(appStore);
	}
}
