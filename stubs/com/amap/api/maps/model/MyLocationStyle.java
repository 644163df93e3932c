/* Part of the stand-in for the AMap 3D map SDK; see AMap. How the my-location layer is drawn. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor myLocationIcon;
    private int strokeColor = 0xFF3C80F0;
    private int radiusFillColor = 0x403C80F0;
    /**
     * The SDK's class also returns the icon and type through getters; this stub uses them only in
     * toString.
     */
    private int myLocationType = 1;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    @Override
    public String toString() {
        return String.format("icon %s, stroke #%08X, fill #%08X, type %d", myLocationIcon, strokeColor, radiusFillColor,
                myLocationType);
    }
}
