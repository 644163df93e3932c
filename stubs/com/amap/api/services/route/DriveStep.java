/* Part of the small replacement of the AMap search SDK; see core.Places. One straight leg of a drive. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private String action;
    private String assistantAction;
    private float distance;
    private float duration;
    private String instruction;
    private String orientation;
    private List<LatLonPoint> polyline = new ArrayList<>();
    private String road;
    private List<RouteSearchCity> routeSearchCityList = new ArrayList<>();
    private List<TMC> TMCs = new ArrayList<>();
    private float tollDistance;
    private String tollRoad;
    private float tolls;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public List<RouteSearchCity> getRouteSearchCityList() {
        return routeSearchCityList;
    }

    public void setRouteSearchCityList(List<RouteSearchCity> routeSearchCityList) {
        this.routeSearchCityList = routeSearchCityList;
    }

    public List<TMC> getTMCs() {
        return TMCs;
    }

    public void setTMCs(List<TMC> TMCs) {
        this.TMCs = TMCs;
    }

    public float getTollDistance() {
        return tollDistance;
    }

    public void setTollDistance(float tollDistance) {
        this.tollDistance = tollDistance;
    }

    public String getTollRoad() {
        return tollRoad;
    }

    public void setTollRoad(String tollRoad) {
        this.tollRoad = tollRoad;
    }

    public float getTolls() {
        return tolls;
    }

    public void setTolls(float tolls) {
        this.tolls = tolls;
    }
}
