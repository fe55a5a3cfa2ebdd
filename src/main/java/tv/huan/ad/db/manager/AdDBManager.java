/*
 * Three groups of methods, one per table: boot ad rows as a list, singly or by file name; saved
 * exposures singly or in bulk; and failed exposure URLs. Error rows come back as ContentValues
 * rather than a bean.
 */
package tv.huan.ad.db.manager;

import android.content.ContentValues;

import java.util.List;

import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.AdUploadInfo;

/**
 * The ad SDK's store: boot ad rows, exposures kept for later and exposures that failed.
 */
public interface AdDBManager {
    List<AdBootInfo> getListBootAdInfo();

    boolean removeAllBootAdInfo();

    boolean saveListBootAdInfo(List<AdBootInfo> info);

    boolean saveBootAdInfo(AdBootInfo info);

    AdBootInfo getBootAdInfo(String fileName);

    boolean removeBootAdInfoByfileName(String fileName);

    boolean removeBootAdInfo(AdBootInfo info);

    List<AdUploadInfo> getListAdUploadInfo();

    boolean removeAllAdUploadInfo();

    boolean saveAdUploadInfo(AdUploadInfo info);

    boolean saveListAdUploadInfo(List<AdUploadInfo> info);

    List<ContentValues> getListAdUploadErrorInfo();

    /**
     * A failed URL is saved together with a key but is removed by the URL alone.
     */
    boolean saveAdUploadErrorInfo(String url, String key);

    boolean removeAdUploadErrorInfo(String url);
}
