// Stand-in for the AMap search SDK class com.amap.api.services.route.BusRouteResult (the SDK can't be had here).
package com.amap.api.services.route;

public class BusRouteResult {
}
