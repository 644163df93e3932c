/*
 * Holds one step of a driving route as a plain object, mirroring the AMap DriveStep: action texts,
 * distance, duration, instruction, orientation, road, toll figures, and three lists for polyline
 * points, route-search city entries and TMC entries. copy turns a DriveStep into this model and
 * converts every list element through LatLonPointModel, RouteSearchCityModel and TMCModel. from
 * goes the other way and builds a new DriveStep with new lists. The class only moves values and
 * never computes or checks a field.
 */
package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearchCity;
import com.amap.api.services.route.TMC;
import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.ArrayList;
import java.util.List;

public class DriveStepModel {

	private String action;
	private String assistantAction;
	private float distance;
	/**
	 * A float here, while the path-level duration passes through a long in PathModel.
	 */
	private float duration;
	private String instruction;
	private String orientation;
	/**
	 * Holds model points, not SDK LatLonPoint objects; copy and from convert each one.
	 */
	private List<LatLonPointModel> polyline;
	private String road;
	private List<RouteSearchCityModel> routeSearchCityList;
	/**
	 * Named tMCs to match its accessors gettMCs and settMCs; from copies the list into
	 * DriveStep.setTMCs.
	 */
	private List<TMCModel> tMCs;
	private float tollDistance;
	private String tollRoad;
	private float tolls;
	
	public DriveStepModel(String action, String assistantAction,
			float distance, float duration, String instruction,
			String orientation, List<LatLonPointModel> polyline, String road,
			List<RouteSearchCityModel> routeSearchCityList, List<TMCModel> tMCs,
			float tollDistance, String tollRoad, float tolls) {
		// Calls Object's constructor, which has no effect beyond the implicit call.
		super();
		this.action = action;
		this.assistantAction = assistantAction;
		this.distance = distance;
		this.duration = duration;
		this.instruction = instruction;
		this.orientation = orientation;
		this.polyline = polyline;
		this.road = road;
		this.routeSearchCityList = routeSearchCityList;
		this.tMCs = tMCs;
		this.tollDistance = tollDistance;
		this.tollRoad = tollRoad;
		this.tolls = tolls;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the assistantAction
	 */
	public String getAssistantAction() {
		return assistantAction;
	}

	/**
	 * @param assistantAction
	 *            the assistantAction to set
	 */
	public void setAssistantAction(String assistantAction) {
		this.assistantAction = assistantAction;
	}

	/**
	 * @return the distance
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * @return the duration
	 */
	public float getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * @return the instruction
	 */
	public String getInstruction() {
		return instruction;
	}

	/**
	 * @param instruction
	 *            the instruction to set
	 */
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	/**
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the polyline
	 */
	public List<LatLonPointModel> getPolyline() {
		return polyline;
	}

	/**
	 * @param polyline
	 *            the polyline to set
	 */
	public void setPolyline(List<LatLonPointModel> polyline) {
		this.polyline = polyline;
	}

	/**
	 * @return the road
	 */
	public String getRoad() {
		return road;
	}

	/**
	 * @param road
	 *            the road to set
	 */
	public void setRoad(String road) {
		this.road = road;
	}

	/**
	 * @return the routeSearchCityList
	 */
	public List<RouteSearchCityModel> getRouteSearchCityList() {
		return routeSearchCityList;
	}

	/**
	 * @param routeSearchCityList
	 *            the routeSearchCityList to set
	 */
	public void setRouteSearchCityList(List<RouteSearchCityModel> routeSearchCityList) {
		this.routeSearchCityList = routeSearchCityList;
	}

	/**
	 * @return the tMCs
	 */
	public List<TMCModel> gettMCs() {
		return tMCs;
	}

	/**
	 * @param tMCs
	 *            the tMCs to set
	 */
	public void settMCs(List<TMCModel> tMCs) {
		this.tMCs = tMCs;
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
	 * @return the tollRoad
	 */
	public String getTollRoad() {
		return tollRoad;
	}

	/**
	 * @param tollRoad
	 *            the tollRoad to set
	 */
	public void setTollRoad(String tollRoad) {
		this.tollRoad = tollRoad;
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
	 * Each of the three SDK lists is read with for-each, so a null list throws
	 * NullPointerException and stops the whole copy, while empty lists give empty model lists.
	 * Order is kept: with 2 polyline points, 1 city and 3 TMC entries, the model holds lists of
	 * sizes 2, 1 and 3 in the same order.
	 */
	public static DriveStepModel copy(DriveStep step){
		List<LatLonPointModel> polyline=new ArrayList<LatLonPointModel>();
		for (LatLonPoint p:step.getPolyline() ){
			polyline.add(LatLonPointModel.copy(p));
		}
		List<RouteSearchCityModel> routeSearchCityList=new ArrayList<RouteSearchCityModel>();
		for (RouteSearchCity city:step.getRouteSearchCityList() ){
			routeSearchCityList.add(RouteSearchCityModel.copy(city));
		}
		List<TMCModel> tMCs=new ArrayList<TMCModel>();
		for (TMC tmc:step.getTMCs() ){
			tMCs.add(TMCModel.copy(tmc));
		}
		// The argument order must match the constructor exactly, because neighbours share types:
		// distance and duration are both float, and so are tollDistance and tolls. Swapping either
		// pair still compiles.
		return new DriveStepModel(step.getAction(), step.getAssistantAction(), step.getDistance(), step.getDuration(), step.getInstruction(), 
				step.getOrientation(), polyline, step.getRoad(), routeSearchCityList, tMCs, step.getTollDistance(), step.getTollRoad(), step.getTolls());
	}
	
	/**
	 * The scalar setters run first, and then each list is rebuilt. A null list in the model throws
	 * NullPointerException after the scalars are already set, and the partly filled step is never
	 * returned.
	 */
	public static DriveStep from(DriveStepModel model){
		DriveStep step= new DriveStep();
		step.setAction(model.getAction());
		step.setDistance(model.getDistance());
		step.setAssistantAction(model.getAssistantAction());
		step.setDuration(model.getDuration());
		step.setInstruction(model.getInstruction());
		step.setOrientation(model.getOrientation());
		step.setRoad(model.getRoad());
		step.setTollDistance(model.getTollDistance());
		step.setTollRoad(model.getTollRoad());
		step.setTolls(model.getTolls());
		List<LatLonPoint> polyline=new ArrayList<LatLonPoint>();
		for (LatLonPointModel p:model.getPolyline() ){
			polyline.add(LatLonPointModel.from(p));
		}
		step.setPolyline(polyline);
		List<RouteSearchCity> routeSearchCityList=new ArrayList<RouteSearchCity>();
		for (RouteSearchCityModel city:model.getRouteSearchCityList() ){
			routeSearchCityList.add(RouteSearchCityModel.from(city));
		}
		step.setRouteSearchCityList(routeSearchCityList);
		List<TMC> tmcs=new ArrayList<TMC>();
		// Reads the list through gettMCs, the model's accessor, and writes it back through the
		// SDK's setTMCs below.
		for (TMCModel tmc:model.gettMCs() ){
			tmcs.add(TMCModel.from(tmc));
		}
		step.setTMCs(tmcs);
		return step;
	}
}
