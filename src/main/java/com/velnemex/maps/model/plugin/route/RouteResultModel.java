package com.velnemex.maps.model.plugin.route;

import com.velnemex.maps.model.plugin.core.LatLonPointModel;

/**
 * Base for route results. It stores the start and target references as given, and this class
 * places no null check on either.
 */
public class RouteResultModel {
	private LatLonPointModel startPos;
	private LatLonPointModel targetPos;

	public RouteResultModel(LatLonPointModel startPos, LatLonPointModel targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	/**
	 * @return the startPos
	 */
	public LatLonPointModel getStartPos() {
		return startPos;
	}

	/**
	 * @param startPos
	 *            the startPos to set
	 */
	public void setStartPos(LatLonPointModel startPos) {
		this.startPos = startPos;
	}

	/**
	 * @return the targetPos
	 */
	public LatLonPointModel getTargetPos() {
		return targetPos;
	}

	/**
	 * @param targetPos
	 *            the targetPos to set
	 */
	public void setTargetPos(LatLonPointModel targetPos) {
		this.targetPos = targetPos;
	}
}
