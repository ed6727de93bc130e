// Stand-in for the AMap search SDK, written for this app: the ride route result type that
// RouteSearch.OnRouteSearchListener names. This app asks only for driving routes, so none is made.
package com.amap.api.services.route;

public class RideRouteResult {
}
