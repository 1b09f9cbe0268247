/*
 * Holds one bike's position, number, type and billing text as parsed from JSON, plus the map
 * marker the screen draws for it. Parsing fills every field except the marker.
 */
package com.welteza.wwbike.model;

import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

/**
 * A bike near the map centre, from car/car. Gson fills the fields from the server's JSON by name.
 */
public class ModelBikeInfo implements Serializable {
    private String id;
    private String number;
    private String type;
    /**
     * Coordinates stay 0.0 when the JSON leaves them out.
     */
    private double latitude;
    private double longitude;
    /**
     * Billing amount and time are kept as the text that was sent, not parsed as numbers.
     */
    private String billingMoney;
    private String billingTime;
    /**
     * These flags are strings, so compare them as text, not as booleans.
     */
    private String hasGPRS;
    private String isRedEnvelope;
    private String bikeAddress;
    /**
     * transient keeps the marker out of both Java serialization and Gson parsing. It is null after
     * either one and must be set by code.
     */
    private transient Marker marker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBillingMoney() {
        return billingMoney;
    }

    public void setBillingMoney(String billingMoney) {
        this.billingMoney = billingMoney;
    }

    public String getBillingTime() {
        return billingTime;
    }

    public void setBillingTime(String billingTime) {
        this.billingTime = billingTime;
    }

    public String getHasGPRS() {
        return hasGPRS;
    }

    public void setHasGPRS(String hasGPRS) {
        this.hasGPRS = hasGPRS;
    }

    public String getIsRedEnvelope() {
        return isRedEnvelope;
    }

    public void setIsRedEnvelope(String isRedEnvelope) {
        this.isRedEnvelope = isRedEnvelope;
    }

    public String getBikeAddress() {
        return bikeAddress;
    }

    public void setBikeAddress(String bikeAddress) {
        this.bikeAddress = bikeAddress;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
