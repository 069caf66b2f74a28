// Stand-in for the AMap search SDK class com.amap.api.services.poisearch.PoiItemDetail (the SDK can't be had here).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
