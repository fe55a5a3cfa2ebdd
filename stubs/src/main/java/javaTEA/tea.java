/*
 * Stand-in for the javaTEA library (no registry serves it): only hex_en, which the ad SDK uses to
 * encrypt the device MAC for its user agent. Plain TEA: the text's UTF-8 bytes, zero-padded to
 * 8-byte blocks, each block enciphered with the 16-byte key in n rounds, written as lower-case hex.
 */
package javaTEA;

import java.io.UnsupportedEncodingException;

public class tea {

    private static final int DELTA = 0x9E3779B9;

    public static String hex_en(String plain, String key, int n) throws UnsupportedEncodingException {
        byte[] text = plain.getBytes("UTF-8");
        byte[] k = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 16);
        int[] kw = {word(k, 0), word(k, 4), word(k, 8), word(k, 12)};
        byte[] data = java.util.Arrays.copyOf(text, Math.max(8, (text.length + 7) / 8 * 8));
        StringBuilder hex = new StringBuilder();
        for (int off = 0; off < data.length; off += 8) {
            int v0 = word(data, off), v1 = word(data, off + 4), sum = 0;
            for (int i = 0; i < n; i++) {
                sum += DELTA;
                v0 += ((v1 << 4) + kw[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + kw[1]);
                v1 += ((v0 << 4) + kw[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + kw[3]);
            }
            hex.append(String.format("%08x%08x", v0, v1));
        }
        return hex.toString();
    }

    private static int word(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }
}
