/*
 * Holds the reply to an unlock request for one bike: a record id, the lock's password and number,
 * whether Bluetooth is used, the start time and a remark, all kept as strings. OkHttpUtil maps the
 * path car/unlock to this class, so Gson builds an instance from the reply's data object. Being
 * Serializable, it can be passed in an Intent or Bundle.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * The unlocked bike, from car/unLock. Gson fills the fields from the server's JSON by name.
 */
public class ModelUnlock implements Serializable {
    private String id;
    private String lockPassword;
    private String useBluetooth;
    private String startTime;
    private String remark;
    private String lockNumber;

    public ModelUnlock() {
    }

    /**
     * Sets all six fields at once, for building an instance without Gson; the no-argument
     * constructor above leaves every field null until the setters or Gson fill it.
     */
    public ModelUnlock(String id, String lockPassword, String useBluetooth, String startTime, String remark, String lockNumber) {
        this.id = id;
        this.lockPassword = lockPassword;
        this.useBluetooth = useBluetooth;
        this.startTime = startTime;
        this.remark = remark;
        this.lockNumber = lockNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    public String getUseBluetooth() {
        return useBluetooth;
    }

    public void setUseBluetooth(String useBluetooth) {
        this.useBluetooth = useBluetooth;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(String lockNumber) {
        this.lockNumber = lockNumber;
    }
}
