/*
 * Cookies are stored and looked up as one string per key; the user agent takes no key.
 */
package tv.huan.ad.net;

/**
 * Supplies the headers of an AdsRequest and keeps the cookies of its answers, per cookie key.
 */
public interface AdsHeaderListener {
    void saveCookies(String key, String cookies);

    String getCookies(String key);

    String getUserAgent();
}
