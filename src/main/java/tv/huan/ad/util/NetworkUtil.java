/*
 * Two connectivity checks: whether any network is in the connected state, and whether the active
 * network is wifi.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * Check the availability of the network
	 * @return true if network is available else false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] networkinfoList = manager.getAllNetworkInfo();
			if (networkinfoList != null && networkinfoList.length != 0) {
				int length = networkinfoList.length;
				for (int i = 0; i < length; i++) {
					// Only the CONNECTED state counts, so a network that is still connecting gives
					// false.
					if (NetworkInfo.State.CONNECTED == networkinfoList[i].getState()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * the network is wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the answer is false, whatever other networks exist.
		NetworkInfo infostate = manager.getActiveNetworkInfo();
		if (infostate == null) {
			return false;
		} else {
			if (infostate != null) {
				int netType = infostate.getType();
				// Any other active type, such as mobile or ethernet, gives false.
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}
}
