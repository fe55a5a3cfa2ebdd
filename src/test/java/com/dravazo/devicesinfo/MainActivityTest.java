package com.dravazo.devicesinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.dravazo.devicesinfo.devices.Device;
import com.dravazo.devicesinfo.devices.DeviceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class MainActivityTest {

    /** The screen starts, logs what the device gives and shows the device code it computes. */
    @Test
    public void logsTheDeviceValuesAndShowsTheDeviceCode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StartApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));

        Device device = DeviceFactory.getInstance().getDevice();
        assertEquals("deviceCode: " + device.getDeviceCode(), ShadowToast.getTextOfLatestToast());
        String expected = "------------------->mac : " + device.getMac() + ", sn : " + Build.SERIAL + ",model: " + Build.MODEL
                + " , softwareVersion : " + Build.DISPLAY + ", versionCode: 1, deviceName: " + Build.DEVICE
                + ", androidId : " + device.getAndroidId(activity) + " , hardwareVersion : " + Build.HARDWARE
                + " , wlanMac : " + device.getWlanMac();
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals(expected)));
    }
}
