/*
 * Converts a route search city, with its district list, to and from a plain mirror, copying the
 * three name and code strings as they are and converting each district through DistrictModel.
 */
package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.route.District;
import com.amap.api.services.route.RouteSearchCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirror of RouteSearchCity, with its districts as DistrictModel.
 */
public class RouteSearchCityModel {
	private String searchCityName;
	private String searchCitycode;
	private String searchCityAdCode;
	private List<DistrictModel> districts;

	public RouteSearchCityModel(String searchCityName, String searchCitycode, String searchCityAdCode,
			List<DistrictModel> districts) {
		this.searchCityName = searchCityName;
		this.searchCitycode = searchCitycode;
		this.searchCityAdCode = searchCityAdCode;
		this.districts = districts;
	}

	/**
	 * city and its district list must be non-null.
	 */
	public static RouteSearchCityModel copy(RouteSearchCity city) {
		// A new list each time, so the mirror does not share the city's list; its order follows
		// the source list.
		List<DistrictModel> districts = new ArrayList<DistrictModel>();
		for (District district : city.getDistricts()) {
			districts.add(DistrictModel.copy(district));
		}
		return new RouteSearchCityModel(city.getSearchCityName(), city.getSearchCitycode(), city.getSearchCityAdCode(),
				districts);
	}

	/**
	 * model and its district list must be non-null.
	 */
	public static RouteSearchCity from(RouteSearchCityModel model) {
		RouteSearchCity city = new RouteSearchCity();
		city.setSearchCityName(model.searchCityName);
		city.setSearchCitycode(model.searchCitycode);
		city.setSearchCityAdCode(model.searchCityAdCode);
		// Districts are converted back one by one in list order; an empty list gives the city an
		// empty list.
		List<District> districts = new ArrayList<District>();
		for (DistrictModel district : model.districts) {
			districts.add(DistrictModel.from(district));
		}
		city.setDistricts(districts);
		return city;
	}
}
