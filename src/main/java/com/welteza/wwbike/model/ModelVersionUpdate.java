/*
 * Describes the newest app version from common/version: an int version number, the download url, a
 * force flag, a force version string and the release notes. Ints left out of the reply stay 0, and
 * strings stay null.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * The newest app version, from common/version. Gson fills the fields from the server's JSON by name.
 */
public class ModelVersionUpdate implements Serializable {
    private int no;
    private String url;
    private int isforce;
    private String forceNo;
    private String content;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public String getForceNo() {
        return forceNo;
    }

    public void setForceNo(String forceNo) {
        this.forceNo = forceNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
