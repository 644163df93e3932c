/*
 * Part of the stand-in for the AMap 3D map SDK; see AMap. Web Mercator between coordinates and view
 * pixels: the camera target sits at the map's centre anchor, and a world of 256 dp tiles doubles
 * with each zoom level. Tilt and bearing are not drawn, so they don't enter the projection.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    static final double TILE_SIZE = 256.0;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    float density() {
        return map.density();
    }

    double scale() {
        return TILE_SIZE * density() * Math.pow(2, map.getCameraPosition().zoom);
    }

    public Point toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale();
        return new Point((int) Math.round(map.anchorX() + (worldX(point.longitude) - worldX(camera.target.longitude)) * scale),
                (int) Math.round(map.anchorY() + (worldY(point.latitude) - worldY(camera.target.latitude)) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale();
        return new LatLng(latitude(worldY(camera.target.latitude) + (point.y - map.anchorY()) / scale),
                longitude(worldX(camera.target.longitude) + (point.x - map.anchorX()) / scale));
    }
}
