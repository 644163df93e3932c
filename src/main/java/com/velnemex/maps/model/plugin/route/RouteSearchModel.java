/*
 * Copies route search queries into plain mirrors built from LatLonPointModel points.
 * DriveRouteQuery.copy copies the endpoints through FromAndTo.copy and the passed-by points and
 * each avoid polygon through copyPoints, keeping the mode and avoid-road string unchanged.
 */
package com.velnemex.maps.model.plugin.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.velnemex.maps.model.plugin.core.LatLonPointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors of RouteSearch's query classes.
 */
public class RouteSearchModel {

	/**
	 * Mirror of RouteSearch.FromAndTo.
	 */
	public static class FromAndTo {
		private LatLonPointModel from;
		private LatLonPointModel to;

		public FromAndTo(LatLonPointModel from, LatLonPointModel to) {
			this.from = from;
			this.to = to;
		}

		/**
		 * fromAndTo must be non-null, and so must both of its points.
		 */
		public static FromAndTo copy(RouteSearch.FromAndTo fromAndTo) {
			// Each endpoint becomes a new LatLonPointModel; a null endpoint throws in
			// LatLonPointModel.copy.
			return new FromAndTo(LatLonPointModel.copy(fromAndTo.getFrom()), LatLonPointModel.copy(fromAndTo.getTo()));
		}
	}

	/**
	 * Mirror of RouteSearch.DriveRouteQuery. Missing passed-by points and avoid polygons stay null.
	 */
	public static class DriveRouteQuery {
		private FromAndTo fromAndTo;
		private int mode;
		private List<LatLonPointModel> passedByPoints;
		private List<List<LatLonPointModel>> avoidpolygons;
		private String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPointModel> passedByPoints,
				List<List<LatLonPointModel>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedByPoints = passedByPoints;
			this.avoidpolygons = avoidpolygons;
			this.avoidRoad = avoidRoad;
		}

		/**
		 * query must be non-null.
		 */
		public static DriveRouteQuery copy(RouteSearch.DriveRouteQuery query) {
			List<LatLonPointModel> passedByPoints = copyPoints(query.getPassedByPoints());
			// Stays null when the query has no avoid polygons, so absent and empty lists stay
			// apart.
			List<List<LatLonPointModel>> avoidpolygons = null;
			if (query.getAvoidpolygons() != null) {
				avoidpolygons = new ArrayList<List<LatLonPointModel>>();
				// Each polygon gets its own list, in the same order; a null polygon inside the
				// list becomes a null entry.
				for (List<LatLonPoint> polygon : query.getAvoidpolygons()) {
					avoidpolygons.add(copyPoints(polygon));
				}
			}
			return new DriveRouteQuery(FromAndTo.copy(query.getFromAndTo()), query.getMode(), passedByPoints,
					avoidpolygons, query.getAvoidRoad());
		}

		/**
		 * Returns null for null so a missing point list is not turned into an empty one.
		 */
		private static List<LatLonPointModel> copyPoints(List<LatLonPoint> points) {
			if (points == null) {
				return null;
			}
			List<LatLonPointModel> list = new ArrayList<LatLonPointModel>();
			for (LatLonPoint p : points) {
				list.add(LatLonPointModel.copy(p));
			}
			return list;
		}
	}
}
