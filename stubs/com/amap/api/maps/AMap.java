/*
 * Plain stand-in for the AMap 3D map SDK, whose engine is a native renderer that can't run here.
 * It draws nothing. It keeps the map's state (camera, overlays, layers, settings), moves the camera
 * at once or animated over the main looper's clock with the SDK's callbacks (onCameraChange on
 * each step, then onCameraChangeFinish and the CancelableCallback; a newer move cancels a running
 * one), reports the map loaded after the view's first layout followed by a first camera stop, and
 * projects with Web Mercator (Projection). The simulate* members are the device's and the user's
 * input, for the host.
 */
package com.amap.api.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.ParticleOverlay;
import com.amap.api.maps.model.ParticleOverlayOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    static final float MAX_TILT = 60f;
    private static final long DEFAULT_DURATION = 250;
    /** Where a map opens without a camera: Beijing, as the SDK does. */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final TextureMapView view;
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private int nextId = 1;
    private CameraPosition camera;
    private Point anchor;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;
    private ValueAnimator cameraAnimator;
    private CancelableCallback cameraCallback;

    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private boolean loadOfflineData = true;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private CustomMapStyleOptions customMapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnPOIClickListener poiClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    AMap(TextureMapView view, CameraPosition initial) {
        this.view = view;
        camera = position(initial != null ? initial.target : null, initial != null ? initial.zoom : 10f);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    CameraPosition position(LatLng target, float zoom) {
        float tilt = camera != null ? camera.tilt : 0f;
        float bearing = camera != null ? camera.bearing : 0f;
        return new CameraPosition(target != null ? target : DEFAULT_TARGET, clampZoom(zoom), tilt, bearing);
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    int anchorX() {
        return anchor != null ? anchor.x : view.getWidth() / 2;
    }

    int anchorY() {
        return anchor != null ? anchor.y : view.getHeight() / 2;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * AMapUtils.EARTH_RADIUS
                / projection.scale());
    }

    public void setPointToCenter(int x, int y) {
        anchor = new Point(x, y);
    }

    public void moveCamera(CameraUpdate update) {
        cancelCameraAnimation();
        step(update.change.apply(this));
        finishCameraMove();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_DURATION, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_DURATION, callback);
    }

    public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        cancelCameraAnimation();
        final CameraPosition from = camera;
        final CameraPosition to = update.change.apply(this);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(1, duration));
        animator.addUpdateListener(frame -> step(between(from, to, frame.getAnimatedFraction())));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || cameraAnimator != animator) {
                    return;
                }
                cameraAnimator = null;
                cameraCallback = null;
                step(to);
                finishCameraMove();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        cameraAnimator = animator;
        cameraCallback = callback;
        animator.start();
    }

    private static CameraPosition between(CameraPosition from, CameraPosition to, float f) {
        double x = Projection.worldX(from.target.longitude)
                + (Projection.worldX(to.target.longitude) - Projection.worldX(from.target.longitude)) * f;
        double y = Projection.worldY(from.target.latitude)
                + (Projection.worldY(to.target.latitude) - Projection.worldY(from.target.latitude)) * f;
        return new CameraPosition(new LatLng(Projection.latitude(y), Projection.longitude(x)),
                from.zoom + (to.zoom - from.zoom) * f, from.tilt + (to.tilt - from.tilt) * f,
                from.bearing + (to.bearing - from.bearing) * f);
    }

    private void cancelCameraAnimation() {
        ValueAnimator animator = cameraAnimator;
        CancelableCallback callback = cameraCallback;
        cameraAnimator = null;
        cameraCallback = null;
        if (animator != null) {
            animator.cancel();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void step(CameraPosition position) {
        camera = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
        }
    }

    private void finishCameraMove() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    // ---- overlays ----

    private <T> T add(T overlay) {
        overlays.add(overlay);
        return overlay;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, "Marker" + nextId++, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, "Polyline" + nextId++, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, "Polygon" + nextId++, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, "Circle" + nextId++, options));
    }

    public ParticleOverlay addParticleOverlay(ParticleOverlayOptions options) {
        return add(new ParticleOverlay(this, options));
    }

    /** Called by an overlay's remove() or destroy(). */
    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
    }

    /** The overlays of one kind, in the order they were added. */
    public <T> List<T> getOverlays(Class<T> kind) {
        // Not an AMap call of the SDK; it lets the host and tests find the overlays the plugin
        // added.
        List<T> found = new ArrayList<>();
        for (Object overlay : overlays) {
            if (kind.isInstance(overlay)) {
                found.add(kind.cast(overlay));
            }
        }
        return found;
    }

    // ---- layers and settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored and printed by describe; no traffic layer is drawn, unlike the SDK, which
        // shows live traffic when this is on.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public CustomMapStyleOptions getCustomMapStyle() {
        return customMapStyle;
    }

    public void setLoadOfflineData(boolean enabled) {
        // Only stored and printed by describe; no offline map data is loaded, unlike the SDK,
        // which reads downloaded offline map packages when this is on.
        loadOfflineData = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Draws the map view (only its land colour here) into a bitmap of its size, on the main looper. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.post(() -> {
            // The bitmap has the view's size and holds only what the view itself draws, with no
            // map tiles, unlike the SDK, whose screenshot holds the rendered map.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    // ---- lifecycle, from the map view ----

    void onViewLaidOut() {
        if (loaded || destroyed) {
            return;
        }
        loaded = true;
        view.post(() -> {
            if (destroyed) {
                return;
            }
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
            finishCameraMove();
        });
    }

    void setPaused(boolean paused) {
        // Only recorded for describe: camera animations, listeners and simulate* input keep
        // working while paused, unlike the SDK's map, which stops rendering on pause.
        this.paused = paused;
    }

    void destroy() {
        cancelCameraAnimation();
        overlays.clear();
        destroyed = true;
    }

    // ---- input from the device and the user, for the host ----

    /** A location fix: reported while the my-location layer is on. */
    public void simulateLocation(Location location) {
        // The simulate* members have no counterpart in the SDK's AMap, where fixes come from its
        // location layer and clicks from touches on the rendered map.
        if (!myLocationEnabled || destroyed) {
            return;
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    /** A drag by (dx, dy) pixels and a pinch by dZoom levels, over 300 ms; ignored while gestures are off. */
    public void simulateGesture(int dx, int dy, float dZoom) {
        if (!uiSettings.isScrollGesturesEnabled() || (dZoom != 0 && !uiSettings.isZoomGesturesEnabled())) {
            return;
        }
        LatLng target = projection.fromScreenLocation(new Point(anchorX() - dx, anchorY() - dy));
        animateCamera(CameraUpdateFactory.newLatLngZoom(target, camera.zoom + dZoom), 300, null);
    }

    public void simulateClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public void simulateTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    public void simulatePoiClick(Poi poi) {
        if (poiClickListener != null) {
            poiClickListener.onPOIClick(poi);
        }
    }

    public void simulateMarkerClick(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** The map's state, a line each, for the host's dump. */
    public String describe() {
        // Not an AMap call of the SDK; its text is for the host's dump and has no fixed format in
        // the library.
        StringBuilder text = new StringBuilder();
        text.append(String.format("camera %.6f,%.6f zoom %.2f tilt %.1f bearing %.1f, centre anchor %d,%d%n",
                camera.target.latitude, camera.target.longitude, camera.zoom, camera.tilt, camera.bearing, anchorX(),
                anchorY()));
        text.append("loaded ").append(loaded).append(paused ? ", paused" : "").append(destroyed ? ", destroyed" : "")
                .append(", traffic ").append(trafficEnabled).append(", offline data ").append(loadOfflineData)
                .append(", my location ").append(myLocationEnabled).append(" (").append(myLocationStyle).append(")\n");
        text.append("gestures: ").append(uiSettings).append('\n');
        text.append("custom style: ").append(customMapStyle == null ? "none" : customMapStyle).append('\n');
        int index = 0;
        for (Marker marker : getOverlays(Marker.class)) {
            LatLng position = marker.getPosition();
            text.append(String.format("marker #%d %s at %s icon %s z %.0f rotate %.0f%s%s%n", index++, marker.getId(),
                    position == null ? "none" : String.format("%.6f,%.6f", position.latitude, position.longitude),
                    marker.getIcon(), marker.getZIndex(), marker.getRotateAngle(), marker.isVisible() ? "" : " hidden",
                    marker.isInfoWindowShown() ? " info-window" : ""));
        }
        for (Object overlay : overlays) {
            if (!(overlay instanceof Marker)) {
                text.append(overlay.getClass().getSimpleName().toLowerCase()).append(' ').append(overlay).append('\n');
            }
        }
        return text.toString();
    }
}
