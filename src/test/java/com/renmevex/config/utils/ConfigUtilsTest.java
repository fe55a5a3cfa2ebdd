/*
 * Reads the shipped configuration through ConfigUtils and through two ConfigManager singletons
 * from different packages. All three must agree on the update server URL, and ConfigUtils must
 * also give the brand calberio.
 */
package com.renmevex.config.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calberio.texastv.TvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The readers of the shipped, encrypted META-INF/config: it names the update server and the brand. */
@RunWith(TvTestRunner.class)
public class ConfigUtilsTest {

    @Test
    public void shippedConfigReadsAlikeThroughEveryReader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigInfo info = ConfigUtils.getConfigInfo(context);
        assertEquals("http://update.vendor.example/update/check", info.getWsUrl());
        assertEquals("calberio", info.getBrand());

        // The fully qualified names are needed because both ConfigManager classes share a simple
        // name; each one's wsUrl key is compared with ConfigUtils' value, so a reader that decodes
        // differently fails here.
        assertEquals(info.getWsUrl(),
                com.renmevex.sdk.config.ConfigManager.getInstance(context).getConfigInfo().getString("wsUrl"));
        assertEquals(info.getWsUrl(),
                com.calberio.update.config.ConfigManager.getInstance(context).getConfigInfo().getString("wsUrl"));
    }
}
