/*
 * Two outcomes: a style and URL on success, or the exception that caused the failure.
 */
package tv.huan.ad.net;

import tv.huan.ad.bean.AdContentStyle;

/**
 * Result of an ad request for a host that shows the ad itself: the media kind and its URL.
 */
public interface AdsCallBack {
    void requestSuccess(AdContentStyle style, String url);

    void requestFail(Exception e);
}
