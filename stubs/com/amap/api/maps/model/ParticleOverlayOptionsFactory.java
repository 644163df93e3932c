/* Part of the stand-in for the AMap 3D map SDK; see AMap. The SDK's preset weather particle layers. */
package com.amap.api.maps.model;

import java.util.Collections;
import java.util.List;

public class ParticleOverlayOptionsFactory {
    public static final int PARTICLE_TYPE_SUNNY = 0;
    public static final int PARTICLE_TYPE_RAIN = 1;
    public static final int PARTICLE_TYPE_SNOWY = 2;
    public static final int PARTICLE_TYPE_HAZE = 3;

    private static final String[] NAMES = {"sunny", "rain", "snowy", "haze"};

    public static List<ParticleOverlayOptions> defaultOptions(int type) {
        return Collections.singletonList(new ParticleOverlayOptions(NAMES[type]));
    }
}
