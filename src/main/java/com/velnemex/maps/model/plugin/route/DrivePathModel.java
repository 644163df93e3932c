/*
 * Mirrors the AMap search SDK's DrivePath as a plain model: driving steps, strategy, restriction,
 * toll figures and traffic-light count, with distance, duration and polyline held by PathModel.
 * copy builds a model from an SDK path and turns each DriveStep and LatLonPoint into its model
 * through DriveStepModel and LatLonPointModel. from runs the same conversions backwards into a new
 * DrivePath. Both directions build fresh lists, so the result shares no list with its source.
 */
package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.ArrayList;
import java.util.List;

public class DrivePathModel extends PathModel {
	private List<DriveStepModel> steps;
	private String strategy;
	private int restriction;
	private float tollDistance;
	private int totalTrafficlights;
	private float tolls;

	/**
	 * The last three arguments go to PathModel, and the rest are stored here.
	 */
	public DrivePathModel(List<DriveStepModel> steps, String strategy, int restriction, float tollDistance,
			int totalTrafficlights, float tolls,float distance,long duration,List<LatLonPointModel> polyline) {
		super(distance, duration, polyline);
		this.steps = steps;
		this.strategy = strategy;
		this.restriction = restriction;
		this.tollDistance = tollDistance;
		this.totalTrafficlights = totalTrafficlights;
		this.tolls = tolls;
	}

	/**
	 * @return the steps
	 */
	public List<DriveStepModel> getSteps() {
		return steps;
	}

	/**
	 * @param steps
	 *            the steps to set
	 */
	public void setSteps(List<DriveStepModel> steps) {
		this.steps = steps;
	}

	/**
	 * @return the strategy
	 */
	public String getStrategy() {
		return strategy;
	}

	/**
	 * @param strategy
	 *            the strategy to set
	 */
	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	/**
	 * @return the restriction
	 */
	public int getRestriction() {
		return restriction;
	}

	/**
	 * @param restriction
	 *            the restriction to set
	 */
	public void setRestriction(int restriction) {
		this.restriction = restriction;
	}

	/**
	 * @return the tollDistance
	 */
	public float getTollDistance() {
		return tollDistance;
	}

	/**
	 * @param tollDistance
	 *            the tollDistance to set
	 */
	public void setTollDistance(float tollDistance) {
		this.tollDistance = tollDistance;
	}

	/**
	 * @return the totalTrafficlights
	 */
	public int getTotalTrafficlights() {
		return totalTrafficlights;
	}

	/**
	 * @param totalTrafficlights
	 *            the totalTrafficlights to set
	 */
	public void setTotalTrafficlights(int totalTrafficlights) {
		this.totalTrafficlights = totalTrafficlights;
	}

	/**
	 * @return the tolls
	 */
	public float getTolls() {
		return tolls;
	}

	/**
	 * @param tolls
	 *            the tolls to set
	 */
	public void setTolls(float tolls) {
		this.tolls = tolls;
	}

	/**
	 * path.getSteps() and path.getPolyline() are iterated directly, so either one being null
	 * throws NullPointerException. Order is kept: a path with 3 steps and 40 points yields lists
	 * of 3 and 40 models in the same order.
	 */
	public static DrivePathModel copy(DrivePath path) {
		List<DriveStepModel> list = new ArrayList<DriveStepModel>();
		for (DriveStep step : path.getSteps()) {
			list.add(DriveStepModel.copy(step));
		}
		List<LatLonPointModel> polyline=new ArrayList<LatLonPointModel>();
		for (LatLonPoint p:path.getPolyline() ){
			polyline.add(LatLonPointModel.copy(p));
		}
		return new DrivePathModel(list, path.getStrategy(), path.getRestriction(), 
				path.getTollDistance(), path.getTotalTrafficlights(), path.getTolls(),path.getDistance(),path.getDuration(),polyline);
	}

	/**
	 * The scalar fields are set first, and then steps and polyline are rebuilt element by element.
	 * model.getSteps() and model.getPolyline() must be non-null, or the for-each throws partway
	 * through.
	 */
	public static DrivePath from(DrivePathModel model){
		DrivePath path= new DrivePath();
		path.setRestriction(model.getRestriction());
		path.setStrategy(model.getStrategy());
		path.setTolls(model.getTolls());
		path.setTollDistance(model.getTollDistance());
		path.setTotalTrafficlights(model.getTotalTrafficlights());
		path.setDistance(model.getDistance());
		path.setDuration(model.getDuration());
		List<DriveStep> steps=new ArrayList<DriveStep>();
		for (DriveStepModel step: model.getSteps()){
			steps.add(DriveStepModel.from(step));
		}
		path.setSteps(steps);
		List<LatLonPoint> polyline=new ArrayList<LatLonPoint>();
		for (LatLonPointModel p:model.getPolyline() ){
			polyline.add(LatLonPointModel.from(p));
		}
		path.setPolyline(polyline);
		return path;
	}
}
