/*
 * Shows an order's planned driving route and the vehicle's tracked path on an AMap map. onCreate
 * reads the start, destination and car coordinates from the intent, then sets
 * requestRealCoordinates as the loading view's retry action and calls retry(). A successful
 * coordinate response is thinned into at most three waypoints, and a drive search from start to
 * destination follows. Its callback then checks routeStage and either starts a second search from
 * the first waypoint to the car, or draws. routeStage and the two stored results are shared
 * between that callback and routeDrawer, so each result is stored before drawing.
 */
package com.sylero.logistics.common.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.appwidget.TopView.TopCallBack;
import com.sylero.logistics.common.map.navigation.BlueRouteOverlay;
import com.sylero.logistics.common.map.navigation.DefaultRouteOverlay;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.OrderLogisticsDto;
import com.sylero.logistics.user.bean.OrderRealCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆定位地图（路径规划）
 */
public class LocationRoutePlanActivity extends BaseActivity implements OnRouteSearchListener
{
    /**
     * Values of routeStage. FIRST means the start-to-destination search is pending. SECOND means
     * the waypoint-to-car search is pending.
     */
    private final static int ROUTE_STAGE_FIRST = 1;
    private final static int ROUTE_STAGE_SECOND = 2;
    
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;
    @ViewInject(id = R.id.routemap)
    private MapView mapView;
    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;
    
    private AMap map;
    
    private OnMapLoadedListener routeDrawer;
    
    private RouteSearch routeSearch;
    
    /**
     * The first result is read by routeDrawer in both stages. The second is read only once
     * routeStage is SECOND.
     */
    private DriveRouteResult firstRouteResult;
    private DriveRouteResult secondRouteResult;
    
    /**
     * 路径规划步骤(1.起点到终点，2.途经点到车辆位置)
     */
    private int routeStage = ROUTE_STAGE_FIRST;
    
    /**
     * Taken from the "orderLogistics" extra and dereferenced at once in loadIntentData, so the
     * extra must be present.
     */
    private OrderLogisticsDto orderLogistics;
    
    private String orderId;
    /**
     * Each point is null when either part of its coordinate string is empty.
     */
    private LatLonPoint startPoint;
    private LatLonPoint destinationPoint;
    private LatLonPoint carPoint;
    
    /**
     * Stays null until a successful response with non-null content arrives, and keeps its last
     * value otherwise. It holds up to three points in track order; the first one is also the
     * origin of the second search.
     */
    private List<LatLonPoint> waypoints;
    
    @Override
    protected void onCreate(Bundle onSavedInstanceState)
    {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_route_map);
        
        loadIntentData();
        
        // The saved bundle goes to mapView.onCreate, pairing with onSaveInstanceState below.
        initMap(onSavedInstanceState);
        
        initTopView();
        
