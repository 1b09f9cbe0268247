package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * The server's system config, from common/systemconfig. Gson fills the fields from the server's JSON by name.
 */
public class SystemConfigModel implements Serializable {
    private String hotline;
    private int logStatus;
    private int nearUnlock;

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public int getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(int logStatus) {
        this.logStatus = logStatus;
    }

    public int getNearUnlock() {
        return nearUnlock;
    }

    public void setNearUnlock(int nearUnlock) {
        this.nearUnlock = nearUnlock;
    }
}
