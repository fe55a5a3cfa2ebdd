/*
 * Three callbacks for an ad request: success with the parsed Ad, a failed request, or an answer
 * that could not be parsed.
 */
package tv.huan.ad.net;

import tv.huan.ad.bean.Ad;

/**
 * Result of an ad request, for the SDK's own views.
 */
public interface AdsListener {
    void requestSuccess(Ad ad);

    void requestFail(String errorMsg);

    void parseJsonError(String errorMsg);
}
