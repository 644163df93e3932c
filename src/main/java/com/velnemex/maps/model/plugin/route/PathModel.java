package com.velnemex.maps.model.plugin.route;

import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.List;

/**
 * Distance, duration and polyline shared by the path mirrors.
 */
public class PathModel {
	private float distance;
	private long duration;
	private List<LatLonPointModel> polyline;

	public PathModel(float distance, long duration, List<LatLonPointModel> polyline) {
		this.distance = distance;
		this.duration = duration;
		this.polyline = polyline;
	}

	/**
	 * @return the distance
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @return the polyline
	 */
	public List<LatLonPointModel> getPolyline() {
		return polyline;
	}
}
