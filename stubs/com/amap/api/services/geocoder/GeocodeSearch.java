/*
 * Part of the small replacement of the AMap search SDK; see core.Places. Reverse geocoding gives
 * the address of the nearest place within the query's radius, or no address (code 1000) when none
 * is that near; a query without a point gets error 1901.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.ServiceSettings;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        if (query == null || query.getPoint() == null) {
            Places.deliver(() -> target.onRegeocodeSearched(null, Places.INVALID_PARAMETER));
            return;
        }
        Places.Place place = Places.nearest(query.getPoint(), query.getRadius());
        RegeocodeResult result = new RegeocodeResult(query, place == null ? null : new RegeocodeAddress(place));
        Places.deliver(() -> target.onRegeocodeSearched(result, Places.OK));
    }
}
