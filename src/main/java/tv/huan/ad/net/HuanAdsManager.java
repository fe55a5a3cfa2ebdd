/*
 * Builds ad-server GET requests, queues them on a shared Volley RequestQueue, binds the JSON reply
 * to an Ad with fastjson, and hands results to listener callbacks while firing the first content
 * item's exposure URLs through AlnoLin. Start-up ads then sync their material in per-type storage
 * folders through DownloadControl, queuing missing files and deleting files the server no longer
 * lists. Boot ads stage material in a per-pid "_temp" folder through BootDownloadManager, copying
 * files already on disk and downloading the rest. As AdsHeaderListener, every queued AdsRequest
 * calls back here to store response cookie fields per key in ShareConfig, and to rebuild those
 * fields and the user agent for later requests. One instance is kept for the process, bound to the
 * Context of the first getInstance call, and loadAd, loadBootAd and getActivity cast that Context
 * to Activity.
 */
package tv.huan.ad.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.AdContentStyle;
import tv.huan.ad.bean.Constants;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Pvtpm;
import tv.huan.ad.boot.download.BootDownloadInfo;
import tv.huan.ad.boot.download.BootDownloadManager;
import tv.huan.ad.boot.download.BootDownloadRunnable;
import tv.huan.ad.boot.download.CopyFileRunnable;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.download.service.DownloadControl;
import tv.huan.ad.sdk.AlnoLin;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Futils;
import tv.huan.ad.util.Log;
import tv.huan.ad.util.ShareConfig;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.view.IAdContentLoad;

@SuppressWarnings("deprecation")
public final class HuanAdsManager implements AdsHeaderListener {

    public static interface OnVideoCompletionListener {
        void onCompletion();
    }

    /**
     * Static, so it is shared by all callers; getActivity replaces it on every call.
     */
    private static WeakReference<Activity> activity;

    /**
     * Wraps the stored context in a fresh WeakReference and returns it at once, so the reference
     * only ever holds the singleton's own context; the cast throws ClassCastException if the
     * singleton was built with a non-Activity Context.
     */
    public synchronized Activity getActivity() {
        activity = new WeakReference<Activity>((Activity) context);
        return activity.get();
    }

    private static final String TAG = HuanAdsManager.class.getSimpleName();

    /**
     * Context from the first getInstance call, kept for the singleton's whole life and used for
     * storage paths, preferences, download managers and Activity casts.
     */
    private Context context;

    /**
     * Single Volley queue shared by ad loads, exposure calls and image loads, created in the
     * constructor.
     */
    private RequestQueue mRequestQueue;

    private static HuanAdsManager huanAdsManager = null;

    /**
     * Queue for start-up ad material; addDownLoadTask recreates it if it is ever null.
     */
    private DownloadControl mControl;

    private SharedPreferences mPreferences;

    private SharedPreferences.Editor mEditor;


    /**
     * Filled from the display metrics in the constructor, so both sizes read 0 until getInstance
     * has run once.
     */
    private static int screenWidth = 0;

    private static int screenHeight = 0;

    /**
     * Fixed at 24; nothing in this class changes it.
     */
    private static int textSize = 24;

    private static final String PRE_FILE = "AdsCookies";

    /**
     * Caller-supplied agent text, appended after webViewUA in getUserAgent.
     */
    private String ua;

    /**
     * Package name followed by the literal "webviewua", used as the user-agent prefix.
     */
    private String webViewUA;

    /**
     * 获取屏幕的高度
     *
     * @return
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getTextSize() {
        return textSize;
    }

    private static final String ADS_HTTP_GET = "AdsHttpGet";

    private static final String ADS_EXPOSURE_GET = "adsExposureGet";


    /**
     * Private so instances come only from getInstance; the null checks always pass on a new
     * object, so the queue and DownloadControl are created exactly once per instance, and the
     * screen size is captured only at this point.
     */
    private HuanAdsManager(Context context, String userAgent) {
        this.context = context;
        this.ua = userAgent;
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        if (mControl == null) {
            mControl = new DownloadControl(context);
        }
        mPreferences = context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        webViewUA = AppUtils.getPackageName(context) + "webviewua";
    }

    /**
     * Synchronized lazy singleton: after the first call, the context and userAgent arguments of
     * later calls are ignored, so the first caller's Activity and agent text stay in use.
     */
    public static synchronized HuanAdsManager getInstance(Context context, String userAgent) {
        if (huanAdsManager == null)
            huanAdsManager = new HuanAdsManager(context, userAgent);
        return huanAdsManager;
    }

