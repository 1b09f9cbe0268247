/*
 * Describes the ride still running: the car and its lock, the lock password, whether Bluetooth is
 * used, the elapsed time and distance, and the route points.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ride in progress, from car/isChargingOrder. Gson fills the fields from the server's JSON by name.
 */
public class ModelBillingOrder implements Serializable {
    private String carId;
    private String carNumber;
    private String lockNumber;
    private String lockPassword;
    /**
     * Stays 0 when the JSON leaves it out, so a 0 cannot be told apart from a missing value.
     */
    private int useBluetooth;
    /**
     * time and distance are ints and likewise default to 0.
     */
    private int time;
    private int distance;
    /**
     * Null when the JSON has no route array.
     */
    private List<ModelLatLng> latLngs;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getLockNumber() {
        return lockNumber;
    }

    public void setLockNumber(String lockNumber) {
        this.lockNumber = lockNumber;
    }

    public String getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    public int getUseBluetooth() {
        return useBluetooth;
    }

    public void setUseBluetooth(int useBluetooth) {
        this.useBluetooth = useBluetooth;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<ModelLatLng> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(List<ModelLatLng> latLngs) {
        this.latLngs = latLngs;
    }
}
