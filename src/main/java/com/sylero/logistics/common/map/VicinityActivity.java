/*
 * Shows nearby cloud-table points on a map and loads vehicle details when a vehicle marker's info
 * window opens. A search center, taken from the stored current location at startup or from a good
 * location fix, drives searchNearby; its asynchronous result arrives in onCloudSearched, is
 * filtered into cloudItems and handed to a CloudMarkerManager that draws the markers. Each marker
 * carries its index in cloudItems, which the info-window callbacks read back to choose the item
 * and request its details through loadTruckInfo. The info-window view fields are shared state
 * rewritten by bindInfoWindow each time a window is built, so a network reply fills whichever
 * window was built last.
 */
package com.sylero.logistics.common.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.cloud.model.AMapCloudException;
import com.amap.api.cloud.model.CloudItem;
import com.amap.api.cloud.model.CloudItemDetail;
import com.amap.api.cloud.model.LatLonPoint;
import com.amap.api.cloud.search.CloudResult;
import com.amap.api.cloud.search.CloudSearch;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.reflect.TypeToken;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.activity.RushDeliveryActivity;
import com.sylero.logistics.user.api.GeoUtils;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.TruckLocationDto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**在云图上显示打点和附近搜索功能
 */
public class VicinityActivity extends BaseActivity implements
		CloudSearch.OnCloudSearchListener, AMapLocationListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,LocationSource {

	private MapView mapView;


	private AMap aMap;
	private CloudSearch cloudSearch;
	/**
	 * Latest query sent; onCloudSearched compares results against it, and onLocationChanged uses
	 * its null state to tell whether any search has started.
	 */
	private CloudSearch.Query query;
	private UiSettings uiSettings;
    private LocationSource.OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	/**
	 * Replaced on each non-empty search result; its markers are removed before a replacement is
	 * made.
	 */
	private CloudMarkerManager markerManager;
	private TopView topView;
	private LinearLayout subscribeLayout;
	
    // 当前点击的Marker
	private Marker selectedMarker;
	
	/**
	 * These view fields point into the most recently inflated info window and are reassigned by
	 * bindInfoWindow.
	 */
	private ImageView carLogoImg;
	private ImageView logisticsLogoImg;
	private ImageView returnFlagImg;
	
	private TextView carTypeTxt;
	private TextView carLicenseTxt;
	private TextView distanceTxt;
	private TextView insuranceTxt;
	private TextView logisticsNameTxt;
	private TextView phoneTxt;
	
	private ImageLoader imageLoader;
	
	/**
	 * Sent as the search keyword; nothing in this class changes it from empty.
	 */
	private String keyword = "";
	
	/**
	 * Search center; searchNearby does nothing while it is null.
	 */
	private LatLonPoint location = null;
	
	// 经纬度范围内的车源集合
	private List<CloudItem> cloudItems = new ArrayList<CloudItem>();
	
	// 空车点的集合
	private List<CloudItem> spareItems = new ArrayList<CloudItem>();

	
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_vicinity_map);
 
		topView = (TopView)findViewById(R.id.top_view_custom);
		subscribeLayout = (LinearLayout)findViewById(R.id.logistics_subscribe_lly);
		mapView = (MapView) findViewById(R.id.vcinity_map);
		// MapView must receive onCreate before initMap calls getMap on it.
		mapView.onCreate(onSavedInstanceState);
		imageLoader = ImageLoaderHelper.getLoader(this);
		initMap();
		
		// Only a logged-in user is sent to RushDeliveryActivity, with INTENT_SP_TYPE set to 1;
		// otherwise a toast asks them to log in.
		subscribeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppConstants.currentUser != null){
					Intent intent = new Intent(context,RushDeliveryActivity.class);
					intent.putExtra("INTENT_SP_TYPE", 1);
					startActivity(intent);
				}else{
					ToastUtils.showShort(context, "用户未登录,请先登录！");
				}
			
			}
		});
		
		topView.setShowFlag(2);
		topView.setLeftImg(R.drawable.lg_return_arrive_style);
		topView.setTextStr("附近");
		topView.setCallBack(new TopView.TopCallBack() {
			
			@Override
			public void onRightTxtClick() {
			}
			
			@Override
			public void onRightImgClick() {
			}
			
			@Override
			public void onLeftTxtClick() {
				;
			}
			
			@Override
			public void onLeftImgClik() {
				// The left image acts as the back button and closes the screen.
				finish();
			}
		});
		
        // 确定附近点搜索点(若能定位到当前点则以此为中心，搜索处于不定位，保持地图原有视角的中心)
		if(AppConstants.currentLocation != null){
			
			// initMap has already searched under the same condition, so this second call replaces
			// query, and only results matching the newer query pass the check in onCloudSearched.
			location  = new LatLonPoint(AppConstants.currentLocation.getLatitude(), AppConstants.currentLocation.getLongitude());
			// 进行点搜索
			searchNearby();
		}
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location proxy, so no updates arrive while paused; activate
		// builds a new one because locationManager is null again.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancels requests tagged with this activity, the same object loadTruckInfo passes to
		// postForGson, so replies do not arrive after destruction.
		VolleyHelper.getInstance(context).cancelAll(this);
	}
	
    /**
     * 初始化地图
     */
    private void initMap(){
    	// The null check makes configureMap run once per map instance.
    	if (aMap == null) {
    		aMap = mapView.getMap();
    		configureMap();
    	}
    	
    	// The search client must exist and have its listener set before searchNearby can send a
    	// query.
    	cloudSearch = new CloudSearch(this);		
    	cloudSearch.setOnCloudSearchListener(this);
    	
    	aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
    	aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
    	aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    	
    	if(AppConstants.currentLocation != null){
    		
    		location = new LatLonPoint(AppConstants.currentLocation.getLatitude(), AppConstants.currentLocation.getLongitude());
    		searchNearby();
    	}
    }
    
    /**
     * 对地图的一些操作，设置缩放级别，地图类型等
     */
    private void configureMap() {
    	if (aMap == null) {
    		aMap = mapView.getMap();
    	}
    	uiSettings = aMap.getUiSettings();

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_point));

        aMap.setMyLocationStyle(myLocationStyle);
        // Setting this activity as location source makes the map call activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationRotateAngle(180);
		uiSettings.setTiltGesturesEnabled(false);// 设置地图是否可以倾斜
		uiSettings.setScaleControlsEnabled(true);//设置比例尺,默认不可见。
		uiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示
    }

	


	/**
	 * 点搜索
	 */
	public void searchNearby() {

		if(location != null){
			// 构建周边搜索请求
		    CloudSearch.SearchBound bound  = new CloudSearch.SearchBound(new LatLonPoint(location.getLatitude(),location.getLongitude()), 15000);
		    try {
				query  = new CloudSearch.Query("YOUR_CLOUD_TABLE_ID", keyword, bound);
			} catch (AMapCloudException e) {
				e.printStackTrace();
			}
		    // Caps one result page at 100 items, so at most 100 markers are drawn per search.
		    query.setPageSize(100);
			// The call returns at once; results arrive later in onCloudSearched.
			cloudSearch.searchCloudAsyn(query);
		}
	}

	@Override
	public void onCloudItemDetailSearched(CloudItemDetail item, int rCode) {
		
	}

	@Override
	public void onCloudSearched(CloudResult result, int rCode) {
		// Only rCode 0 is handled; any other code leaves the current markers and items unchanged.
		if (rCode == 0) {
			// A result whose query does not equal the latest query is dropped, so a stale reply
			// cannot replace newer markers.
			if (result != null && result.getQuery() != null && result.getQuery().equals(query)) {// 搜索poi的结果
				if (result.getClouds() != null) {
					// Cleared in place rather than replaced, because the marker manager and the
					// info-window callbacks index this same list.
					cloudItems.clear();
					ArrayList<CloudItem> clouds=result.getClouds();
					for (int i = 0; i < clouds.size(); i++) {
						// Each item needs a numeric "type" field; Integer.valueOf throws
						// otherwise.
						int type = Integer.valueOf(clouds.get(i).getCustomfield().get("type"));
						if(type != 5){
							// 5代表空车源并取消掉
							cloudItems.add(clouds.get(i));
						}
					}
					// Markers from an earlier result are removed before the new manager adds its
					// own, so a repeated search does not stack markers.
					if (markerManager != null) {
						markerManager.removeMarkers();
					}
					// When every item was filtered out, the old markers are already removed and no
					// new manager is made.
					if (cloudItems != null && cloudItems.size() > 0 ) {
						markerManager = new CloudMarkerManager(aMap, cloudItems,this);
						markerManager.addMarkers();
					}
				}
			}
		}
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
        // Clicking an open info window closes it.
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
	}

	@Override
	public View getInfoContents(Marker marker) {
		selectedMarker = marker;
		View infoWindow = null;
		// The marker object is the index stored by CloudMarkerManager.addMarkers, turned to text
		// and parsed back.
		int pos = Integer.valueOf(marker.getObject().toString());
		String type = cloudItems.get(pos).getCustomfield().get("type");
		if("3".equals(type) || "4".equals(type)){
			marker.setAnchor(1.0f, 0.0f);
			infoWindow = getLayoutInflater().inflate(R.layout.custom_map_info_window, null);
			infoWindow.setBackgroundResource(R.drawable.lg_map_info_bg);
			bindInfoWindow(marker,infoWindow);
		}else{
			marker.hideInfoWindow();
		}
		
		return infoWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		selectedMarker = marker;
		View infoWindow = null;
		// The parsed index selects the item in cloudItems; it stays valid only while the list
		// keeps the order it had when the markers were added.
		int pos = Integer.valueOf(marker.getObject().toString());
		String type = cloudItems.get(pos).getCustomfield().get("type");
		
		// Types 3 and 4 both get the custom window and differ only in whether the return flag
		// image shows.
		if("3".equals(type)){
			marker.setAnchor(1.0f, 0.0f);
			infoWindow = getLayoutInflater().inflate(R.layout.custom_map_info_window, null);
			infoWindow.setBackgroundResource(R.drawable.lg_map_info_bg);
			bindInfoWindow(marker,infoWindow);
			// Must follow bindInfoWindow, which points returnFlagImg at the view just inflated.
			returnFlagImg.setVisibility(View.GONE);
		}else if("4".equals(type)){
			marker.setAnchor(1.0f, 0.0f);
			infoWindow = getLayoutInflater().inflate(R.layout.custom_map_info_window, null);
			infoWindow.setBackgroundResource(R.drawable.lg_map_info_bg);
			bindInfoWindow(marker,infoWindow);
			returnFlagImg.setVisibility(View.VISIBLE);
		}else{
			// Types other than 3 and 4 get no window and null is returned.
			marker.hideInfoWindow();
		}
		return infoWindow;
	}

	/**
	 * 点击marker时隐藏信息窗口
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.hideInfoWindow();
		// Returning false leaves the map's default marker click handling in place after the window
		// is hidden.
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
        // The proxy is created once per activation and asks for updates every 60000 ms or after 10
        // metres of movement.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData("lbs", 60*1000, 10, this);
        }
        // A stored fix with error code 0 is shown at once and zoomed to level 18, before any new
        // update arrives.
        if(listener != null && AppConstants.lastAMapLocation != null && AppConstants.lastAMapLocation.getAMapException().getErrorCode() == 0){
        	locationListener.onLocationChanged(AppConstants.lastAMapLocation);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        }
	}

	@Override
	public void deactivate() {
        // Dropping the listener makes onLocationChanged ignore fixes that arrive after
        // deactivation.
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored after deactivate clears the listener or when the error code is not 0.
        if (locationListener != null && amapLocation != null &&amapLocation.getAMapException().getErrorCode() == 0) {
        	locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
        	// Each good fix moves the search center. The first search starts here when the screen
        	// opened with no stored location; later ones wait until searchNearby is called again.
        	this.location = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
        	if (query == null) {
        		searchNearby();
        	}
        	// Each good fix zooms the camera to level 18 again.
        	aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        } 
    }

    /**
     * 信息画面绑定数据
     * 
     * @param marker
     * @param infoWindow
     */
    public void bindInfoWindow(Marker marker, View infoWindow) {
    	// Looks up the item by the index stored on the marker; its ID becomes mapId and its title
    	// is shown as the licence plate.
    	int pos = Integer.valueOf(marker.getObject().toString());
    	String mapId = cloudItems.get(pos).getID();
    	String carLincese = cloudItems.get(pos).getTitle();
    	// The views are found in the window just inflated and stored in fields, so the
    	// asynchronous reply in loadTruckInfo writes into this window.
    	carLicenseTxt = (TextView)infoWindow.findViewById(R.id.map_car_licese_txt);
    	carLogoImg = (ImageView)infoWindow.findViewById(R.id.car_logo_img);
    	logisticsLogoImg = (ImageView)infoWindow.findViewById(R.id.logistics_logo_img);
    	returnFlagImg = (ImageView)infoWindow.findViewById(R.id.return_flag_img);
    	carTypeTxt = (TextView)infoWindow.findViewById(R.id.map_car_type_txt);
    	distanceTxt = (TextView)infoWindow.findViewById(R.id.map_car_distance_txt);
    	insuranceTxt = (TextView)infoWindow.findViewById(R.id.map_car_insurance_txt);
    	logisticsNameTxt = (TextView)infoWindow.findViewById(R.id.map_logistics_name_txt);
    	phoneTxt = (TextView)infoWindow.findViewById(R.id.map_phone_txt);
    	loadTruckInfo(carLincese,mapId,pos);
    }

	@Override
	public void onMapClick(LatLng latLng) {
		if(selectedMarker != null){
			selectedMarker.hideInfoWindow();
		}
	}
	
    /**
     * 加载车辆详情信息
     * 
     * @param carlincese
     */
	public void loadTruckInfo(final String carlincese,final String mapId,final int truckPos) {

		// The dialog is created on first use and reused by later loads; onFinishResponse dismisses
		// it.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		final String url = ApiUrls.truckDetailLocationUrl();
		final long timestamp = TimeUtils.getCurrentTime();
		// The token comes from the timestamp, the mapId and a fixed suffix joined with "|", passed
		// through FileNameUtils.encrypt and sent with the same timestamp.
		String sc = timestamp + "|" + mapId + "|" + "YOUR_TOKEN_SECRET";
		final String token = FileNameUtils.encrypt(sc);
		Map<String,String> params = new HashMap<String,String>();
		params.put("timestamp", String.valueOf(timestamp));
		params.put("token", token);
		params.put("mapId", mapId);
		// The TypeToken keeps the generic type so the reply is parsed as BaseResponseDto of
		// TruckLocationDto.
		Type type = new TypeToken<BaseResponseDto<TruckLocationDto>>() {}.getType();
		// This activity is passed as the request tag that onDestroy cancels by.
		VolleyHelper.getInstance(context).postForGson(url,params,type,null,this , new SimpleResponseLister() {

			@Override
			public void onSuccussResponse(Object response) {
				handleTruckResponse((BaseResponseDto<TruckLocationDto>)response);
				
			}
			
			
			public void handleTruckResponse(
					BaseResponseDto<TruckLocationDto> response) {
				if(response != null){
					// Flag 1 with content means success; any other flag or empty content shows a
					// failure toast.
					if(response.getFlag() == 1 && response.getContent() != null){
			         // 处理返回的车辆信息
						TruckLocationDto truck = response.getContent();
						//设置物流商logo
						if(StringUtils.isNotEmpty(truck.getLogoUrl())){
							imageLoader.displayImage(truck.getLogoUrl(), logisticsLogoImg);
						}
						carLicenseTxt.setText(carlincese);
						
						// Each code is shifted by one before indexing, so a vehicle type of 0
						// reads vehicleTypes[1]; the three labels are joined with two spaces.
						String type = AppConstants.vehicleTypes[truck.getVehicleType() + 1] + "  " + AppConstants.vehicleLengths[truck.getVehicleLengthType() + 1]
								+ "  " + AppConstants.vehicleWeights[truck.getVehicleWeightType() + 1];
						carTypeTxt.setText(type);
						
						// Distance runs from the stored current location to the item's point,
						// longitude passed before latitude in each pair, and is shown with a
						// kilometre suffix.
						String distance = String.valueOf(GeoUtils.distanceKm(AppConstants.currentLocation.getLongitude(), AppConstants.currentLocation.getLatitude(), 
								cloudItems.get(truckPos).getLatLonPoint().getLongitude(), cloudItems.get(truckPos).getLatLonPoint().getLatitude()))+ "公里";
						distanceTxt.setText(distance);
						
						// The insurance value is shown with the unit suffix "万".
						String insurance = truck.getInsurance() + "万";
						insuranceTxt.setText(insurance);
						
						String name = truck.getOwnerName();
						logisticsNameTxt.setText(name);
						
						String phone = truck.getContactPhoneNumber();
						phoneTxt.setText(phone);
					}else{
						ToastUtils.showShort(context, "获取车辆数据失败");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error shows the same toast as a failed reply.
				ToastUtils.showShort(context, "获取车辆数据失败");
			}
			@Override
			public void onFinishResponse() {
				// Called after the reply is handled, so the dialog shown at the start of
				// loadTruckInfo is dismissed here.
				loadingDialog.dismiss();
			}
			
		});
	}

}