    /**
     * 请求广告并解析返回的数据
     *
     * @param lid
     * @param appid
     * @param c1id
     * @param c2id
     * @param ct
     * @param adt
     * @param requestAdsListener 结果回调
     */
    public void loadAd(final String lid, String appid, String c1id, String c2id, String ct,
                       String adt, final AdsListener requestAdsListener) {
        // Screen size comes from the Activity's WindowManager here, so this call needs the
        // singleton's Context to be an Activity.
        WindowManager manager = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        StringBuilder builder = new StringBuilder();
        String url = Constants.getApiUrl(context);

        // Query parameters are joined with '^' rather than '&', with ao=1, fr=0, ver=3.0.0 and
        // mn=V_29 fixed. For example lid "L1", app "A1", empty c1/c2/ct, adt "2" on a 1920x1080
        // screen gives
        // "<api>?ao=1^l=L1^app=A1^c1=^c2=^ct=^fr=0^adt=2^ver=3.0.0^w=1920^h=1080^mn=V_29".
        builder.append(url).append("?").append("ao=1^l=").append(lid).append("^app=").append(appid).append("^c1=")
                .append(c1id).append("^c2=").append(c2id).append("^ct=").append(ct).append("^fr=0^adt=")
                .append(adt).append("^ver=3.0.0^w=").append(width).append("^h=").append(height).append("^mn=V_29");
        final String adsUrl = builder.toString();
        Log.i(TAG, "\u5e7f\u544a\u8bf7\u6c42\u5730\u5740-->" + adsUrl);

        // The trailing arguments are a request kind, the context and lid as the cookie key; every
        // ad load here passes 0, while adsExposure passes 1 and adsErrorExposure passes 2.
        AdsRequest request = new AdsRequest(Request.Method.GET, adsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u8bf7\u6c42\u6210\u529f->" + message);
                // The server can report failure in the body of a successful HTTP reply, so any
                // body containing "error:" goes to requestFail and is never parsed.
                if (message.contains("error:"))
                    requestAdsListener.requestFail(message);
                else parseObject(message, lid, requestAdsListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "\u8bf7\u6c42\u9519\u8bef-->" + error.getMessage());
                requestAdsListener.requestFail(error.getMessage());
            }
        }, 0, context, lid);
        // Lets the request call saveCookies, getCookies and getUserAgent on this instance, so
        // cookies are stored and sent under this lid.
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }


    /**
     * 填充广告角标的接口
     *
     * @param lid
     * @param appid
     * @param c1id
     * @param c2id
     * @param ct
     * @param adt
     * @param requestAdsListener
     */
    public void loadCornerAd(final String lid, String appid, String c1id, String c2id, String ct, String adt,
                             final AdsListener requestAdsListener) {
        // Window size comes from AppUtils rather than an Activity WindowManager, so this path does
        // not cast the context.
        int width = AppUtils.getWindowInfo(context, AppUtils.SCREEN_WIDTH);
        int height = AppUtils.getWindowInfo(context, AppUtils.SCREEN_HEIGHT);

        StringBuilder builder = new StringBuilder();
        String url = Constants.getApiUrl(context);
        builder.append(url).append("?").append("ao=1^l=").append(lid).append("^app=").append(appid).append("^c1=")
                .append(c1id).append("^c2=").append(c2id).append("^ct=").append(ct).append("^fr=0^adt=")
                .append(adt).append("^ver=3.0.0^w=").append(width).append("^h=").append(height).append("^mn=V_29");
        final String adsUrl = builder.toString();
        Log.i(TAG, "see the add get url-->" + adsUrl);
        AdsRequest request = new AdsRequest(Request.Method.GET, adsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u8bf7\u6c42\u6210\u529f->" + message);
                // Same body check as loadAd, but parsing goes to parseCornerADObject, which
                // reports success only when the ad has content.
                if (message.contains("error:"))
                    requestAdsListener.requestFail(message);
                else parseCornerADObject(message, lid, requestAdsListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "\u8bf7\u6c42\u9519\u8bef-->" + error.getMessage());
                requestAdsListener.requestFail(error.getMessage());
            }
        }, 0, context, lid);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }


    /**
     * 启动广告，获取广告的接口
     * @param lid
     * @param appid
     * @param c1id
     * @param c2id
     * @param ct
     * @param adt
     * @param requestAdsListener
     */
    public void loadAppStartAd(final String lid, String appid, String c1id, String c2id, String ct, String adt,
                               final AdsListener requestAdsListener) {
        int width = AppUtils.getWindowInfo(context, AppUtils.SCREEN_WIDTH);
        int height = AppUtils.getWindowInfo(context, AppUtils.SCREEN_HEIGHT);

        StringBuilder builder = new StringBuilder();
        String url = Constants.getApiUrl(context);
        builder.append(url).append("?").append("ao=1^l=").append(lid).append("^app=").append(appid).append("^c1=")
                .append(c1id).append("^c2=").append(c2id).append("^ct=").append(ct).append("^fr=0^adt=")
                .append(adt).append("^ver=3.0.0^w=").append(width).append("^h=").append(height).append("^mn=V_29");
        final String adsUrl = builder.toString();
        Log.i(TAG, "see the add get url-->" + adsUrl);
        AdsRequest request = new AdsRequest(Request.Method.GET, adsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u8bf7\u6c42\u6210\u529f->" + message);
                // On a server-side error reply the stored start-ad show time is reset to 0 before
                // failure is reported; a network error in onErrorResponse reports failure without
                // resetting it.
                if (message.contains("error:")) {
                    Log.i(TAG, "\u8bbe\u7f6e\u6e05\u9664\u7269\u6599\u6807\u8bb0->");
                    AlnoLin.getInstance().setAppStartADTime(0);
                    requestAdsListener.requestFail(message);
                } else
                    parseAppStartAD(message, lid, requestAdsListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "\u8bf7\u6c42\u9519\u8bef-->" + error.getMessage());
                requestAdsListener.requestFail(error.getMessage());
            }
        }, 0, context, lid);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }

    /**
     * 为第三方接口提供广告请求接口（UI暂时写死1920*1080）
     * @param lid
     * @param appid
     * @param c1id
     * @param c2id
     * @param ct
     * @param adt
     * @param callback
     */
    public void loadThirdAd(final String lid, String appid, String c1id, String c2id, String ct, String adt,
                               final AdsCallBack callback) {
        // Width and height are fixed at 1920x1080 whatever the real screen is.
        int width = 1920;
        int height = 1080;
        StringBuilder builder = new StringBuilder();
        String url = Constants.getApiUrl(context);
        builder.append(url).append("?").append("ao=1^l=").append(lid).append("^app=").append(appid).append("^c1=")
                .append(c1id).append("^c2=").append(c2id).append("^ct=").append(ct).append("^fr=0^adt=")
                .append(adt).append("^ver=3.0.0^w=").append(width).append("^h=").append(height).append("^mn=V_29");
        final String adsUrl = builder.toString();
        Log.i(TAG, "\u5e7f\u544a\u8bf7\u6c42\u5730\u5740-->" + adsUrl);
        AdsRequest request = new AdsRequest(Request.Method.GET, adsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u8bf7\u6c42\u6210\u529f->" + message);
                // Third-party callers receive failures as Exception objects wrapping the raw body
                // or Volley message.
                if (message.contains("error:"))
                    callback.requestFail(new Exception(message));
                else parseThirdObject(message, lid, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                android.util.Log.i(TAG, "\u8bf7\u6c42\u9519\u8bef-->" + error.getMessage());
                callback.requestFail(new Exception(error.getMessage()));
            }
        }, 0, context, lid);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }

    /**
     * Reports the first content item's src to the callback, picking the style by substring: ".png"
     * or ".jpg" gives IMG, ".mp4" or ".ts" gives VIDEO; for example ".../a.jpg" gives IMG, while a
     * src matching none of these gets no callback at all.
     */
    private void parseThirdObject(String message, String lid, AdsCallBack callback) {
        try {
            // An empty body also passes this check and reaches the parser; any exception raised
            // while parsing is caught below and sent to requestFail.
            if (TextUtils.isEmpty(message) || !message.contains("error:")) {
                // Renames the JSON keys "class" and "package" to "class1" and "package1" so they
                // can bind to bean properties (neither Java keyword can be a field name), and
                // turns an empty-string "ldp" into an empty object; the ldp replace only matches
                // the exact text with one space after the colon.
                String newMsg = message.replace("\"class\"", "\"class1\"")
                        .replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
                android.util.Log.i(TAG, "newMsg: " + newMsg);
                // Only the "ad" member of the reply is bound into Ad; other top-level members are
                // ignored.
                JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
                Ad ad = JSON.toJavaObject(jsonObject, Ad.class);
                if (ad != null) {
                    if (ad.getContent() != null && ad.getContent().size() > 0) {
                        String imgUrl = ad.getContent().get(0).getSrc();
                        if (TextUtils.isEmpty(imgUrl)) {
                            callback.requestFail(new Exception("no ad data"));
                        } else {
                            if (imgUrl.contains(".png") || imgUrl.contains(".jpg"))
                                callback.requestSuccess(AdContentStyle.IMG, imgUrl);
                            else if (imgUrl.contains(".mp4") || imgUrl.contains(".ts"))
                                callback.requestSuccess(AdContentStyle.VIDEO, imgUrl);
                        }
                    } else {
                        callback.requestFail(new Exception());
                    }
                } else {
                    callback.requestFail(new Exception());
                }

                // Exposure runs after the callback and only for the first content item: its pvm
                // URL if non-empty, then every non-empty pvtpm URL, each sent with lid as the
                // cookie key.
                if (ad != null && ad.getContent() != null && ad.getContent().size() > 0) {

                    // 设置曝光相关
                    String exposuer = ad.getContent().get(0).getPvm();
                    Log.i(TAG, "\u6b22\u7f51\u66dd\u5149\u5730\u5740->" + exposuer);
                    if (!TextUtils.isEmpty(exposuer)) {
                        AlnoLin.getInstance().exposureAd(lid, exposuer);
                    }
                    List<Pvtpm> listPvtpm = ad.getContent().get(0).getPvtpm();
                    for (Pvtpm onlyOne : listPvtpm) {
                        if (!onlyOne.getPvtpm().equals("")) {
                            AlnoLin.getInstance().exposureAd(lid, onlyOne.getPvtpm());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON\u5b57\u7b26\u4e32\u89e3\u6790\u51fa\u9519->" + e.getMessage());
            callback.requestFail(e);
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders there is no listener: c1 is always sent empty, mn comes from the
     * caller instead of the fixed V_29, a successful reply goes straight to material download, and
     * errors are only logged.
     */
    public void loadBootAd(final String lid, String appid, String c1id, String c2id, String ct, String adt, String mn) {
        WindowManager manager = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        StringBuilder builder = new StringBuilder();
        String url = Constants.getApiUrl(context);
        builder.append(url).append("?").append("ao=1^l=").append(lid).append("^app=").append(appid).append("^c1=")
                .append("").append("^c2=").append(c2id).append("^ct=").append(ct).append("^fr=0^adt=")
                .append(adt).append("^ver=3.0.0^w=").append(width).append("^h=").append(height).append("^mn=")
                .append(mn);
        final String adsUrl = builder.toString();
        Log.i(TAG, "\u5e7f\u544a\u8bf7\u6c42\u5730\u5740-->" + adsUrl);
        AdsRequest request = new AdsRequest(Request.Method.GET, adsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u8bf7\u6c42\u6210\u529f->" + message);
                // Argument order (lid, message) selects the two-argument parseObject overload,
                // which downloads boot material instead of calling a listener.
                parseObject(lid, message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "\u8bf7\u6c42\u9519\u8bef-->" + error.getMessage());
            }
        }, 0, context, lid);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }


    /**
     * Applies the same key rewrite as the other parsers, reports the Ad to the listener before
     * looking at its content, then fires exposures for the first content item; any exception goes
     * to parseJsonError with its message.
     */
    private void parseObject(String jsonData, String cookiekey, AdsListener requestAdsListener) {
        try {
            if (TextUtils.isEmpty(jsonData) || !jsonData.contains("error:")) {
                // 解析jsonObject异常的处理
                String newMsg = jsonData.replace("\"class\"", "\"class1\"")
                        .replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
                Log.i(TAG, "newMsg: " + newMsg);
                JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
                Ad ad = JSON.toJavaObject(jsonObject, Ad.class);

                requestAdsListener.requestSuccess(ad);
                // 设置曝光相关
                if (ad.getContent() != null && ad.getContent().size() > 0) {
                    String exposuer = ad.getContent().get(0).getPvm();
                    Log.i(TAG, "\u6b22\u7f51\u66dd\u5149\u5730\u5740->" + exposuer);
                    if (!TextUtils.isEmpty(exposuer)) {
                        AlnoLin.getInstance().exposureAd(cookiekey, exposuer);
                    }
                    List<Pvtpm> listPvtpm = ad.getContent().get(0).getPvtpm();
                    for (Pvtpm onlyOne : listPvtpm) {
                        if (!onlyOne.getPvtpm().equals("")) {
                            AlnoLin.getInstance().exposureAd(cookiekey, onlyOne.getPvtpm());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON\u5b57\u7b26\u4e32\u89e3\u6790\u51fa\u9519->" + e.getMessage());
            requestAdsListener.parseJsonError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析角标返回的广告数据
     *
     * @param jsonData
     * @param cookiekey
     * @param requestAdsListener
     */
    private void parseCornerADObject(String jsonData, String cookiekey, AdsListener requestAdsListener) {
        // Unlike parseObject, success is reported only when the ad has at least one content item,
        // so an ad with no content produces neither requestSuccess nor parseJsonError.
        try {
            if (TextUtils.isEmpty(jsonData) || !jsonData.contains("error:")) {
                String newMsg = jsonData.replace("\"class\"", "\"class1\"")
                        .replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
                Log.i(TAG, "newMsg: " + newMsg);
                JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
                Ad ad = JSON.toJavaObject(jsonObject, Ad.class);

                if (ad.getContent() != null && ad.getContent().size() > 0) {// 如果有角标源的话，设置曝光
                    requestAdsListener.requestSuccess(ad);

                    // 设置曝光相关
                    String exposuer = ad.getContent().get(0).getPvm();
                    Log.i(TAG, "\u6b22\u7f51\u66dd\u5149\u5730\u5740->" + exposuer);
                    if (!TextUtils.isEmpty(exposuer)) {
                        AlnoLin.getInstance().exposureAd(cookiekey, exposuer);
                    }
                    List<Pvtpm> listPvtpm = ad.getContent().get(0).getPvtpm();
                    for (Pvtpm onlyOne : listPvtpm) {
                        if (!onlyOne.getPvtpm().equals("")) {
                            AlnoLin.getInstance().exposureAd(cookiekey, onlyOne.getPvtpm());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON\u5b57\u7b26\u4e32\u89e3\u6790\u51fa\u9519->" + e.getMessage());
            requestAdsListener.parseJsonError(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 解析启动广告数据，设置显示时长、曝光并下载物料
     *
     * @param jsonData
     * @param cookiekey
     * @param requestAdsListener
     */
    private void parseAppStartAD(String jsonData, String cookiekey, AdsListener requestAdsListener) {
        // Order of steps: report success, store the first item's show time, fire exposures, then
        // start the material download; this is the only parser that null-checks the pvtpm list and
        // its entries.
        try {
            if (TextUtils.isEmpty(jsonData) || !jsonData.contains("error:")) {
                String newMsg = jsonData.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
                Log.i(TAG, "newMsg: " + newMsg);
                JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
                Ad ad = JSON.toJavaObject(jsonObject, Ad.class);
                requestAdsListener.requestSuccess(ad);
                if (ad.getContent() != null && ad.getContent().size() > 0) {
                    //设置开机广告离开广告时间
                    try {
                        if (ad.getContent().get(0) != null) {
                            Content startAppAD = ad.getContent().get(0);
                            if (startAppAD.getShow_time() >= 0) {
                                AlnoLin.getInstance().setAppStartADTime(startAppAD.getShow_time());
                            }
                        }
                    } catch (Exception e) {
                    }
                    // 设置曝光相关
                    String exposuer = ad.getContent().get(0).getPvm();
                    Log.i(TAG, "\u6b22\u7f51\u66dd\u5149\u5730\u5740->" + exposuer);
                    if (!TextUtils.isEmpty(exposuer)) {
                        AlnoLin.getInstance().exposureAd(cookiekey, exposuer);
                    }
                    if (ad.getContent().get(0).getPvtpm() != null) {
                        List<Pvtpm> listPvtpm = ad.getContent().get(0).getPvtpm();
                        if (listPvtpm.size() > 0) {
                            for (Pvtpm onlyOne : listPvtpm) {
                                if (onlyOne != null) {
                                    if (!onlyOne.getPvtpm().equals("")) {
                                        AlnoLin.getInstance().exposureAd(cookiekey, onlyOne.getPvtpm());
                                    }
                                }
                            }
                        }
                    }
                    Log.e(TAG, "\u8fdb\u5165\u4e0b\u8f7d 1.0->");
                    // Reached only when the ad has content, so an empty ad never deletes local
                    // material.
                    downLoadAd(ad, cookiekey);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON\u5b57\u7b26\u4e32\u89e3\u6790\u51fa\u9519->" + e.getMessage());
            requestAdsListener.parseJsonError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 广告下载的代码
     *
     * @param ad
     * @param cookiekey
     */
    private void downLoadAd(Ad ad, String cookiekey) {
        if (ad != null) {
            List<Content> contList = ad.getContent();
            if (contList != null && contList.size() > 0) {// 获取广告物料的集合
                List<BootDownloadInfo> bootDownList = new ArrayList<BootDownloadInfo>();
                for (int i = 0; i < contList.size(); i++) {
                    BootDownloadInfo bootDownloadInfo = new BootDownloadInfo();
                    Content mTempContent = contList.get(i);
                    bootDownloadInfo.setDownloadUrl(mTempContent.getSrc());
                    bootDownloadInfo.setDownloadtype(mTempContent.getType());
                    bootDownloadInfo.setAd_md5(mTempContent.getMd5());
                    bootDownloadInfo.setAd_pid(ad.getPid());
                    bootDownList.add(bootDownloadInfo);//item的下载集合
                }
                //下载的列表
                List<String> listDownList = getDownList(bootDownList);//需要下载文件的name
                List<String> list_localList = getLocalList();//已经下载的文件的name
                List<String> list_needDown = getUncontain(listDownList, list_localList);//需要额外下载文件name
                if (list_needDown != null && list_needDown.size() > 0) {
                    Log.d(TAG, "********huan_down_file--\u6709\u9700\u8981\u4e0b\u8f7d\u7684\u6587\u4ef6");
                    // Each needed name is matched back to every info with that name to recover its
                    // URL and type, so two items sharing a name queue two tasks; the target folder
                    // is chosen by the item's type.
                    for (int i = 0; i < list_needDown.size(); i++) {
                        for (int j = 0; j < bootDownList.size(); j++) {
                            if (list_needDown.get(i).equals(bootDownList.get(j).getName())) {
                                String downUrl = bootDownList.get(j).getDownloadUrl();
                                String name = bootDownList.get(j).getName();
                                String type = bootDownList.get(j).getDownloadtype();
                                String downDir = StorageUtils.getDir(context, type);
                                addDownLoadTask(downUrl, name, downDir);
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "********huan_down_file--\u6ca1\u6709\u9700\u8981\u4e0b\u8f7d\u7684");
                }
            }
        }
    }

    /**
     * Recreates DownloadControl if needed, then passes URL, file name and folder to its task
     * queue.
     */
    private void addDownLoadTask(String downUrl, String name, String downDir) {
        if (mControl == null) {
            mControl = new DownloadControl(context);
        }
        Log.d(TAG, "********huan_down_file--\u4e0b\u8f7d\u7684\u6587\u4ef6\u6709\uff1aurl=" + downUrl + ",name=" + name + "\u8def\u5f84\uff1a" + downDir);
        mControl.addTask(downUrl, name, downDir);
    }

    /**
     * Keeps the content order and any duplicate names.
     */
    private List<String> getDownList(List<BootDownloadInfo> bootDownList) {
        List<String> downList = new ArrayList<>();
        for (int i = 0; i < bootDownList.size(); i++) {
            String name = bootDownList.get(i).getName();
            downList.add(name);
        }
        return downList;
    }

    /**
     * Union of file names from the folder of each type Futils.getADType returns; a folder that
     * yields null adds nothing.
     */
    private List<String> getLocalList() {
        List<String> localList = new ArrayList<>();
        String[] type = Futils.getADType();
        for (int i = 0; i < type.length; i++) {
            String localDirString = StorageUtils.getDir(context, type[i]);
            List<String> List_type = StorageUtils.getDirFileNames(localDirString);
            if (List_type != null) {
                localList.addAll(List_type);
            }
        }
        return localList;
    }

    /**
     * Deletes every file named exactly str2Delete in any type folder; the path is the folder
     * string joined directly to the name, so it expects StorageUtils.getDir to end with a
     * separator.
     */
    public void deleteLocalList(String str2Delete) {
        List<String> List_type = new ArrayList<>();
        String[] type = Futils.getADType();
        for (int i = 0; i < type.length; i++) {
            String localDirString = StorageUtils.getDir(context, type[i]);
            List_type = StorageUtils.getDirFileNames(localDirString);
            if (List_type != null && List_type.size() > 0) {
                for (int j = 0; j < List_type.size(); j++) {
                    String fileName = List_type.get(j);
                    if (str2Delete.equals(fileName)) {
                        String filePath = StorageUtils.getDir(context, type[i]) + fileName;
                        Log.d(TAG, "huan_down_files_\u5220\u9664\u7684\u6587\u4ef6\u8def\u5f84\u662f==>" + filePath);
                        boolean isSuccess = FileUtils.deleteFile(filePath);
                        Log.d(TAG, "huan_down_files_\u662f\u5426\u5220\u9664\u6210\u529f==>" + isSuccess);
                    }
                }
            }
        }
    }

    /**
     * Returns names in sourceArray that are missing from searchedArray, and as a side effect
     * deletes from disk every local name missing from sourceArray, so calling it also prunes
     * storage.
     */
    public List<String> getUncontain(List<String> sourceArray, List<String> searchedArray) {
        List<String> needDown = new ArrayList<>();
        for (String name : sourceArray) {
            if (!searchedArray.contains(name)) {
                Log.d(TAG, "huan_down_files_\u9700\u8981\u4e0b\u8f7d\u7684\u6587\u4ef6\u662f==>" + name);
                needDown.add(name);
            }
        }
        // Second pass runs after needDown is built and only deletes; it does not change the
        // returned list.
        for (String name : searchedArray) {
            if (!sourceArray.contains(name)) {
                Log.d(TAG, "huan_down_files_\u9700\u8981\u5220\u9664\u7684\u6587\u4ef6\u662f==>" + name);
                deleteLocalList(name);//删除不在下载列表中的文件
            }
        }
        return needDown;
    }

    /**
     * 解析广告数据源 初始化下载动作
     *
     * @param cookiekey
     * @param jsonData
     */
    private void parseObject(String cookiekey, String jsonData) {
        try {
            if (TextUtils.isEmpty(jsonData) || !jsonData.contains("error:")) {
                // 解析jsonObject异常的处理
                String newMsg = jsonData.replace("\"class\"", "\"class1\"")
                        .replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
                Log.i(TAG, "newMsg: " + newMsg);
                JSONObject jsonObject = JSON.parseObject(newMsg).getJSONObject("ad");
                Ad ad = JSON.toJavaObject(jsonObject, Ad.class);

                if (ad != null) {
                    // 广告下载
                    downBootAdInfoByMd5(ad, cookiekey);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "JSON\u5b57\u7b26\u4e32\u89e3\u6790\u51fa\u9519->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 存储广告信息
     */
    private boolean saveAdInfo(Ad ad, String cookiekey) {
        if (ad != null) {
            List<Content> contList = ad.getContent();
            if (contList != null && contList.size() > 0) {
                List<AdBootInfo> lists = new ArrayList<AdBootInfo>();
                for (int i = 0; i < contList.size(); i++) {
                    AdBootInfo adInfo = new AdBootInfo();
                    adInfo.setAd_url(contList.get(i).getSrc());
                    adInfo.setPvm(contList.get(i).getPvm());
                    adInfo.setPvtpm(arraysToString(contList.get(i).getPvtpm()));
                    adInfo.setFile_name(contList.get(i).getSrc()
                            .substring(contList.get(i).getSrc().lastIndexOf("/") + 1));
                    adInfo.setAd_type(contList.get(i).getType());
                    adInfo.setAd_title(ad.getPid());
                    adInfo.setCookie_key(cookiekey);
                    lists.add(adInfo);
                }
                return saveInfoToDB(lists);
            } else
                return false;
        } else
            return false;
    }

    /**
     * 更新信息到存储中去
     */
    private boolean saveInfoToDB(List<AdBootInfo> list) {
        boolean isNeedSave = true;
        if (list != null && isNeedSave) {
            if (list != null) {
                AdDBManagerImpl.getInstance(context).removeAllBootAdInfo();// 先删除之前的物料信息
                AdDBManagerImpl.getInstance(context).saveListBootAdInfo(list);
                Log.d(TAG, "\u66f4\u65b0\u6570\u636e\u5e93\u6570\u636e == \uff01" + TAG);
            }

        }
        return isNeedSave;
    }

    /**
     * Joins each entry with a trailing ';', so ["u1","u2"] gives "u1;u2;"; a null or empty list
     * gives "".
     */
    private String arraysToString(List<Pvtpm> list) {
        String newStr = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                newStr += list.get(i).getPvtpm() + ";";
            }
        }
        return newStr;
    }

    /**
     * 通过广告文件md5方式下载开机广告
     */
    private void downBootAdInfoByMd5(Ad ad, String cookiekey) {
        if (ad != null) {
            List<Content> contList = ad.getContent();
            if (contList != null && contList.size() > 0) {
                getBootTargetFileNameAndDeletError(FileUtils.getDir(context));
                List<BootDownloadInfo> bootDownList = new ArrayList<BootDownloadInfo>();
                for (int i = 0; i < contList.size(); i++) {
                    Log.d(TAG, "\u8fdb\u5165\u4e0b\u8f7d see the download=ad=" + contList.get(i).getSrc());
                    Log.d(TAG, "\u8fdb\u5165\u4e0b\u8f7d 1.5->");
                    BootDownloadInfo bootDownloadInfo = new BootDownloadInfo();
                    Content mTempContent = contList.get(i);
                    bootDownloadInfo.setDownloadUrl(mTempContent.getSrc());
                    bootDownloadInfo.setDownloadtype(mTempContent.getType());
                    bootDownloadInfo.setAd_md5(mTempContent.getMd5());
                    bootDownloadInfo.setAd_pid(ad.getPid());
                    bootDownList.add(bootDownloadInfo);
                }
                // 获取检验数据结果
                boolean isNeedDownLoad = isNeedDownLoadByMd5(bootDownList);
                if (isNeedDownLoad) {
                    // 执行下载
                    copyExistAndDownFile(bootDownList, ad, cookiekey);
                }
            }
        }
    }

    /**
     * 是否需要更新开机广告
     *
     * @param bootDownList
     * @return
     */
    private boolean isNeedDownLoadByMd5(List<BootDownloadInfo> bootDownList) {
        if (bootDownList != null && bootDownList.size() > 0) {
            if (!getBootTargetFileName(FileUtils.getDir(context)).equals("")) {
                for (int i = 0; i < bootDownList.size(); i++) {
                    boolean isExit = isExitDownFile(bootDownList.get(i));
                    if (!isExit) {
                        return true;
                    }
                }
                return false;
            } else
                return true;
        } else
            return false;
    }

    /**
     * 清理残留的目录，并返回唯一剩下的目标文件名
     *
     * @param src
     * @return
     */
    private String getBootTargetFileNameAndDeletError(String src) {
        List<String> data = new ArrayList<String>();
        File files = new File(src);
        if (files.exists()) {
            if (!files.isDirectory()) {
                return "";
            } else {
                if (files.listFiles() != null && files.listFiles().length > 0) {
                    for (File newFile : files.listFiles()) {
                        data.add(newFile.getAbsolutePath());
                    }
                    int files_size = data.size();
                    if (files_size > 2) {
                        for (int i = 0; i < files_size; i++) {
                            FileUtils.deleteDirectory(data.get(i));
                        }
                        return "";
                    } else {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).endsWith("_temp")) {
                                FileUtils.deleteDirectory(data.get(i));
                                // The entry is dropped from the list as well so the size check
                                // below sees only what is left on disk; the break stops after one
                                // removal, so the loop index never skips an element.
                                data.remove(i);
                                break;
                            }
                        }
                        if (data.size() != 0) {
                            if (data.size() == 1) {
                                return data.get(0).substring(data.get(0).lastIndexOf("/") + 1);
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns "" when src is missing or is a directory; otherwise returns the first listed name
     * that does not end in "_temp", or "" if there is none.
     */
    private String getBootTargetFileName(String src) {
        List<String> data = new ArrayList<String>();
        File files = new File(src);
        if (files.exists()) {
            if (files.isDirectory()) {
                return "";
            } else {
                if (files.listFiles() != null && files.listFiles().length > 0) {
                    for (File newFile : files.listFiles()) {
                        data.add(newFile.getName());
                    }
                    int files_size = data.size();
                    for (int i = 0; i < files_size; i++) {
                        if (!data.get(i).endsWith("_temp")) {
                            return data.get(i);
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Looks in the live (non-temp) pid folder for the item's type, so a file present only in the
     * "_temp" staging folder counts as missing.
     */
    private boolean isExitDownFile(BootDownloadInfo boot) {
        String src = getDir(boot, false) + "/" + boot.getName();
        File file = new File(src);
        Log.d(TAG, "see the file name==" + src + "=the file is exist=" + file.exists());
        return file.exists();
    }

    /**
     * 获取存储地址
     *
     * @return
     */
    private String getDir(BootDownloadInfo bootDownloadInfo, boolean temp_flag) {
        String dir = null;
        if (temp_flag) {
            dir = FileUtils.getDir(context) + "/" + bootDownloadInfo.getAd_pid() + "_temp" + "/";
        } else {
            dir = FileUtils.getDir(context) + "/" + bootDownloadInfo.getAd_pid() + "/";
        }
        // 添加分类文件保存
        if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_IMAGE)) {
            dir += BootDownloadRunnable.path_image;
        } else if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_SOUND)) {
            dir += BootDownloadRunnable.path_sound;
        } else if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_VIDEO)) {
            dir += BootDownloadRunnable.path_video;
        } else {
            dir += BootDownloadRunnable.path_other;
        }
        return dir;
    }

    /**
     * Registers the ad with BootDownloadManager, then skips all work and only rewrites the
     * database rows when every file already exists and AlnoLin's inner path count equals the item
     * count. Otherwise each item is staged into its "_temp" folder, copied when already present
     * and downloaded when missing.
     */
    private void copyExistAndDownFile(List<BootDownloadInfo> bootDownList, Ad ad, String cookiekey) {
        if (bootDownList != null && bootDownList.size() > 0) {
            BootDownloadManager.getInstance(context).setAD(ad);
            boolean isNeedDownAD = false;
            for (int i = 0; i < bootDownList.size(); i++) {
                if (!isExitDownFile(bootDownList.get(i))) {
                    isNeedDownAD = true;
                    break;
                }
            }
            // 判断是否需要更新
            if (!isNeedDownAD && AlnoLin.getInstance().getInnerPath(context) != null
                    && AlnoLin.getInstance().getInnerPath(context).length == bootDownList.size()) {
                Log.d(TAG, "\u5e7f\u544a\u7269\u6599\u4e0d\u9700\u8981\u66f4\u65b0\u4e0b\u8f7d!");
                saveAdInfo(ad, cookiekey);
                return;
            }
            Log.d(TAG, "\u7269\u6599\u66f4\u65b0\u4e2d!");
            for (int i = 0; i < bootDownList.size(); i++) {
                // Only the first item is flagged isfirst, and BootDownloadManager receives that
                // flag with the task.
                boolean isfirst = false;
                if (i == 0) {
                    isfirst = true;
                }
                if (isExitDownFile(bootDownList.get(i))) {// 复制文件
                    copyBootAD(getDir(bootDownList.get(i), false) + "/" + bootDownList.get(i).getName(),
                            getDir(bootDownList.get(i), true) + "/" + bootDownList.get(i).getName(), bootDownList
                                    .get(i).getAd_pid(), getDir(bootDownList.get(i), true), isfirst,
                            cookiekey);
                } else {// 下载文件
                    Log.d(TAG, "\u5e7f\u544a\u7269\u6599\u9700\u8981\u4e0b\u8f7d! cookiekey==" + cookiekey);
                    downLoadBootAD(bootDownList.get(i), isfirst, cookiekey);// 开始下载

                }
            }
        }
    }

    /**
     * Queues a download runnable that reports to BootDownloadManager's shared handler with the
     * cookie key, setting the pid on the manager before the task is added.
     */
    private void downLoadBootAD(BootDownloadInfo bootDownloadInfo, boolean isfirst,
                                       String cookieKey) {
        if (bootDownloadInfo != null) {
            Log.d(TAG, "huanads downLoadBootAD bootDownloadInfo:" + bootDownloadInfo.toString());
            BootDownloadRunnable bootDownloadRunnable = new BootDownloadRunnable(context,
                    bootDownloadInfo, BootDownloadManager.mHandler, cookieKey);
            BootDownloadManager.getInstance(context).setAD_Pid(bootDownloadInfo.getAd_pid());
            BootDownloadManager.getInstance(context).addTask(bootDownloadRunnable, isfirst);
        } else {
            Log.d(TAG, "huanads downLoadBootAD bootDownloadInfo is null");
        }
    }

    /**
     * 复制存在的文件
     *
     * @param oldPath
     * @param newPath
     * @param ad_pid
     * @param needCreateFilePath
     */
    private void copyBootAD(String oldPath, String newPath, String ad_pid, String needCreateFilePath,
                            boolean isfirst, String cookieKey) {
        CopyFileRunnable copyFileRunnable = new CopyFileRunnable(context, BootDownloadManager.mHandler,
                oldPath, newPath, needCreateFilePath, cookieKey);
        BootDownloadManager.getInstance(context).setAD_Pid(ad_pid);
        BootDownloadManager.getInstance(context).addTask(copyFileRunnable, isfirst);
    }

    /**
     * 广告曝光
     *
     * @param exposuerUrl
     * @param key
     */
    public void adsExposure(String exposuerUrl, final String key) {
        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "exposuer error because key is null");
            return;
        }
        Log.d(TAG, "&&&&&&&&&&&&Tthe exposuer url===" + exposuerUrl);
        AdsRequest request = new AdsRequest(Request.Method.GET, exposuerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.i(TAG, "\u66dd\u5149\u8bf7\u6c42\u6210\u529f->" + message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "\u66dd\u5149\u8bf7\u6c42\u9519\u8bef-->" + error.toString());
            }
        }, 1, context, key);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }

    /**
     * Same as adsExposure but sent as request kind 2, and both outcomes are logged at debug level.
     */
    public void adsErrorExposure(String exposuerUrl, final String key) {
        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "exposuer error because key is null");
            return;
        }
        AdsRequest request = new AdsRequest(Request.Method.GET, exposuerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String message) {
                Log.d(TAG, "\u66dd\u5149\u8bf7\u6c42\u6210\u529f->" + message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "\u66dd\u5149\u8bf7\u6c42\u9519\u8bef-->" + error.toString());
            }
        }, 2, context, key);
        request.setAdsHeaderListener(this);
        mRequestQueue.add(request);
    }

    public void cancelAll() {
        if (mRequestQueue != null) {
        }
    }

    @Override
    public void saveCookies(String key, String cookies) {
        if (!TextUtils.isEmpty(cookies)) {
            String[] strs = cookies.split("GMT");
            if (strs != null && strs.length > 0) {
                int strs_length = strs.length;
                for (int i = 0; i < strs_length; i++) {
                    matchKeyAndSave(key, strs[i]);
                }
            }
        }
    }

    /**
     * 匹配并保存首标记的各值
     */
    private void matchKeyAndSave(String key, String value) {
        value = value + "GMT";
        if (value.startsWith("cf")) {
            ShareConfig.getInstance(context).setAdCf(key, value);
        } else if (value.startsWith("sdf")) {
            ShareConfig.getInstance(context).setAdSdf(key, value);
        } else if (value.startsWith("puv")) {
            ShareConfig.getInstance(context).setAdPuv(key, value);
        } else if (value.startsWith("suv")) {
            ShareConfig.getInstance(context).setAdSuv(key, value);
        } else if (value.startsWith("cduv")) {
            ShareConfig.getInstance(context).setAdCduv(key, value);
        } else if (value.startsWith("cuv")) {
            ShareConfig.getInstance(context).setAdCuv(key, value);
        } else if (value.startsWith("mzid")) {
            ShareConfig.getInstance(context).setAdMzid(key, value);
        }
    }

    @Override
    public String getCookies(String key) {
        return combineCookie(key);
    }

    /**
     * 组合首标记
     */
    @SuppressWarnings("static-access")
    private String combineCookie(String key) {
        // Concatenates the seven fields in a fixed order, cf, sdf, puv, suv, cduv, cuv then mzid,
        // adding no separators between them.
        StringBuilder builder = new StringBuilder();
        builder.append(ShareConfig.getInstance(context).getAdCf(key))
                .append(ShareConfig.getInstance(context).getAdSdf(key))
                .append(ShareConfig.getInstance(context).getAdPuv(key))
                .append(ShareConfig.getInstance(context).getAdSuv(key))
                .append(ShareConfig.getInstance(context).getAdCduv(key))
                .append(ShareConfig.getInstance(context).getAdCuv(key))
                .append(ShareConfig.getInstance(context).getAdMzid(key));
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        StringBuilder stb = new StringBuilder();
        stb.append(webViewUA);
        stb.append(ua);
        Log.d(TAG, "userAgent : " + stb.toString());
        return stb.toString();
    }

    /**
     * Builds a new ImageLoader and BitmapCache on every call; with a null imageView nothing is
     * requested.
     */
    public void loadImg(String url, final ImageView imageView, final IAdContentLoad loader) {
        ImageLoader imageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
        if (imageView != null) {
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley can call onResponse immediately with a null bitmap while the image is
                    // still loading, so the view and loader are updated only once a real bitmap
                    // arrives.
                    if (response.getBitmap() != null) {
                        imageView.setImageBitmap(response.getBitmap());
                        if (loader != null) loader.loadSuccess();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loader != null) loader.loadFailed();
                }
            };
            imageLoader.get(url, listener);
        }
    }
}
