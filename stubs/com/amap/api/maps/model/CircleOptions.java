/* Part of the stand-in for the AMap 3D map SDK; see AMap. Where a circle is to be drawn. */
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }
}
