/* Part of the stand-in for the AMap 3D map SDK; see AMap. Which controls and gestures the map offers. */
package com.amap.api.maps;

/**
 * The setters only store flags for the getters and toString, whereas the SDK also shows or hides
 * the matching controls on the map.
 */
public class UiSettings {
    private boolean scaleControls = true;
    private boolean zoomControls = true;
    private boolean myLocationButton;
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
        rotateGestures = enabled;
        tiltGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    @Override
    public String toString() {
        return "scroll " + scrollGestures + ", zoom " + zoomGestures + ", rotate " + rotateGestures + ", tilt "
                + tiltGestures + ", zoomControls " + zoomControls + ", scaleControls " + scaleControls
                + ", myLocationButton " + myLocationButton;
    }
}
