/* Part of the stand-in for the AMap 3D map SDK; see AMap. A circle on the map, radius in metres. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * The setters only store values for toString, whereas the SDK redraws the circle on the map when
 * they change.
 */
public final class Circle {
    private final AMap map;
    private final String id;
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Circle(AMap map, String id, CircleOptions options) {
        this.map = map;
        this.id = id;
        center = options.center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    @Override
    public String toString() {
        return String.format("%s at %.6f,%.6f radius %.1f m, fill #%08X, stroke #%08X width %.1f", id, center.latitude,
                center.longitude, radius, fillColor, strokeColor, strokeWidth);
    }
}
