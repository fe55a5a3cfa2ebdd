/*
 * Plain bean for one material, filled by the parsers through setters. Its field names follow the
 * answer's keys, so they keep the short and snake_case forms. All object fields stay null until
 * set.
 */
package tv.huan.ad.bean;

import java.util.List;

/**
 * One material of an ad: its source and type ("I" image, "V" video, "A" sound), md5, display time
 * in seconds, exposure and click tracking URLs, and its landing page.
 */
public class Content {
    private String src;
    private String type;
    private String md5;
    private String pvm;
    /**
     * A list of Pvtpm objects here, while a stored boot row keeps its exposure URLs as one
     * semicolon-joined string.
     */
    private List<Pvtpm> pvtpm;
    /**
     * A primitive, so an absent value reads as 0 seconds rather than null.
     */
    private int show_time;
    /**
     * Unlike pvtpm, both click tracking fields are single strings, not lists.
     */
    private String clickm;
    private String clicktpm;
    /**
     * Null until set; a material without a landing page has none to read.
     */
    private Ldp ldp;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPvm() {
        return pvm;
    }

    public void setPvm(String pvm) {
        this.pvm = pvm;
    }

    public List<Pvtpm> getPvtpm() {
        return pvtpm;
    }

    public void setPvtpm(List<Pvtpm> pvtpm) {
        this.pvtpm = pvtpm;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public String getClickm() {
        return clickm;
    }

    public void setClickm(String clickm) {
        this.clickm = clickm;
    }

    public String getClicktpm() {
        return clicktpm;
    }

    public void setClicktpm(String clicktpm) {
        this.clicktpm = clicktpm;
    }

    public Ldp getLdp() {
        return ldp;
    }

    public void setLdp(Ldp ldp) {
        this.ldp = ldp;
    }
}
