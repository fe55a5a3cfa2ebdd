/*
 * Builds the URI once from the shared authority; the private constructor stops instances.
 */
package tv.huan.ad.db;

import android.net.Uri;

import tv.huan.ad.bean.Constants;

/**
 * Content URI of the table ad_boot, as BaseDbEx matches it.
 */
public final class AdBootInfoBase {
    /**
     * The path segment is boot_ad, in the reverse order of the table name ad_boot.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + Constants.AUTHORITY + "/boot_ad");

    private AdBootInfoBase() {
    }
}
