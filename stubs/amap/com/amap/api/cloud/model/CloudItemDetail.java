// Stand-in for the AMap cloud SDK class com.amap.api.cloud.model.CloudItemDetail (the SDK can't be had here).
package com.amap.api.cloud.model;

public class CloudItemDetail {
}
