/*
 * Summarizes an ended ride for payment: the order id, car number, charge, duration and distance,
 * all as text.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * An ended ride's order, from car/closeLock and car/notPaymentOrder. Gson fills the fields from the server's JSON by name.
 */
public class ModelLockInfo implements Serializable {
    /**
     * DialogCustomLockWaitingActivity passes an instance to OrderPayActivity as the "model" extra,
     * so the class must stay Serializable.
     */
    private String id;
    private String carNumber;
    /**
     * Money, time and distance are kept as text exactly as sent; no unit conversion happens here.
     */
    private String money;
    private String time;
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
