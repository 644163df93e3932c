/* Part of the stand-in for the AMap 3D map SDK; see AMap. A line on the map, as its options were when added. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's polyline can change its points, width and colour after it is added; this stub keeps
 * them fixed from its options.
 */
public final class Polyline {
    private final AMap map;
    private final String id;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean dottedLine;
    private final boolean textured;
    private final float transparency;

    public Polyline(AMap map, String id, PolylineOptions options) {
        this.map = map;
        this.id = id;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        dottedLine = options.dottedLine;
        textured = options.customTexture != null;
        transparency = options.transparency;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    @Override
    public String toString() {
        return String.format("%s %d points, width %.0f, color #%08X%s%s, transparency %.2f", id, points.size(), width,
                color, dottedLine ? ", dotted" : "", textured ? ", textured" : "", transparency);
    }
}
