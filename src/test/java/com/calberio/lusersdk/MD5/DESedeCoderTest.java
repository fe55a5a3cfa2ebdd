/*
 * Checks DESedeCoder against a decryption built directly on the JDK's Cipher, so the test fails if
 * the coder's key derivation, mode or Base64 form drifts from what the server reads. It also
 * checks that decrypting under a different key throws.
 */
package com.calberio.lusersdk.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.calberio.texastv.TvTestRunner;

@RunWith(TvTestRunner.class)
public class DESedeCoderTest {

    /** What a server does with a request's "data": 3DES-ECB with MD5(key) as K1K2K1, Base64 with line breaks. */
    private static String serverDecrypt(String text, String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // MD5 gives 16 bytes; copying to 24 zero-fills bytes 16–23, and the arraycopy then puts
        // the first 8 digest bytes there, so the 3DES key is K1 K2 K1.
        byte[] k = Arrays.copyOf(md5, 24);
        System.arraycopy(md5, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        // The MIME decoder accepts line breaks inside the Base64 text, which the basic decoder
        // would reject.
        return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    @Test
    public void encryptsWithTheMd5KeySchemeAndRoundTrips() throws Exception {
        String json = "{\"username\":\"13800000000\",\"password\":\"secret1\"}";
        String key = "<login-key-head>2026:12:15#10-20-30";
        String cipher = DESedeCoder.encrypt(json, key);
        assertNotEquals(json, cipher);
        assertEquals(json, serverDecrypt(cipher, key));
        assertEquals(json, DESedeCoder.decrypt(cipher, key));
    }

    /**
     * Under PKCS5 padding a wrong key leaves the last block with invalid padding in all but rare
     * cases, and doFinal reports that as BadPaddingException.
     */
    @Test(expected = javax.crypto.BadPaddingException.class)
    public void aWrongKeyDoesNotDecrypt() throws Exception {
        String json = "{\"appid\":\"1001\",\"openid\":\"o-1\",\"content\":\"level%3D3\"}";
        DESedeCoder.decrypt(DESedeCoder.encrypt(json, "key-a"), "key-b");
    }
}
