/* Part of the stand-in for the AMap 3D map SDK; see AMap. Moves a marker toward a target. */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    public LatLng getTarget() {
        return target;
    }
}
