/*
 * Exercises the pay library's helpers directly, without any activity: round trips through DES and
 * RSA, the null results that failed crypto gives, the MD5 tokens TokenUtils builds, OpFunction's
 * mapping of an updated-row count or an exception to a result type, and the NumberUtils and
 * DateUtils helpers.
 */
package com.dravazo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calberio.texastv.TvTestRunner;
import com.dravazo.pay.encryption.DES;
import com.dravazo.pay.encryption.RSA;
import com.dravazo.pay.entity.OpResultTypeEnum;
import com.dravazo.pay.entity.bo.OpFunction;
import com.dravazo.pay.entity.bo.OpResult;
import com.dravazo.pay.util.DateUtils;
import com.dravazo.pay.util.NumberUtils;
import com.dravazo.pay.util.TokenUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The DravaZo pay library's crypto, tokens, operation results and number/date helpers. */
@RunWith(TvTestRunner.class)
public class PayLibraryTest {

    @Test
    public void desDecryptsWhatItEncrypted() {
        // The plain text contains non-ASCII characters, so the round trip also checks the text
        // encoding.
        String plain = "orderId=A1&amount=100&goods=金币";
        String cipher = DES.encrypt(plain, "k3y-of-8+");
        // The cipher must differ from the plain text, or an encrypt that changed nothing would
        // still pass the round trip.
        assertNotEquals(plain, cipher);
        assertEquals(plain, DES.decrypt(cipher, "k3y-of-8+"));
    }

    @Test
    public void rsaSignsVerifiesAndEncryptsBothWays() {
        RSA.RSAKeyPair keys = RSA.initKey();
        String publicKey = new String(keys.publicKey, StandardCharsets.UTF_8);
        // signHex takes the private key as a String made from its bytes, the same form in which
        // verify takes the public key.
        String sign = RSA.signHex("amount=100", new String(keys.privateKey, StandardCharsets.UTF_8));
        assertTrue(RSA.verify("amount=100", publicKey, sign));
        // Changing one digit of the data makes the same signature fail.
        assertFalse(RSA.verify("amount=101", publicKey, sign));

        byte[] data = "secret".getBytes(StandardCharsets.UTF_8);
        // Both directions are checked: public-key encryption undone by the private key, and
        // private-key encryption undone by the public key.
        assertEquals("secret", new String(RSA.decryptByPrivateKey(RSA.encryptByPublicKey(data, keys.publicKey),
                keys.privateKey), StandardCharsets.UTF_8));
        assertEquals("secret", new String(RSA.decryptByPublicKey(RSA.encryptByPrivateKey(data, keys.privateKey),
                keys.publicKey), StandardCharsets.UTF_8));
    }

    @Test
    public void failedCryptoGivesNull() {
        // The five-character key makes encrypt return null instead of throwing, and decrypting
        // with a different key also gives null.
        assertNull(DES.encrypt("amount=100", "short"));
        assertNull(DES.decrypt(DES.encrypt("amount=100", "k3y-of-8+"), "other-key"));
        RSA.RSAKeyPair keys = RSA.initKey();
        // Signing with the public key in place of the private one gives null.
        assertNull(RSA.signHex("amount=100", new String(keys.publicKey, StandardCharsets.UTF_8)));
        // The 200-byte input checks that encryptByPublicKey reports this failure with null rather
        // than an exception.
        assertNull(RSA.encryptByPublicKey(new byte[200], keys.publicKey));
    }

    @Test
    public void tokensAreMd5OfTheirLinkStrings() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x,y");
        params.put("empty", "");
        // The expected text shows what generateChargeKey hashes for these params: empty is left
        // out, a comes before b, and the text is bracketed with the comma of x,y printed as a
        // comma and a space, as a List's toString prints the pieces a=x and y&b=2.
        assertEquals(md5("[a=x, y&b=2]"), TokenUtils.generateChargeKey(params));
        assertEquals(md5("p=1key"), TokenUtils.generatePartnerToken("p=1", "key"));
        // Partner tokens hash the text and the key joined directly; payment tokens put | between
        // them.
        assertEquals(md5("p=1|key"), TokenUtils.generatePaymentToken("p=1", "key"));
    }

    @Test
    public void opFunctionSucceedsOnExactlyOneRow() {
        // Only an updated count of exactly 1 is a success, with the count as its data; both 2 and
        // 0 give DBERR.
        OpResult one = rows(1).invoke("x");
        assertEquals(OpResultTypeEnum.SUCC, one.resultType);
        assertEquals(1, one.data);
        assertEquals(OpResultTypeEnum.DBERR, rows(2).invoke("x").resultType);
        assertEquals(OpResultTypeEnum.DBERR, rows(0).invoke("x").resultType);
        // An exception thrown by function becomes SYSERR with null data, instead of escaping from
        // invoke.
        OpResult failed = new OpFunction<String>() {
            @Override
            public int function(String parameter) {
                throw new IllegalStateException("db down");
            }
        }.invoke("x");
        assertEquals(OpResultTypeEnum.SYSERR, failed.resultType);
        assertNull(failed.data);
    }

    @Test
    public void numbersAndDates() {
        // The divisor of 12 and 18 is 6; 2.6f becomes 3, so floatToInt does not truncate.
        assertEquals(6, NumberUtils.maxCommonDivisor(12, 18));
        assertEquals(3, NumberUtils.floatToInt(2.6f));
        // The time is printed as year-month-day and hours:minutes:seconds with zero padding, so 5
        // and 7 appear as 05 and 07.
        assertEquals("2024-05-06 07:08:09", DateUtils.time(new DateTime(2024, 5, 6, 7, 8, 9)));
        // now() cannot be compared with a fixed value, so only its shape is checked.
        assertTrue(DateUtils.now().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /**
     * Builds an OpFunction whose function always returns the given count and ignores its
     * parameter.
     */
    private static OpFunction<String> rows(int updated) {
        return new OpFunction<String>() {
            @Override
            public int function(String parameter) {
                return updated;
            }
        };
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros,
        // giving all 32 hex digits of the MD5.
        return String.format("%032x", new BigInteger(1, d));
    }
}
