/*
 * The same load callbacks as ViewListener, plus onTimeFinish for when the display time ends.
 */
package tv.huan.ad.view;

/**
 * Load events of an AdCornerView, and the end of its display time.
 */
public interface CornerADListener {
    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailure();

    void onTimeFinish();
}
