/*
 * Carries one geocoded place: address parts, POI name, address and location, a city id and an
 * open-service flag, plus a recommendation flag and a LatLng coordinate. Gson's @SerializedName
 * annotations map the snake_case JSON keys onto the camelCase fields. The two constructors let
 * code build instances directly. The class has getters only and no setters.
 */
package com.velnemex.maps.model;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class ServPoi {
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("citycode")
    private String citycode;
    @SerializedName("district")
    private String district;
    @SerializedName("adcode")
    private String adcode;
    @SerializedName("poi_location")
    private String poiLocation;
    @SerializedName("poi_name")
    private String poiName;
    @SerializedName("poi_address")
    private String poiAddress;

    @SerializedName("city_id")
    private String cityId;

    @SerializedName("open_service")
    private boolean openService;

    /**
     * It has no annotation, so Gson uses the field name itself as the JSON key.
     */
    private boolean isRecommend;

    /**
     * An AMap LatLng held apart from the string poiLocation; nothing in this class links the two.
     */
    private LatLng coordinate;

    /**
     * Sets only the recommendation flag. Every string and the coordinate stay null, and
     * openService stays false.
     */
    public ServPoi(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public ServPoi(String formattedAddress, String province, String city, String citycode, String district, String adcode, String poiLocation, String poiName, String poiAddress, String cityId, boolean openService, boolean isRecommend, LatLng coordinate) {
        this.formattedAddress = formattedAddress;
        this.province = province;
        this.city = city;
        this.citycode = citycode;
        this.district = district;
        this.adcode = adcode;
        this.poiLocation = poiLocation;
        this.poiName = poiName;
        this.poiAddress = poiAddress;
        this.cityId = cityId;
        this.openService = openService;
        this.isRecommend = isRecommend;
        this.coordinate = coordinate;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public String getCityId() {
        return cityId;
    }

    public boolean isOpenService() {
        return openService;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
