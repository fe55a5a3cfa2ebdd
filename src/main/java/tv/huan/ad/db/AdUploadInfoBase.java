/*
 * Holds only the ad_upload URI, parsed once; the private constructor prevents instances.
 */
package tv.huan.ad.db;

import android.net.Uri;

import tv.huan.ad.bean.Constants;

/**
 * Content URI of the table ad_upload, as BaseDbEx matches it.
 */
public final class AdUploadInfoBase {
    public static final Uri CONTENT_URI = Uri.parse("content://" + Constants.AUTHORITY + "/ad_upload");

    private AdUploadInfoBase() {
    }
}
