/* Part of the stand-in for the AMap 3D map SDK; see AMap. A weather particle layer on the map. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class ParticleOverlay {
    private final AMap map;
    private final String particles;

    public ParticleOverlay(AMap map, ParticleOverlayOptions options) {
        this.map = map;
        particles = options.particles;
    }

    public void destroy() {
        map.removeOverlay(this);
    }

    @Override
    public String toString() {
        return particles;
    }
}
