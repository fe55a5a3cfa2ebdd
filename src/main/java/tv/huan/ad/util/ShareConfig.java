/*
 * Typed accessors over one SharedPreferences file. Device and account strings are stored under
 * fixed names, and per-cookie-key server values are stored under a prefix joined to the key. Each
 * accessor reads or writes a single entry, so setters may be called in any order and any number of
 * times. Missing strings read as "", and missing numbers and flags read as 0 or false.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import tv.huan.ad.bean.Constants;

/**
 * The ad SDK's saved settings (SharedPreferences file Constants.SHARED_PREFERENCE_NAME), and the
 * cookie parts the ad server set, per cookie key.
 */
public class ShareConfig {
    private final SharedPreferences sp;

    /**
     * getSharedPreferences returns the same object for the same name within a process, so every
     * instance shares one set of values.
     */
    private ShareConfig(Context context) {
        sp = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is made on each call. It holds only the preferences handle, so callers need
     * not keep it.
     */
    public static ShareConfig getInstance(Context context) {
        return new ShareConfig(context);
    }

    /**
     * A missing entry reads as the empty string, so callers test for "" rather than null.
     */
    private String get(String name) {
        return sp.getString(name, "");
    }

    private void put(String name, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value.
        sp.edit().putString(name, value).apply();
    }

    public String getBrand() { return get("brand"); }
    public void setBrand(String v) { put("brand", v); }
    public String getModel() { return get("model"); }
    public void setModel(String v) { put("model", v); }
    public String getDid() { return get("did"); }
    public void setDid(String v) { put("did", v); }
    public String getDnum() { return get("dnum"); }
    public void setDnum(String v) { put("dnum", v); }
    public String getLid() { return get("lid"); }
    public void setLid(String v) { put("lid", v); }
    public String getAppId() { return get("appId"); }
    public void setAppId(String v) { put("appId", v); }
    /**
     * The getter and setter are spelled differently but use the same "classificationId" entry.
     */
    public String getClassFicationId() { return get("classificationId"); }
    public void setClassificationID(String v) { put("classificationId", v); }
    public String getContentId() { return get("contentId"); }
    public void setContentID(String v) { put("contentId", v); }
    public String getAdt() { return get("adt"); }
    public void setAdt(String v) { put("adt", v); }
    public String getMediaN() { return get("mediaN"); }
    public void setMediaN(String v) { put("mediaN", v); }
    public String getDidToken() { return get("didToken"); }
    public void setDidToken(String v) { put("didToken", v); }
    public String getHuanId() { return get("huanId"); }
    public void setHuanId(String v) { put("huanId", v); }
    public String getToken() { return get("token"); }
    public void setToken(String v) { put("token", v); }
    public String getClientMac() { return get("clientMac"); }
    /**
     * saveClientMac is an ordinary setter for "clientMac" despite its name.
     */
    public void saveClientMac(String v) { put("clientMac", v); }

    /**
     * The integer settings read as 0 until they are first set.
     */
    public int getFr() { return sp.getInt("fr", 0); }
    public void setFr(int v) { sp.edit().putInt("fr", v).apply(); }
    public int getViewW() { return sp.getInt("viewW", 0); }
    public void setViewW(int v) { sp.edit().putInt("viewW", v).apply(); }
    public int getViewH() { return sp.getInt("viewH", 0); }
    public void setViewH(int v) { sp.edit().putInt("viewH", v).apply(); }
    /** Display time of the app-start ad in seconds; 0 when unset. */
    public int getAppStartTime() { return sp.getInt("appStartTime", 0); }
    public void setAppStartTime(int v) { sp.edit().putInt("appStartTime", v).apply(); }
    /** True for the formal ad server, false (the default) for the test server. */
    public boolean isFormalServer() { return sp.getBoolean("serverState", false); }
    /**
     * The flag is stored as "serverState" even though it is read through isFormalServer.
     */
    public void setServerState(boolean v) { sp.edit().putBoolean("serverState", v).apply(); }

    /**
     * Each cookie key gets its own entries. For example, setAdCf("boot", "x") writes "cf_boot",
     * and getAdCf("boot") reads it back.
     */
    public String getAdCf(String key) { return get("cf_" + key); }
    public void setAdCf(String key, String v) { put("cf_" + key, v); }
    public String getAdSdf(String key) { return get("sdf_" + key); }
    public void setAdSdf(String key, String v) { put("sdf_" + key, v); }
    public String getAdPuv(String key) { return get("puv_" + key); }
    public void setAdPuv(String key, String v) { put("puv_" + key, v); }
    public String getAdSuv(String key) { return get("suv_" + key); }
    public void setAdSuv(String key, String v) { put("suv_" + key, v); }
    public String getAdCduv(String key) { return get("cduv_" + key); }
    public void setAdCduv(String key, String v) { put("cduv_" + key, v); }
    public String getAdCuv(String key) { return get("cuv_" + key); }
    public void setAdCuv(String key, String v) { put("cuv_" + key, v); }
    public String getAdMzid(String key) { return get("mzid_" + key); }
    public void setAdMzid(String key, String v) { put("mzid_" + key, v); }
}
