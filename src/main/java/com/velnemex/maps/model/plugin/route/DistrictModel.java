package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.route.District;

public class DistrictModel {
	private String districtAdcode;
    private String districtName;
    
    public DistrictModel(String districtAdcode,String districtName) {
		this.districtAdcode = districtAdcode;
		this.districtName = districtName;
	}

    /**
	 * @return the districtAdcode
	 */
	public String getDistrictAdcode() {
		return districtAdcode;
	}

	/**
	 * @param districtAdcode the districtAdcode to set
	 */
	public void setDistrictAdcode(String districtAdcode) {
		this.districtAdcode = districtAdcode;
	}

	/**
	 * @return the districtName
	 */
	public String getDistrictName() {
		return districtName;
	}

	/**
	 * @param districtName the districtName to set
	 */
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	
	/**
	 * district must be non-null. Only the adcode and the name are carried over.
	 */
	public static DistrictModel copy(District district){
		return new DistrictModel(district.getDistrictAdcode(),district.getDistrictName());
	}
	
	/**
	 * model must be non-null. Together with copy, this round-trips the adcode and the name.
	 */
	public static District from(DistrictModel model){
		District district= new District();
		district.setDistrictAdcode(model.getDistrictAdcode());
		district.setDistrictName(model.getDistrictName());
		return district;
	}
}
