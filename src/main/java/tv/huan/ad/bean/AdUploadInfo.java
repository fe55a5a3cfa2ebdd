/*
 * Plain bean for the saved-exposure rows. AdDBManager saves them one at a time or as a list, and
 * reads or clears them all at once. Its pvtpm uses the same semicolon-joined form as AdBootInfo.
 */
package tv.huan.ad.bean;

/**
 * One row of the table ad_upload: boot ad exposures kept to be sent later.
 */
public class AdUploadInfo {
    private String pvm;
    private String pvtpm;
    private String ad_title;
    private String ad_cookie;

    public String getPvm() {
        return pvm;
    }

    public void setPvm(String pvm) {
        this.pvm = pvm;
    }

    public String getPvtpm() {
        return pvtpm;
    }

    public void setPvtpm(String pvtpm) {
        this.pvtpm = pvtpm;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_cookie() {
        return ad_cookie;
    }

    public void setAd_cookie(String ad_cookie) {
        this.ad_cookie = ad_cookie;
    }
}
