/*
 * Helpers that turn a map LatLng into a search LatLonPoint and apply custom style data to an AMap.
 */
package com.velnemex.maps.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

    /**
     * Copies latitude, then longitude, into the search point type.
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Turns the custom style on with the given style files; without style data the map keeps its
     * style.
     */
    public static void setCustomMap(Context context, AMap aMap, byte[] styleData, byte[] styleExtraData) {
        // Only null style data skips the call; null extra data is still passed on, and the context
        // is not used.
        if (styleData == null) {
            return;
        }
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setEnable(true);
        customMapStyleOptions.setStyleData(styleData);
        customMapStyleOptions.setStyleExtraData(styleExtraData);
        aMap.setCustomMapStyle(customMapStyleOptions);
    }
}
