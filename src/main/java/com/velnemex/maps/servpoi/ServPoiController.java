/*
 * Manages service-POI markers on an AMap map and reports marker-view taps to Flutter over a
 * MethodChannel. drawServPois replaces every marker pair, keyed by label marker id in list order,
 * and showMarkers then shows the labels whose screen rectangles do not overlap. onMarkerClick
 * centres the camera on a tapped label and, when the move ends, turns the tapped POI into its
 * dot-only marker while giving any other POI that was showing a dot its label back. mIsValidate
 * and mServMarker hold the selection read by getValidateLatLng, and match can also point
 * mServMarker at the nearest POI within 10 m.
 */
package com.velnemex.maps.servpoi;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.velnemex.maps.NativeView;
import com.velnemex.maps.model.ServPoi;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServPoiController implements ServPoiOperate {
    private static final String CLASS_NAME = "ServPoiController";

    private final Context context;
    private final NativeView mNativeView;
    private final AMap mAmap;
    private final MethodChannel mMethodChannel;
    /**
     * Keyed by label marker id; insertion order follows the list passed to drawServPois, and
     * showMarkers relies on that order.
     */
    private final Map<String, ServMarker> markers = new LinkedHashMap<>();
    private final Gson mGson = new Gson();
    private ServMarker mServMarker;
    /**
     * Set by drawServPois and cleared by onDestroy; marker taps are ignored while it is false.
     */
    private boolean isServPoi;
    private boolean mIsValidate;

    public ServPoiController(Context context,
                             NativeView nativeView,
                             TextureMapView mapView,
                             MethodChannel channel) {
        this.context = context;
        mNativeView = nativeView;
        mAmap = mapView.getMap();
        mMethodChannel = channel;
    }

    @Override
    public void onMarkerClick(Marker marker) {
        final String markerId = marker.getId();
        // Only label marker ids are keys, so taps on dot-only markers or other markers fall
        // through.
        if (isServPoi && markers.containsKey(markerId)) {
            mIsValidate = true;
            mServMarker = markers.get(markerId);
            // Captured so that the finish callback acts on the tapped POI even if mServMarker
            // changes during the 200 ms camera move.
            final ServMarker selected = mServMarker;
            final CameraUpdate moveCamera = CameraUpdateFactory.newLatLng(
                    mServMarker.getServPoi().getCoordinate()
            );
            final AMap.CancelableCallback callback = new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    for (Iterator<Map.Entry<String, ServMarker>> iterator = markers.entrySet().iterator(); iterator.hasNext(); ) {
                        final ServMarker servMarker = iterator.next().getValue();
                        // A POI whose dot is showing was the earlier selection and gets its label
                        // back, whether or not that label overlaps others.
                        if (servMarker.getPointMarker().isVisible()) {
                            servMarker.showTitleMarker(true);
                        }
                    }
                    selected.showPointMarker(true);
                }

                @Override
                public void onCancel() {
                    // A cancelled camera move drops the selection flag, so getValidateLatLng
                    // returns null.
                    mIsValidate = false;
                }
            };
            mAmap.animateCamera(moveCamera, 200, callback);
        }
    }

    @Override
    public void onMarkerViewClick() {
        // Sends a JSON-serialised ServPoi built with true; no result callback is passed.
        mMethodChannel.invokeMethod(
                "onMarkerViewClick",
                mGson.toJson(new ServPoi(true))
        );
    }

    @Override
    public boolean isValidate() {
        return mIsValidate;
    }

    @Override
    public void setValidate(boolean isValidate) {
        this.mIsValidate = isValidate;
    }

    @Override
    public LatLng getValidateLatLng() {
        LatLng latLng = null;
        // Null unless a selection exists and it is still marked valid.
        if (mIsValidate && mServMarker != null) {
            latLng = mServMarker.getServPoi().getCoordinate();
        }
        return latLng;
    }

    @Override
    public LatLng match(final LatLng latLng) {
        LatLng result = null;
        if (markers.size() > 0) {
            List<Map.Entry<String, ServMarker>> entries = new ArrayList<>(markers.entrySet());
            // Sorts a copy by straight-line distance from latLng, in metres, nearest first.
            Collections.sort(
                    entries,
                    new Comparator<Map.Entry<String, ServMarker>>() {
                        @Override
                        public int compare(Map.Entry<String, ServMarker> o1, Map.Entry<String, ServMarker> o2) {
                            final float f1 = AMapUtils.calculateLineDistance(
                                    latLng,
                                    o1.getValue().getServPoi().getCoordinate()
                            );
                            final float f2 = AMapUtils.calculateLineDistance(
                                    latLng,
                                    o2.getValue().getServPoi().getCoordinate()
                            );
                            return Float.compare(f1, f2);
                        }
                    }
            );
            final Map.Entry<String, ServMarker> entry = entries.get(0);
            final float distance = AMapUtils.calculateLineDistance(
                    latLng,
                    entry.getValue().getServPoi().getCoordinate()
            );
            // Only a POI within 10 m counts as a match; for example, 8.5 m selects it, while 12 m
            // returns null and leaves mServMarker unchanged.
            if (distance <= 10) {
                mServMarker = entry.getValue();
                result = mServMarker.getServPoi().getCoordinate();
            }
        }
        return result;
    }

    @Override
    public void drawServPois(List<ServPoi> servPoiList) {
        isServPoi = true;
        // Clears any POI click listener on the map, then removes the previous markers before new
        // ones are added.
        mAmap.setOnPOIClickListener(null);
        clear();
        for (ServPoi servPoi : servPoiList) {
            final ServMarker servMarker = ServMarker.create(
                    context,
                    mAmap,
                    (ViewGroup) mNativeView.getView(),
                    servPoi
            );
            markers.put(servMarker.getTitleMarker().getId(), servMarker);
        }
        showMarkers();
    }

    @Override
    public void showMarkers() {
        if (markers.size() == 0) {
            return;
        }
        List<Map.Entry<String, ServMarker>> entries;
        entries = new ArrayList<>(markers.entrySet());
        // A single label is shown without any overlap check.
        if (entries.size() == 1) {
            entries.get(0).getValue().showTitleMarker(true);
        } else {
            entries.get(0).getValue().showTitleMarker(true);
            // The first label is always shown; each later label is checked against every other
            // label, earlier or later, shown or not.
            entries = entries.subList(1, entries.size());
            final List<Map.Entry<String, ServMarker>> source = new ArrayList<>(markers.entrySet());
            for (Map.Entry<String, ServMarker> entry : entries) {
                final ServMarker target = entry.getValue();
                boolean isIntersect = false;
                for (Map.Entry<String, ServMarker> entry0 : source) {
                    // The identity test skips comparing a label with itself; both lists hold the
                    // entries of the same map.
                    if (entry != entry0) {
                        if (Rect.intersects(target.getTitleRect(), entry0.getValue().getTitleRect())) {
                            isIntersect = true;
                            break;
                        }
                    }
                }
                // An overlapping label is hidden, and since showTitleMarker also hides the dot,
                // that POI shows nothing at all.
                target.showTitleMarker(!isIntersect);
            }
        }
    }

    @Override
    public void clear() {
        // The selection is dropped because its markers are about to be removed.
        mServMarker = null;
        for (ServMarker servMarker : markers.values()) {
            servMarker.getTitleMarker().remove();
            servMarker.getPointMarker().remove();
        }
        markers.clear();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes onMarkerClick ignore taps until drawServPois runs again.
        isServPoi = false;
        clear();
    }
}
