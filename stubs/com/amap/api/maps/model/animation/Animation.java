/* Part of the stand-in for the AMap 3D map SDK; see AMap. A marker animation. */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

public abstract class Animation {
    private long duration = 250;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public float interpolate(float fraction) {
        return interpolator == null ? fraction : interpolator.getInterpolation(fraction);
    }

    public abstract LatLng getTarget();
}
