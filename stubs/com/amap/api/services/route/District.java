/* Part of the small replacement of the AMap search SDK; see core.Places. A district a route passes. */
package com.amap.api.services.route;

public class District {
    private String districtAdcode;
    private String districtName;

    public String getDistrictAdcode() {
        return districtAdcode;
    }

    public void setDistrictAdcode(String districtAdcode) {
        this.districtAdcode = districtAdcode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
