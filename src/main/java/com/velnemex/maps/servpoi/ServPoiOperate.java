/*
 * Declares the operations a service-POI controller offers: drawing and clearing markers, handling
 * taps, and reading back the current selection as a coordinate.
 */
package com.velnemex.maps.servpoi;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.velnemex.maps.model.ServPoi;

import java.util.List;

public interface ServPoiOperate {
    void onMarkerClick(Marker marker);

    void onMarkerViewClick();

    boolean isValidate();

    void setValidate(boolean isValidate);

    LatLng getValidateLatLng();

    LatLng match(LatLng latLng);

    void drawServPois(List<ServPoi> servPoiList);

    void showMarkers();

    void clear();

    void onDestroy();
}
