/*
 * A one-field bean holding the URL string, null until set.
 */
package tv.huan.ad.bean;

/**
 * One third-party exposure URL of a material.
 */
public class Pvtpm {
    private String pvtpm;

    public String getPvtpm() {
        return pvtpm;
    }

    public void setPvtpm(String pvtpm) {
        this.pvtpm = pvtpm;
    }
}
