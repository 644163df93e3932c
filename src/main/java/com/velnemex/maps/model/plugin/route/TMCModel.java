package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.TMC;
import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirror of TMC, the traffic on a stretch of a step.
 */
public class TMCModel {
	private int distance;
	private String status;
	private List<LatLonPointModel> polyline;

	public TMCModel(int distance, String status, List<LatLonPointModel> polyline) {
		this.distance = distance;
		this.status = status;
		this.polyline = polyline;
	}

	/**
	 * tmc and its polyline must be non-null.
	 */
	public static TMCModel copy(TMC tmc) {
		List<LatLonPointModel> polyline = new ArrayList<LatLonPointModel>();
		for (LatLonPoint p : tmc.getPolyline()) {
			polyline.add(LatLonPointModel.copy(p));
		}
		return new TMCModel(tmc.getDistance(), tmc.getStatus(), polyline);
	}

	/**
	 * model and its polyline must be non-null.
	 */
	public static TMC from(TMCModel model) {
		TMC tmc = new TMC();
		tmc.setDistance(model.distance);
		tmc.setStatus(model.status);
		List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
		for (LatLonPointModel p : model.polyline) {
			polyline.add(LatLonPointModel.from(p));
		}
		tmc.setPolyline(polyline);
		return tmc;
	}
}
