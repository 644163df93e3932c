/* Part of the small replacement of the AMap search SDK; see core.Places. Not offered here. */
package com.amap.api.services.route;

public class BusRouteResult {
}
