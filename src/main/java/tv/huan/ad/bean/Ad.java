/*
 * Plain bean holding the ad's id and the list of its Content materials, both null until set.
 */
package tv.huan.ad.bean;

import java.util.List;

/**
 * The "ad" object of the ad server's answer: the ad's id and its materials.
 */
public class Ad {
    private String pid;
    private List<Content> content;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }
}
