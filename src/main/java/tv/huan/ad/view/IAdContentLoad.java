/*
 * Two callbacks without arguments; neither reports a cause or the image.
 */
package tv.huan.ad.view;

/**
 * Result of loading an ad image into its view.
 */
public interface IAdContentLoad {
    void loadSuccess();

    void loadFailed();
}
