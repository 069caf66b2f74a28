// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeResult (the SDK can't be had here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