        // Every retry calls requestRealCoordinates, which resets routeStage. Each attempt
        // therefore starts again with a fresh request and the first search.
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener()
        {
            
            @Override
            public void onRetry()
            {
                requestRealCoordinates();
            }
        });
        loadingView.retry();
    }
    
    /**
     * 加载传入参数
     */
    private void loadIntentData()
    {
        orderLogistics = (OrderLogisticsDto)getIntent().getSerializableExtra("orderLogistics");
        orderId = getIntent().getStringExtra("orderId");
        
        // Strings are longitude first. For "116.4,39.9" parseCoordinate builds LatLonPoint(39.9,
        // 116.4), so the order is swapped for the constructor.
        startPoint = parseCoordinate(orderLogistics.getStartPointCoordinate());
        destinationPoint = parseCoordinate(orderLogistics.getDestinationCoordinate());
        carPoint = parseCoordinate(orderLogistics.getCoordinate());
    }
    
    /**
     * 解析经纬度
     * 
     * @param coordinate (110.000,110.000)
     */
    private LatLonPoint parseCoordinate(String coordinate)
    {
        LatLonPoint latLonPoint = null;
        // The string must contain a comma. With a single part, index 1 is out of range, and a null
        // string cannot be split.
        String[] coordintes = coordinate.split(",");
        
        // An empty part gives a null point instead of an exception, e.g. ",39.9" returns null.
        if (StringUtils.isNotEmpty(coordintes[0]) && StringUtils.isNotEmpty(coordintes[1]))
        {
            // Text that is not a number makes Double.valueOf throw NumberFormatException.
            double longt = Double.valueOf(coordintes[0]);
            double lat = Double.valueOf(coordintes[1]);
            
            latLonPoint = new LatLonPoint(lat, longt);
        }
        
        return latLonPoint;
    }
    
    private void initTopView()
    {
        topView.setShowFlag(2);
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setTextStr("车辆位置查询");
        // Only the left image does anything. It closes the activity; the other three callbacks are
        // empty.
        topView.setCallBack(new TopCallBack()
        {
            
            @Override
            public void onRightTxtClick()
            {
            }
            
            @Override
            public void onRightImgClick()
            {
                
            }
            
            @Override
            public void onLeftTxtClick()
            {
            }
            
            @Override
            public void onLeftImgClik()
            {
                finish();
            }
        });
    }
    
    private void initMap(Bundle onSavedInstanceState)
    {
        mapView.onCreate(onSavedInstanceState);// 此方法必须重写
        
        map = mapView.getMap();
        // Draws both routes. It reads firstRouteResult and secondRouteResult, so it runs when the
        // second route search has answered (onDriveRouteSearched), not when the map has loaded. With
        // no car track it runs after the first search and draws the first route alone.
        routeDrawer = new OnMapLoadedListener()
        {
            @Override
            public void onMapLoaded()
            {
                // Clearing first keeps overlays from an earlier attempt from stacking under the
                // new ones.
                map.clear();
                
                // Only the first path of each result is drawn. onDriveRouteSearched calls the
                // drawer only after checking that the result has at least one path.
                BlueRouteOverlay firstRouteOverlay =
                    new BlueRouteOverlay(context,
                                         map,
                                         firstRouteResult.getPaths().get(0),
                                         firstRouteResult.getStartPos(),
                                         firstRouteResult.getTargetPos());
                firstRouteOverlay.setNodeIconVisibility(false);
                firstRouteOverlay.setThroughPointIconVisibility(false);
                // Removing before adding keeps the overlay from being drawn twice on the map.
                firstRouteOverlay.removeFromMap();
                firstRouteOverlay.addToMap();
                // Stage FIRST here means no second search was made, so the view fits the first
                // route. In stage SECOND the zoom below fits the car's track instead.
                if (routeStage == ROUTE_STAGE_FIRST)
                {
                    firstRouteOverlay.zoomToSpan();
                    return;
                }
                
                DefaultRouteOverlay secondRouteOverlay =
                    new DefaultRouteOverlay(context,
                                            map,
                                            secondRouteResult.getPaths().get(0),
                                            secondRouteResult.getStartPos(),
                                            secondRouteResult.getTargetPos());
                secondRouteOverlay.setNodeIconVisibility(false);
                secondRouteOverlay.setThroughPointIconVisibility(false);
                secondRouteOverlay.removeFromMap();
                secondRouteOverlay.addToMap();
                secondRouteOverlay.zoomToSpan();
            }
        };
        
        // Both searches report through this one listener, so routeStage is what tells the two
        // answers apart in onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }
    
    /**
     * 获取车辆实时坐标
     */
    private void requestRealCoordinates()
    {
        // Resetting here makes a run that finished in stage SECOND start again from the first
        // search.
        routeStage = ROUTE_STAGE_FIRST;
        UserApi.getOrderRealCoordinates(context, orderId, new SimpleResponseLister()
        {
            
            @Override
            public void onSuccussResponse(Object dataObj)
            {
                // The cast assumes the API delivers this response type; no check is made.
                handleRealCoordinates((BaseResponseDto<List<OrderRealCoordinate>>)dataObj);
            }
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loadingView.showFailed();
            }
        });
    }
    
    private void handleRealCoordinates(BaseResponseDto<List<OrderRealCoordinate>> baseResponseDto)
    {
        // Only flag 1 continues; any other value shows the failed state.
        if (baseResponseDto.getFlag() == 1)
        {
            List<OrderRealCoordinate> orderRealCoordinates = baseResponseDto.getContent();
            
            if (orderRealCoordinates != null)
            {
                List<OrderRealCoordinate> orderRealCoordinatesTemp = new ArrayList<OrderRealCoordinate>();
                int orderRealCoordinatesLen = orderRealCoordinates.size();
                // More than three samples are reduced to three, in track order: one quarter before
                // the middle one, the middle one, and one quarter after it. For 10 samples that is
                // 5-2=3, middle 5, then 5+2=7. Both offsets stay within 0..len-1 for every len above 3.
                if (orderRealCoordinatesLen > 3)
                {
                    int middleIndex = orderRealCoordinatesLen / 2;
                    orderRealCoordinatesTemp.add(orderRealCoordinates.get(middleIndex - (orderRealCoordinatesLen / 4)));
                    orderRealCoordinatesTemp.add(orderRealCoordinates.get(middleIndex));
                    orderRealCoordinatesTemp.add(orderRealCoordinates.get(middleIndex + (orderRealCoordinatesLen / 4)));
                }
                else
                {
                    // One to three samples are all kept. An empty list gives no waypoints, so the
                    // second search is skipped.
                    orderRealCoordinatesTemp = orderRealCoordinates;
                }
                
                // Rebuilt on each response with non-null content. An entry can be null when its
                // coordinate has an empty part.
                waypoints = new ArrayList<LatLonPoint>();
                for (int i = 0; i < orderRealCoordinatesTemp.size(); i++)
                {
                    waypoints.add(parseCoordinate(orderRealCoordinatesTemp.get(i).getCoordinate()));
                }
            }
            
            // This first search passes no waypoints. Its answer comes to onDriveRouteSearched
            // while routeStage is still FIRST.
            FromAndTo fromAndTo = new FromAndTo(startPoint, destinationPoint);
            DriveRouteQuery query = new DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            
            routeSearch.calculateDriveRouteAsyn(query);
        } else {
            loadingView.showFailed();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState); // 此方法必须重写
        // The map view writes its own state into the same bundle that a later onCreate hands to
        // initMap.
        mapView.onSaveInstanceState(outState);
    }
    
    /**
     * 方法必须重写
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Each lifecycle call is forwarded so the map view pauses, resumes and frees its rendering
        // together with the activity.
        mapView.onResume();
    }
    
    /**
     * 方法必须重写
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }
    
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }
    
    /**
     * Only drive searches are ever started, so the bus and walk callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode)
    {
        
    }
    
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode)
    {
        if (rCode == 0)
        {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0)
            {
                // If there are no waypoints, routeStage stays FIRST and the first route alone is
                // shown.
                if (routeStage == ROUTE_STAGE_FIRST)
                {
                    firstRouteResult = result;
                    
                    if (waypoints != null && waypoints.size() > 0)
                    {
                        // The route runs from the first waypoint through all the waypoints,
                        // including that first one, to the car. Ten samples give three waypoints
                        // w0, w1, w2, so the path is w0 to w0, w1, w2 and then the car.
                        FromAndTo fromAndTo = new FromAndTo(waypoints.get(0), carPoint);
                        DriveRouteQuery query = new DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, waypoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                        routeSearch.calculateDriveRouteAsyn(query);
                        
                        // Once the stage is changed, the next answer is treated as the second
                        // route and stored in secondRouteResult.
                        routeStage = ROUTE_STAGE_SECOND;
                    }
                    else
                    {
                        routeDrawer.onMapLoaded();
                        loadingView.resetLoading();
                    }
                }
                else if (routeStage == ROUTE_STAGE_SECOND)
                {
                    // The stored result is what routeDrawer reads. It must be set before the draw
                    // call below, or the drawer would read a stale or null result.
                    secondRouteResult = result;
                    
                    // 展示路线图到地图
                    routeDrawer.onMapLoaded();
                    // The loading view is reset only after a draw. Every error branch below shows
                    // the failed state instead.
                    loadingView.resetLoading();
                }
            }
        }
        else if (rCode == 27)
        {
            // Code 27 gets its own message to check the network.
            ToastUtils.showShort(context, "请检查网络连接！");
            loadingView.showFailed();
        }
        else
        {
            // Any other nonzero code is shown with the number appended to the message. The failed
            // state then lets the user retry.
            ToastUtils.showShort(context, "车辆位置查询出错！" + rCode);
            loadingView.showFailed();
        }
    }
    
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode)
    {
        
    }
}
