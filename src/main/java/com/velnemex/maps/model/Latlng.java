package com.velnemex.maps.model;

/**
 * A point of a line, as Flutter sends it in JSON.
 */
public class Latlng {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
