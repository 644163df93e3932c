package com.velnemex.maps.model;

/**
 * A car on the map, as Flutter sends it: icon bytes, the icon's size in dp and its rotation.
 */
public class CarPosition {
    private double latitude;
    private double longitude;
    private byte[] icon;
    private int iconWidth;
    private int iconHeight;
    private float rotateAngle;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public byte[] getIcon() {
        return icon;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }
}
