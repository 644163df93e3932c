/* Part of the small replacement of the AMap search SDK; see Places. A place found by a search. */
package com.amap.api.services.core;

public class PoiItem {
    private final Places.Place place;
    private final int distance;

    PoiItem(Places.Place place, int distance) {
        this.place = place;
        this.distance = distance;
    }

    public String getPoiId() {
        return place.id;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getTypeCode() {
        return place.type;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lon);
    }

    /** Metres from the search centre; -1 without one. */
    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return place.name;
    }
}
