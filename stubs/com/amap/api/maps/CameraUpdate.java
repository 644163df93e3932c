/* Part of the stand-in for the AMap 3D map SDK; see AMap. A camera change, worked out against the map it is applied to. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<AMap, CameraPosition> change;

    CameraUpdate(Function<AMap, CameraPosition> change) {
        this.change = change;
    }
}
