/*
 * Background service that asks the AMap location library for network-based updates when it is
 * created. It copies each successful fix into both AppConstants.currentLocation and
 * AppConstants.lastAMapLocation, and it removes the listener and destroys the manager when it is
 * destroyed. The service can't be bound.
 */
package com.sylero.logistics.user.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.sylero.logistics.user.appdata.AppConstants;

/**
 * 后台定位服务，由BaseApplication启动，定位结果保存到AppConstants.currentLocation和lastAMapLocation
 */
public class LocationService extends Service implements AMapLocationListener {

	private LocationManagerProxy locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = LocationManagerProxy.getInstance(this);
		// 每60秒或移动10米定位一次
		locationManager.requestLocationData("lbs", 60 * 1000, 10, this);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix or a nonzero error code leaves the previous values in place, so readers may
		// see an older but valid location.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			AppConstants.currentLocation = amapLocation;
			AppConstants.lastAMapLocation = amapLocation;
		}
	}

	/**
	 * Plain Android Location callbacks are ignored, since only the AMap variant updates the shared
	 * fields.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The null check and reset make a repeated onDestroy harmless.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
		super.onDestroy();
	}
}
