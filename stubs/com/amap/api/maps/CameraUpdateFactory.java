/*
 * Part of the stand-in for the AMap 3D map SDK; see AMap. newLatLngBoundsRect picks the largest
 * zoom at which the bounds fit the view less the padding, and puts their centre in the middle of
 * that padded area.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> map.position(target, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> map.position(target, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> map.position(map.getCameraPosition().target, zoom));
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(now.target, now.zoom, Math.max(0f, Math.min(AMap.MAX_TILT, tilt)), now.bearing);
        });
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(now.target, now.zoom, now.tilt, ((bearing % 360f) + 360f) % 360f);
        });
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(map -> {
            Projection projection = map.getProjection();
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double spaceX = Math.max(1, map.viewWidth() - left - right);
            double spaceY = Math.max(1, map.viewHeight() - top - bottom);
            double tile = Projection.TILE_SIZE * projection.density();
            double fitX = east > west ? Math.log(spaceX / ((east - west) * tile)) / Math.log(2) : AMap.MAX_ZOOM;
            double fitY = south > north ? Math.log(spaceY / ((south - north) * tile)) / Math.log(2) : AMap.MAX_ZOOM;
            float zoom = AMap.clampZoom((float) Math.min(fitX, fitY));
            double scale = tile * Math.pow(2, zoom);
            double centreX = (west + east) / 2 + (map.anchorX() - (left + map.viewWidth() - right) / 2.0) / scale;
            double centreY = (north + south) / 2 + (map.anchorY() - (top + map.viewHeight() - bottom) / 2.0) / scale;
            return map.position(new LatLng(Projection.latitude(centreY), Projection.longitude(centreX)), zoom);
        });
    }
}
