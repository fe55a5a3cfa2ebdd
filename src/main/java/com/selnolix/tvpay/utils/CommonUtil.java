/*
 * Device helpers: simulated key presses run on a shared thread pool, a Wi-Fi MAC lookup, and a
 * device ID computed once and then cached in a static field.
 */
package com.selnolix.tvpay.utils;

import android.app.Instrumentation;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selnolix.android.tv.KKFactoryManager;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.calberio.pay.util.LogUtil;

public class CommonUtil {

    public static String mDeviceId;
    /**
     * A cached pool makes a new thread only when no idle one is free, so key events sent close
     * together do not wait on each other.
     */
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();

    public static void sendSimulateKeycode(final int keycode) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst;
                try {
                    inst = new Instrumentation();
                    // sendKeyDownUpSync blocks until the event is handled, which is why it runs on
                    // the pool instead of the caller's thread. Any failure is silently dropped.
                    inst.sendKeyDownUpSync(keycode);
                } catch (Exception e) {
                }
            }
        });
    }

    public static String getWifiMac(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMan.getConnectionInfo();
        String mac = info.getMacAddress();
        LogUtil.i("mac=" + mac);
        return mac;
    }

    /**
     * Returns the cached value once one is set. The value is the factory serial number up to its
     * first underscore, so "AB12_X9" gives "AB12", and a serial with no underscore is used whole.
     * If reading the serial throws anything, a random UUID is cached instead; it stays the same
     * for the process but changes on the next launch.
     */
    public static String getDeviceId(Context context) {
        if (mDeviceId != null) {
            return mDeviceId;
        }
        try {
            String subSerialNum = new String(KKFactoryManager.getInstance(context.getApplicationContext())
                    .getSerialNumber())
                    .trim();
            if (subSerialNum != null && subSerialNum.contains("_")) {
                mDeviceId = subSerialNum.substring(0, subSerialNum.indexOf("_"));
            } else {
                mDeviceId = subSerialNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDeviceId = UUID.randomUUID().toString();
        } catch (Throwable e) {
            mDeviceId = UUID.randomUUID().toString();
        }
        return mDeviceId;
    }

}
