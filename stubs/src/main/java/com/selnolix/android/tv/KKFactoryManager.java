// Stand-in for the TV maker's system library that reads the box's factory data (not served by any registry). The
// serial number is the device's own (android.os.Build.SERIAL).
package com.selnolix.android.tv;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

public class KKFactoryManager {

    private static KKFactoryManager instance;

    private KKFactoryManager() {
    }

    public static synchronized KKFactoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKFactoryManager();
        }
        return instance;
    }

    public byte[] getSerialNumber() {
        return Build.SERIAL.getBytes(StandardCharsets.UTF_8);
    }
}
