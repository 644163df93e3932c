package com.velnemex.maps.model;

/**
 * A place under the center marker, from a POI search or from Flutter's JSON. The hint is the
 * card's second line and comes only from Flutter.
 */
public class MyPoiItem {
    private String title;
    private String address;
    private double latitude;
    private double longitude;
    private int distance;
    private String poiId;
    private String typeCode;
    private String snippet;
    private String provinceName;
    private String cityName;
    private String adName;
    private String hint;

    public MyPoiItem(String title, String address, double latitude, double longitude, int distance, String poiId,
                     String typeCode, String snippet, String provinceName, String cityName, String adName) {
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.poiId = poiId;
        this.typeCode = typeCode;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getHint() {
        return hint;
    }
}
