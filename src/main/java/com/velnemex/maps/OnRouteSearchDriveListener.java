/*
 * Gives route-search listeners empty bus, walk and ride handlers, so subclasses implement only the
 * interface's remaining callbacks, such as the drive result.
 */
package com.velnemex.maps;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

abstract class OnRouteSearchDriveListener implements RouteSearch.OnRouteSearchListener {

    /**
     * Results and error codes for these modes are discarded unread.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) { }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) { }

}
