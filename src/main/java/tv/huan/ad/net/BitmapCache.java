/*
 * Keeps decoded ad bitmaps in one process-wide LRU map keyed by URL, so Volley's ImageLoader can
 * reuse an image it has already decoded.
 */
package tv.huan.ad.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the ad images, shared by every ImageLoader that HuanAdsManager makes.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    /**
     * The 8 MiB limit is counted in bytes through sizeOf. For example, a 1280×720 ARGB_8888 bitmap
     * takes 3,686,400 bytes, so two fit and a third evicts the least recently used one.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return CACHE.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        CACHE.put(url, bitmap);
    }
}
