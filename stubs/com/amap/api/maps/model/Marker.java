/*
 * Part of the stand-in for the AMap 3D map SDK; see AMap. A marker on the map; its info window is
 * the view that the map's InfoWindowAdapter gives for it.
 */
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final String id;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixelPosition;
    private float zIndex;
    private boolean visible;
    private View infoWindow;
    private Animation animation;

    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
        this.position = options.position;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return pixelPosition != null ? map.getProjection().fromScreenLocation(pixelPosition) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixelPosition = null;
    }

    /** Pins the marker to a screen pixel: it stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getRotateAngle() {
        return options.rotateAngle;
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter != null ? adapter.getInfoWindow(this) : null;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    /** The info window's view while it is shown, else null. */
    public View getInfoWindowView() {
        return infoWindow;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public void destroy() {
        remove();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the animation: each frame moves the marker from its place toward the target by the
     * interpolated share; a marker pinned to a pixel moves on the screen and stays pinned.
     */
    public void startAnimation() {
        if (animation == null) {
            return;
        }
        final Animation running = animation;
        final Point fromPixel = pixelPosition;
        final Point toPixel = fromPixel == null ? null : map.getProjection().toScreenLocation(running.getTarget());
        final LatLng from = getPosition();
        final LatLng to = running.getTarget();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(running.getDuration());
        animator.addUpdateListener(frame -> {
            float share = running.interpolate(frame.getAnimatedFraction());
            if (fromPixel != null) {
                pixelPosition = new Point(Math.round(fromPixel.x + (toPixel.x - fromPixel.x) * share),
                        Math.round(fromPixel.y + (toPixel.y - fromPixel.y) * share));
            } else {
                position = new LatLng(from.latitude + (to.latitude - from.latitude) * share,
                        from.longitude + (to.longitude - from.longitude) * share);
            }
        });
        animator.start();
    }
}
