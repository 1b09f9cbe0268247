package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * A wallet log line, from user/walletLog. Gson fills the fields from the server's JSON by name.
 */
public class ModelBalanceDetail implements Serializable {
    private String title;
    private String money;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
