package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * A GK lock's session key, from common/encrypt. Gson fills the fields from the server's JSON by name.
 */
public class EncryptModel implements Serializable {
    private String index;
    private String aes;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAes() {
        return aes;
    }

    public void setAes(String aes) {
        this.aes = aes;
    }
}
