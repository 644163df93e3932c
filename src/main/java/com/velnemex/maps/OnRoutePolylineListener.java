/*
 * Callback interface that hands a route's coordinate list to its receiver.
 */
package com.velnemex.maps;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface OnRoutePolylineListener {

    public void onSuccess(List<LatLng> latLngList);

}
