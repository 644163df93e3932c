/* Part of the small replacement of the AMap search SDK; see core.Places. The address of a place. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final Places.Place place;

    RegeocodeAddress(Places.Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.province + (place.province.equals(place.city) ? "" : place.city) + place.district
                + place.township + place.address;
    }

    public String getCountry() {
        return "中国";
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getAdCode() {
        return place.adcode;
    }

    public String getTownship() {
        return place.township;
    }

    public String getBuilding() {
        return place.building;
    }

    /**
     * These are empty in this stub, unlike the SDK, which fills the neighborhood, roads, nearby
     * places and business areas from the service.
     */
    public String getNeighborhood() {
        return "";
    }

    public List<Object> getRoads() {
        return new ArrayList<>();
    }

    public List<Object> getPois() {
        return new ArrayList<>();
    }

    public List<Object> getBusinessAreas() {
        return new ArrayList<>();
    }
}
