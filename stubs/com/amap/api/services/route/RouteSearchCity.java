/* Part of the small replacement of the AMap search SDK; see core.Places. A city a route step passes. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchCity {
    private String searchCityName;
    private String searchCitycode;
    private String searchCityAdCode;
    private List<District> districts = new ArrayList<>();

    public String getSearchCityName() {
        return searchCityName;
    }

    public void setSearchCityName(String searchCityName) {
        this.searchCityName = searchCityName;
    }

    public String getSearchCitycode() {
        return searchCitycode;
    }

    public void setSearchCitycode(String searchCitycode) {
        this.searchCitycode = searchCitycode;
    }

    public String getSearchCityAdCode() {
        return searchCityAdCode;
    }

    public void setSearchCityAdCode(String searchCityAdCode) {
        this.searchCityAdCode = searchCityAdCode;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }
}
