package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * A point of a ride's route. Gson fills the fields from the server's JSON by name.
 */
public class ModelLatLng implements Serializable {
    private double latitude;
    private double longitude;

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
}
