/* Part of the small replacement of the AMap search SDK; see core.Places. Forward geocoding, not offered here. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
