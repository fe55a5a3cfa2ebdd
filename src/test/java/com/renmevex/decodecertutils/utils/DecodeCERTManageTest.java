/*
 * Writes a known certificate into the app's cache as CERT.RSA, then reads it through two
 * DecodeCERTManage classes: a singleton in the update package and a static reader in this package.
 * Both must report the same serial number and issuer. The singleton's result must also give the
 * SDK level as the OS version. The file has to be complete before either reader runs.
 */
package com.renmevex.decodecertutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.calberio.texastv.TvTestRunner;
import com.renmevex.update.decode.utils.OsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform-certificate readers (update request and the old static one): off a device there is no
 * framework-res.apk, so the test puts the certificate where both keep their copy (cache/CERT.RSA).
 */
@RunWith(TvTestRunner.class)
public class DecodeCERTManageTest {

    /** A self-signed test certificate: serial 0x4d45d1cb10496ed5, issuer C=CN, O=Vendor, CN=Platform. */
    static final String CERT = "MIICAjCCAWugAwIBAgIITUXRyxBJbtUwDQYJKoZIhvcNAQELBQAwMTELMAkGA1UEBhMCQ04xDzANBgNVBAoTBlZlbmRvcjER"
            + "MA8GA1UEAxMIUGxhdGZvcm0wIBcNMjYxMjE1MjExMDE0WhgPMjA1MTA4MDYyMTEwMTRaMDExCzAJBgNVBAYTAkNOMQ8wDQYDVQQKEwZWZW5k"
            + "b3IxETAPBgNVBAMTCFBsYXRmb3JtMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfvUMQi9JYXS4NjvC6jj8AKf/6p62cOeqdu6vishVU"
            + "OH9I26O2MNSJKgCSBBVnmljuZaU5b82nQDSFHxYeDw1CN77U7vBDoonZu3MAKHQkcu61hIIovYK9eJkxl2mmc6XgNgdr08jHK51sLz0onY/1"
            + "eu9Uwsq6lDh8QYjDll+FgQIDAQABoyEwHzAdBgNVHQ4EFgQUdvgjGYIu21cvKJgngD6AN0uIVCQwDQYJKoZIhvcNAQELBQADgYEAlPoDiFXi"
            + "WDMc7TeUOillRAF46eVjRHAuArAAyq4HIJD9HvXkKtJMnnxTow8H6F5DKhhjdcfX3XJ6q+HSZoPCZf3YUs5WV8tTy7hZklK0qTxRnx7qhSB2"
            + "h6gnoyecFb3bVloet4COGndbl2SfCR07Z7murIM0ro0jAYh/7Lhh+eU=";

    @Test
    public void serialInDecimalIssuerAndOsVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the stream, so every byte is flushed to disk before either
        // reader opens the file.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "CERT.RSA"))) {
            // The basic java.util.Base64 decoder rejects any character outside its alphabet with
            // IllegalArgumentException, which would fail the test before either reader runs.
            out.write(Base64.getDecoder().decode(CERT));
        }
        OsInfo update = com.renmevex.update.decode.utils.DecodeCERTManage.getInstance().getCERTInformation(context);
        // The serial is expected as the decimal form of the hex serial in the CERT comment, not as
        // hex.
        assertEquals("5568087184395300565", update.getSignNo());
        // contains rather than equals leaves the reader free in how it formats the issuer; the
        // message argument prints the full name if the check fails.
        assertTrue(update.getSignName(), update.getSignName().contains("CN=Platform"));
        // The OS version is the API level as a string, so a level of 30 must read as "30".
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), update.getOSVersion());

        // The static reader is checked against the singleton's own results, so both must format
        // the issuer name identically.
        OsInfo old = DecodeCERTManage.getCERTInformation(context);
        assertEquals("5568087184395300565", old.getSignNo());
        assertEquals(update.getSignName(), old.getSignName());
    }
}
