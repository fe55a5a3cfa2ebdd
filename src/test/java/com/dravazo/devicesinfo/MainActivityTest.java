/*
 * Starts MainActivity under TvTestRunner on a television configuration and checks what it reports.
 * The first test waits for the activity's toast, then compares the toast and one log line with
 * values read from the DeviceFactory device. The second test supplies a cursor for the device info
 * provider and turns off DeviceFactory.knowsTheBox, so the activity takes the provider path.
 */
package com.dravazo.devicesinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Build;

import com.calberio.texastv.StartApp;
import com.calberio.texastv.TvTestRunner;
import com.dravazo.devicesinfo.devices.Device;
import com.dravazo.devicesinfo.devices.DeviceFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(TvTestRunner.class)
@Config(qualifiers = "xlarge-land-television-mdpi")
public class MainActivityTest {

    /** The screen starts, logs what the device gives and shows the device code it computes. */
    @Test
    public void logsTheDeviceValuesAndShowsTheDeviceCode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toast can appear after setup returns, so runUntil turns the looper for up to 5000 ms
        // until one is shown; a false result fails the test.
        assertTrue(StartApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));

        Device device = DeviceFactory.getInstance().getDevice();
        assertEquals("deviceCode: " + device.getDeviceCode(), ShadowToast.getTextOfLatestToast());
        // The expected line is built from Build fields and Device getters, so it holds for
        // whatever values Robolectric supplies; only versionCode is fixed at 1.
        String expected = "------------------->mac : " + device.getMac() + ", sn : " + Build.SERIAL + ",model: " + Build.MODEL
                + " , softwareVersion : " + Build.DISPLAY + ", versionCode: 1, deviceName: " + Build.DEVICE
                + ", androidId : " + device.getAndroidId(activity) + " , hardwareVersion : " + Build.HARDWARE
                + " , wlanMac : " + device.getWlanMac();
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals(expected)));
    }

    /** A box the device SDK does not know: the screen reads the device info provider instead. */
    @Test
    public void anUnknownBoxReadsTheDeviceInfoProvider() {
        RoboCursor info = new RoboCursor();
        info.setColumnNames(List.of("deviceName", "hardwareVersion", "softwareVersion", "wlanMac", "mac", "sn", "model",
                "androidId", "versionCode", "deviceCode"));
        info.setResults(new Object[][] {{"box", "hw", "sw", "w", "m", "sn", "X1", "id", "3", "DC-1"}});
        // The shadow content resolver answers this exact uri with the cursor, whose one row gives
        // DC-1 as deviceCode.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(Uri.parse("content://DravaZoAuthoritiesDataProvider/TABLE_DEVICE_INFO"), info);
        // knowsTheBox is static, so it is restored in finally, even when setup throws, to keep
        // later tests on the known-box path.
        DeviceFactory.knowsTheBox = false;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            DeviceFactory.knowsTheBox = true;
        }
        // Only the deviceCode log line is checked; the other columns of the row are not asserted.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals("--deviceCode:DC-1")));
    }
}
