/*
 * Converts an AMap DriveRouteResult into a plain model in one call: the query, each path, the taxi
 * cost, and the start and target points are each copied through their own model types. The start
 * and target points are held by the RouteResultModel base.
 */
package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResultModel extends RouteResultModel {
	/**
	 * This is the nested DriveRouteQuery from RouteSearchModel, not the SDK's query class; copy
	 * converts one into the other.
	 */
	private RouteSearchModel.DriveRouteQuery driveQuery;
	private List<DrivePathModel> paths;
	private float taxiCost;

	public DriveRouteResultModel(RouteSearchModel.DriveRouteQuery driveQuery, List<DrivePathModel> paths,
			float taxiCost,LatLonPointModel startPos,LatLonPointModel targetPos) {
		super(startPos,targetPos);
		this.driveQuery = driveQuery;
		this.paths = paths;
		this.taxiCost = taxiCost;
	}

	/**
	 * @return the driveQuery
	 */
	public RouteSearchModel.DriveRouteQuery getDriveQuery() {
		return driveQuery;
	}

	/**
	 * @param driveQuery
	 *            the driveQuery to set
	 */
	public void setDriveQuery(RouteSearchModel.DriveRouteQuery driveQuery) {
		this.driveQuery = driveQuery;
	}

	/**
	 * @return the paths
	 */
	public List<DrivePathModel> getPaths() {
		return paths;
	}

	/**
	 * @param paths
	 *            the paths to set
	 */
	public void setPaths(List<DrivePathModel> paths) {
		this.paths = paths;
	}

	/**
	 * @return the taxiCost
	 */
	public float getTaxiCost() {
		return taxiCost;
	}

	/**
	 * @param taxiCost
	 *            the taxiCost to set
	 */
	public void setTaxiCost(float taxiCost) {
		this.taxiCost = taxiCost;
	}
	
	/**
	 * result.getPaths() is iterated directly, so a null path list throws NullPointerException,
	 * while an empty list gives a model with no paths. Order is kept, so index 0 of the model
	 * matches index 0 of result.getPaths().
	 */
	public static DriveRouteResultModel copy(DriveRouteResult result){
		RouteSearchModel.DriveRouteQuery query= RouteSearchModel.DriveRouteQuery.copy(result.getDriveQuery());
		List<DrivePathModel> list=new ArrayList<DrivePathModel>();
		for ( DrivePath path:result.getPaths() ){
			list.add(DrivePathModel.copy(path));
		}
		return new DriveRouteResultModel(query, list, result.getTaxiCost(), 
				LatLonPointModel.copy(result.getStartPos()), LatLonPointModel.copy(result.getTargetPos()));
	}
}
