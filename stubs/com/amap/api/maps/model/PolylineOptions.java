/* Part of the stand-in for the AMap 3D map SDK; see AMap. How a line is to be drawn. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public enum LineCapType {
        LineCapRound(3);

        private final int typeValue;

        LineCapType(int typeValue) {
            this.typeValue = typeValue;
        }

        public int getTypeValue() {
            return typeValue;
        }
    }

    public enum LineJoinType {
        LineJoinRound
    }

    List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xFF000000;
    boolean dottedLine;
    int dottedLineType;
    BitmapDescriptor customTexture;
    boolean useGradient;
    float transparency = 1f;

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions setPoints(List<LatLng> newPoints) {
        points = new ArrayList<>(newPoints);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions setDottedLineType(int dottedLineType) {
        this.dottedLineType = dottedLineType;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    /**
     * The join type is ignored in this stub, while the SDK's options keep it for drawing; only the
     * round join is offered.
     */
    public PolylineOptions lineJoinType(LineJoinType type) {
        return this;
    }

    /**
     * The cap type is also ignored here, unlike the SDK; only the round cap is offered.
     */
    public PolylineOptions lineCapType(LineCapType type) {
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    public PolylineOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
