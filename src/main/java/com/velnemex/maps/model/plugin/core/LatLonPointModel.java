package com.velnemex.maps.model.plugin.core;

import com.amap.api.services.core.LatLonPoint;

/**
 * Mirror of LatLonPoint.
 */
public class LatLonPointModel {
	private double latitude;
	private double longitude;

	public LatLonPointModel(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * point must be non-null.
	 */
	public static LatLonPointModel copy(LatLonPoint point) {
		return new LatLonPointModel(point.getLatitude(), point.getLongitude());
	}

	/**
	 * model must be non-null.
	 */
	public static LatLonPoint from(LatLonPointModel model) {
		return new LatLonPoint(model.getLatitude(), model.getLongitude());
	}
}
