/*
 * Draws a pulsing pair of filled circles around a map location that repeats until torn down. The
 * public startAnimation hides the two overlay views on the UI thread, calls onDestroy to drop any
 * earlier pulse, then adds two circles and starts an endless 1500 ms animator whose update
 * callback resizes and recolours both circles on each frame. The animator and the two circles are
 * the shared state; onDestroy cancels or removes them and resets the fields to null, so repeated
 * calls replace the pulse rather than stacking new circles on top of old ones.
 */
package com.velnemex.maps.pair;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.velnemex.maps.NativeView;

public class PairController {
    private final Context context;
    private final NativeView mNativeView;
    private final AMap mAmap;
    private View mMarkView;
    private View mLocationView;

    private ValueAnimator alphaAnim = null;
    private Circle innerCircle = null;
    private Circle outerCircle = null;

    public PairController(Context context,
                          NativeView nativeView,
                          TextureMapView mapView,
                          View markView,
                          View locationView) {
        this.context = context;
        this.mNativeView = nativeView;
        this.mAmap = mapView.getMap();
        this.mMarkView = markView;
        this.mLocationView = locationView;
    }

    public void startAnimation(final LatLng location,
                               byte[] icon,
                               final String timeText) {
        // View.post queues the visibility change on the UI thread, so this method carries on at
        // once and does not wait for the views to hide.
        this.mNativeView.mapView.post(new Runnable() {
            @Override
            public void run() {
                mMarkView.setVisibility(View.GONE);
                mLocationView.setVisibility(View.GONE);
            }
        });
        // Removing the earlier circles and cancelling the earlier animator first means each call
        // leaves exactly one pulse on the map.
        onDestroy();
        startAnimation(location);
    }

    private void startAnimation(final LatLng location) {
        // Both circles start with default options; their radius, colour and stroke are set on each
        // animation frame.
        innerCircle = mAmap.addCircle(new CircleOptions().center(location));
        outerCircle = mAmap.addCircle(new CircleOptions().center(location));
        final int fillColor = Color.rgb(51, 204, 145);
        // Each 1500 ms cycle runs value from 0 to 1, then starts again at 0.
        alphaAnim = ValueAnimator.ofFloat(0f, 1f);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                innerCircle.setCenter(location);
                // Grows from 0 to 300 over a cycle, for example 150 at value 0.5.
                innerCircle.setRadius(300f * value);
                final int red = Color.red(fillColor);
                final int green = Color.green(fillColor);
                final int blue = Color.blue(fillColor);
                // Alpha fades from 150 down to 0 as the circle grows, for example 75 at value 0.5,
                // so the larger ring vanishes at the end of each cycle.
                final int iFillColor = Color.argb((int) (150f * (1f - value)), red, green, blue);
                innerCircle.setFillColor(iFillColor);
                innerCircle.setStrokeWidth(0);
                outerCircle.setCenter(location);
                // Grows only to a third of the other circle's radius and keeps a steady alpha of
                // 150, so it reads as a solid core inside the fading ring.
                outerCircle.setRadius(100f * value);
                final int oFillColor = Color.argb(150, red, green, blue);
                outerCircle.setFillColor(oFillColor);
                outerCircle.setStrokeWidth(0);
            }
        });
        alphaAnim.setDuration(1500);
        // Runs until onDestroy cancels it.
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.start();
    }

    /**
     * Each try block sets the fields to null even when cancel or remove throws, so later calls
     * still start from empty state; null checks let it run when nothing has been started.
     */
    public void onDestroy() {
        try {
            if (null != alphaAnim) {
                alphaAnim.cancel();
            }
            alphaAnim = null;
        } catch (Exception e) {
            alphaAnim = null;
        }
        try {
            if (null != innerCircle) {
                innerCircle.remove();
            }
            innerCircle = null;
            if (null != outerCircle) {
                outerCircle.remove();
            }
            outerCircle = null;
        } catch (Exception e) {
            innerCircle = null;
            outerCircle = null;
        }
    }
}
