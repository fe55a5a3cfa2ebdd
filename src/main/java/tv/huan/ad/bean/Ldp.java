/*
 * Plain bean whose string fields all stay null until set, so a reader has to check the ones its
 * ldpType needs.
 */
package tv.huan.ad.bean;

/**
 * Landing page of a click: ldpType "D" (open the app or its store page), "P" (browser), "B"
 * (full-screen image), "M" (full-screen video). The parsers rename the JSON keys "package" and
 * "class" to "package1" and "class1".
 */
public class Ldp {
    private String ldpType;
    private String url;
    /**
     * Named package1 because package is a Java keyword and cannot be a field name.
     */
    private String package1;
    /**
     * Named class1 for the same reason: class is a keyword.
     */
    private String class1;
    private String activity;
    private String appid;

    public String getLdpType() {
        return ldpType;
    }

    public void setLdpType(String ldpType) {
        this.ldpType = ldpType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackage1() {
        return package1;
    }

    public void setPackage1(String package1) {
        this.package1 = package1;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
