/*
 * Shared settings for the ad code. They include a fixed key, provider authority and preference
 * name, plus mutable public static request parameters that other code fills in. getApiUrl picks
 * the formal or test endpoint.
 */
package tv.huan.ad.bean;

import android.content.Context;

import tv.huan.ad.util.ShareConfig;

public final class Constants {
    public static final int ADENUMBER = 16;
    public static final String ADENCRPTKEY = "ad_key_placehold";
    public static final String AUTHORITY = "tv.huan.ad.provider";
    /**
     * Returned by getApiUrl when it gets no Context.
     */
    public static String API_URl = "http://ads.test.example/a.gif";
    public static String SHARED_PREFERENCE_NAME = "huand_ad_sdk";
    // ---------------参数---------------------------
    public static String BRAND = "";
    public static String MODEL = "";
    public static String DNUM = "";
    public static String LID = "";
    public static String APP = "";
    public static String C1 = "";
    public static String C2 = "";
    public static String CT = "";
    public static int Fr = 0;
    public static String VER = "3.0";
    public static String ADT = "";
    public static int W = 0;
    public static int H = 0;
    public static String MN = "I_1";
    public static String DIDTOKEN ="";
    public static String DID = "";


    public static String HUANID = "";
    public static String TOKEN = "";

    /**
     * Without a Context it returns API_URl, which may have been reassigned. With one it reads
     * ShareConfig's formal-server flag and returns one of two fixed addresses, ignoring API_URl.
     */
    public static String getApiUrl(Context c) {
        if(c == null)return API_URl;
        return ShareConfig.getInstance(c).isFormalServer()?"http://ads.example/a.gif":"http://ads.test.example/a.gif";
    }
}
