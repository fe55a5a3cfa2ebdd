/*
 * Holds one boot-ad download job: the source URL, the type letter that picks a storage subfolder,
 * the placement id and the MD5 of the online file. BootDownloadRunnable reads it to open the
 * connection and to build the local path from placement id, type and name.
 */
package tv.huan.ad.boot.download;

public class BootDownloadInfo {
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * 下载文件名称
     */
    private String name;
    /**
     * 下载任务的类型 I V A others
     */
    private String downloadtype;
    /**
     * 广告所在的广告位ID
     */
    private String ad_pid = "huan_ad";
    // 在线url的MD5
    private String ad_md5;

    public String getAd_md5() {
        return ad_md5;
    }

    public void setAd_md5(String ad_md5) {
        this.ad_md5 = ad_md5;
    }

    public String getAd_pid() {
        return ad_pid;
    }

    public void setAd_pid(String ad_pid) {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The name is rebuilt on every call from the MD5 and the URL text after its last dot, so a
     * value given to setName is replaced; e.g. MD5 "ab12" and URL ".../boot.mp4" give "ab12.mp4".
     */
    public String getName() {
        setName(ad_md5 + "." + downloadUrl.substring(downloadUrl.lastIndexOf('.') + 1));
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadtype() {
        return downloadtype;
    }

    public void setDownloadtype(String downloadtype) {
        this.downloadtype = downloadtype;
    }

    @Override
    public String toString() {
        return "BootDownloadInfo [downloadUrl=" + downloadUrl + ", name="
                + name + ", downloadtype=" + downloadtype + ", ad_pid="
                + ad_pid + ", ad_md5=" + ad_md5 + "]";
    }

}
