/* Part of the stand-in for the AMap 3D map SDK; see AMap. A weather particle layer's settings. */
package com.amap.api.maps.model;

public class ParticleOverlayOptions {
    final String particles;

    ParticleOverlayOptions(String particles) {
        this.particles = particles;
    }
}
