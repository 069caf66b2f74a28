// Stand-in for the AMap location SDK class com.amap.api.location.core.AMapLocException (the SDK can't be had here).
package com.amap.api.location.core;

/** The error of a locating; code 0 means the fix is good. */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
