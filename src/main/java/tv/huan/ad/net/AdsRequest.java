/*
 * Adds headers and exposure records to a Volley StringRequest sent to the ad server. Volley calls
 * getHeaders before sending, parseNetworkResponse once the answer arrives, and then
 * deliverResponse or deliverError. getHeaders and parseNetworkResponse share cookies through the
 * AdsHeaderListener under this request's key. The two deliver methods keep the AdDBManagerImpl
 * table of failed exposures, matched by the request URL. The header listener must be set before
 * the request is queued; without it, no User-Agent or Cookie is sent and cookies in the answer are
 * dropped.
 */
package tv.huan.ad.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tv.huan.ad.db.manager.AdDBManagerImpl;

/**
 * A request to the ad server. It sends the user agent and the cookies kept for its key, and keeps
 * the cookies of the answer. Type 0 is an ad request, 1 an exposure (kept in ad_upload_error when
 * it fails), 2 the resend of a kept exposure (removed from ad_upload_error when it succeeds).
 */
public class AdsRequest extends StringRequest {
    /**
     * Chooses the exposure record kept on delivery: 0 keeps none, 1 saves one on failure, and 2
     * removes one on success.
     */
    private final int type;
    private final Context context;
    /**
     * Cookie key used both to read the cookies sent with this request and to store the ones that
     * come back.
     */
    private final String key;
    private AdsHeaderListener headerListener;

    public AdsRequest(int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener, int type, Context context, String key) {
        super(method, url, listener, errorListener);
        this.type = type;
        this.context = context;
        this.key = key;
        // Caching is off, so every ad request and exposure goes to the server and each answer's
        // Set-Cookie is seen.
        setShouldCache(false);
    }

    public void setAdsHeaderListener(AdsHeaderListener listener) {
        this.headerListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (headerListener != null) {
            headers.put("User-Agent", headerListener.getUserAgent());
            String cookies = headerListener.getCookies(key);
            // An empty cookie string adds no Cookie header rather than an empty one.
            if (!TextUtils.isEmpty(cookies)) {
                headers.put("Cookie", cookies);
            }
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Volley's header map gives one Set-Cookie value. It is stored under the same key that
        // getHeaders reads, so the next request with this key sends it back.
        String cookies = response.headers == null ? null : response.headers.get("Set-Cookie");
        if (headerListener != null && !TextUtils.isEmpty(cookies)) {
            headerListener.saveCookies(key, cookies);
        }
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A resend (type 2) removes the stored row with the same URL, so a resend must use the
        // exact URL that was saved.
        if (type == 2) {
            AdDBManagerImpl.getInstance(context).removeAdUploadErrorInfo(getUrl());
        }
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A failed exposure (type 1) is stored with its URL and cookie key, which is what a later
        // type 2 resend needs.
        if (type == 1) {
            AdDBManagerImpl.getInstance(context).saveAdUploadErrorInfo(getUrl(), key);
        }
        super.deliverError(error);
    }
}
