/*
 * Keeps the particle overlays from the latest render in one process-wide instance. Each call to
 * render first destroys and forgets whatever the previous call added. A null or none type stops
 * after that clearing. Any other type picks a factory particle type and adds one overlay per
 * default option set, recording each one so the next render can remove it.
 */
package com.velnemex.maps.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.ParticleOverlay;
import com.amap.api.maps.model.ParticleOverlayOptions;
import com.amap.api.maps.model.ParticleOverlayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the weather as the map's particle layers. Each render replaces the layers of the last one;
 * none or null only clears them.
 */
public class WeatherRender {

    private static final WeatherRender INSTANCE = new WeatherRender();

    /**
     * This list is not tied to any one AMap, so a render on one map destroys the overlays the
     * previous render added to another map.
     */
    private final List<ParticleOverlay> overlays = new ArrayList<>();

    public static WeatherRender getInstance() {
        return INSTANCE;
    }

    public void render(AMap aMap, WeatherType type) {
        for (ParticleOverlay overlay : overlays) {
            overlay.destroy();
        }
        overlays.clear();
        if (type == null || type == WeatherType.none) {
            return;
        }
        int particleType;
        switch (type) {
            case sun:
                particleType = ParticleOverlayOptionsFactory.PARTICLE_TYPE_SUNNY;
                break;
            case snow:
                particleType = ParticleOverlayOptionsFactory.PARTICLE_TYPE_SNOWY;
                break;
            case haze:
                particleType = ParticleOverlayOptionsFactory.PARTICLE_TYPE_HAZE;
                break;
            default:
                particleType = ParticleOverlayOptionsFactory.PARTICLE_TYPE_RAIN;
                break;
        }
        for (ParticleOverlayOptions options : ParticleOverlayOptionsFactory.defaultOptions(particleType)) {
            overlays.add(aMap.addParticleOverlay(options));
        }
    }
}
