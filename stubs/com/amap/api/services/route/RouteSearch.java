/*
 * Part of the small replacement of the AMap search SDK; see core.Places. A route is a straight leg
 * from the start through each passed-by point to the end: each leg is one step with its great-circle
 * distance, its compass heading and, driving, a duration at 30 km/h. A query
 * without start or end gets error 1901.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double DRIVE_SPEED = 30 / 3.6;
    private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        /**
         * The mode, avoidpolygons and avoidRoad values only come back through their getters,
         * because calculateDriveRouteAsyn never reads them. AMap, unlike this stub, plans the
         * drive by the chosen mode and around the areas and road to avoid.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidpolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    private static boolean answerable(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
    }

    private static List<LatLonPoint> stops(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(fromAndTo.from);
        if (passedBy != null) {
            stops.addAll(passedBy);
        }
        stops.add(fromAndTo.to);
        return stops;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        if (query == null || !answerable(query.fromAndTo)) {
            Places.deliver(() -> target.onDriveRouteSearched(null, Places.INVALID_PARAMETER));
            return;
        }
        List<LatLonPoint> stops = stops(query.fromAndTo, query.passedByPoints);
        DrivePath path = new DrivePath();
        float distance = 0f;
        float duration = 0f;
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1);
            LatLonPoint b = stops.get(i);
            float legDistance = (float) Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            DriveStep step = new DriveStep();
            step.setDistance(legDistance);
            step.setDuration((float) (legDistance / DRIVE_SPEED));
            step.setOrientation(heading(a, b));
            step.setInstruction("向" + step.getOrientation() + "行驶" + Math.round(legDistance) + "米");
            step.setPolyline(new ArrayList<>(List.of(a, b)));
            path.getSteps().add(step);
            path.getPolyline().add(a);
            distance += legDistance;
            duration += step.getDuration();
        }
        path.getPolyline().add(query.fromAndTo.to);
        path.setDistance(distance);
        path.setDuration(Math.round(duration));
        DriveRouteResult result = new DriveRouteResult(query, Collections.singletonList(path));
        Places.deliver(() -> target.onDriveRouteSearched(result, Places.OK));
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        if (query == null || !answerable(query.fromAndTo)) {
            Places.deliver(() -> target.onWalkRouteSearched(null, Places.INVALID_PARAMETER));
            return;
        }
        List<LatLonPoint> stops = stops(query.fromAndTo, null);
        List<WalkStep> steps = new ArrayList<>();
        // A walk here is a single step whose polyline runs straight from start to end, with no
        // distance, duration or instruction. AMap, unlike this stub, splits a walk into steps
        // along real paths and gives each of them those values.
        steps.add(new WalkStep(new ArrayList<>(stops)));
        WalkRouteResult result = new WalkRouteResult(Collections.singletonList(new WalkPath(steps)));
        Places.deliver(() -> target.onWalkRouteSearched(result, Places.OK));
    }

    private static String heading(LatLonPoint a, LatLonPoint b) {
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)));
        return HEADINGS[(int) Math.round(((bearing + 360) % 360) / 45) % 8];
    }
}
