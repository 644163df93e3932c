/* Part of the stand-in for the AMap 3D map SDK; see AMap. An area on the map. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final AMap map;
    private final String id;
    private final List<LatLng> points;
    private final int fillColor;

    public Polygon(AMap map, String id, PolygonOptions options) {
        this.map = map;
        this.id = id;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
    }

    public String getId() {
        return id;
    }

    /** Even-odd ray casting over the vertices in the latitude/longitude plane. */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    @Override
    public String toString() {
        return String.format("%s %d points, fill #%08X", id, points.size(), fillColor);
    }
}
