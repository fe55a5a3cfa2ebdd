/*
 * Both methods remove the same characters, and each turns null into the empty string.
 */
package tv.huan.ad.util;

/**
 * Brand and model as they go into the user agent and the "^"-separated ad query: trimmed, without
 * whitespace or the characters that separate their fields.
 */
public class StringUtils {
    /**
     * Matches any whitespace and each of / # , ; ( ) ^ =. Every match is removed, so "Box 4K/Pro"
     * becomes "Box4KPro".
     */
    private static final String SEPARATORS = "[\\s/#,;()^=]";

    public static String parseStringBrand(String brand) {
        return brand == null ? "" : brand.replaceAll(SEPARATORS, "");
    }

    public static String parseStringModel(String model) {
        return model == null ? "" : model.replaceAll(SEPARATORS, "");
    }
}
