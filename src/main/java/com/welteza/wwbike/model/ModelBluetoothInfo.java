/*
 * Holds what is needed to reach a bike's lock: the bike and lock numbers, MAC address, protocol
 * and two password fields, all kept as text.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * A bike's lock, from car/getBluetooth. Gson fills the fields from the server's JSON by name.
 */
public class ModelBluetoothInfo implements Serializable {
    private String bikeNumber;
    /**
     * A string flag, not a boolean, so compare it as text.
     */
    private String hasBluetooth;
    private String protocol;
    private String lockNumber;
    /**
     * Kept as sent. BluetoothAdapter.getRemoteDevice accepts only upper-case, colon-separated
     * addresses.
     */
    private String bluetoothMac;
    /**
     * Two separate password fields are parsed; keep them apart when reading one.
     */
    private String bluetoothPassWord;
    private String bluetoothOpenPwd;

    public String getBikeNumber() {
        return bikeNumber;
    }

    public void setBikeNumber(String bikeNumber) {
        this.bikeNumber = bikeNumber;
    }

    public String getHasBluetooth() {
        return hasBluetooth;
    }

    public void setHasBluetooth(String hasBluetooth) {
        this.hasBluetooth = hasBluetooth;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(String lockNumber) {
        this.lockNumber = lockNumber;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public String getBluetoothPassWord() {
        return bluetoothPassWord;
    }

    public void setBluetoothPassWord(String bluetoothPassWord) {
        this.bluetoothPassWord = bluetoothPassWord;
    }

    public String getBluetoothOpenPwd() {
        return bluetoothOpenPwd;
    }

    public void setBluetoothOpenPwd(String bluetoothOpenPwd) {
        this.bluetoothOpenPwd = bluetoothOpenPwd;
    }
}
