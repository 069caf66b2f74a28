// Stand-in for the AMap cloud SDK class com.amap.api.cloud.model.AMapCloudException (the SDK can't be had here).
package com.amap.api.cloud.model;

public class AMapCloudException extends Exception {

	public AMapCloudException(String message) {
		super(message);
	}
}
