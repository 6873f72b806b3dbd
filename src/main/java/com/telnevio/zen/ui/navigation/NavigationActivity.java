/*
 * Shows a Tencent map with a fixed destination marker, tracks the device's location and draws a
 * walking route from the current position to that destination. Once the map has loaded, location
 * permissions are requested; fixes then flow into onLocationChanged, which picks a start point,
 * places or moves the position marker, and on the first fix starts a route search whose result
 * showWalkingRoute draws as polylines. The MapView receives every lifecycle callback, and the
 * sensor helper is registered on resume and released on pause.
 */
package com.telnevio.zen.ui.navigation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.telnevio.zen.R;
import com.telnevio.zen.RewriteTencentLocation;
import com.telnevio.zen.base.BaseActivity;
import com.telnevio.zen.constant.MetaDataKey;
import com.telnevio.zen.utli.SensorEventHelper;
import com.telnevio.zen.utli.permissions.EasyPermission;
import com.telnevio.zen.utli.permissions.GrantResult;
import com.telnevio.zen.utli.permissions.NextAction;
import com.telnevio.zen.utli.permissions.NextActionType;
import com.telnevio.zen.utli.permissions.Permission;
import com.telnevio.zen.utli.permissions.PermissionRequestListener;
import com.telnevio.zen.utli.permissions.RequestPermissionRationalListener;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own LocationSource, so the map calls activate and deactivate here to start and stop
 * location updates.
 */
public class NavigationActivity extends BaseActivity<NavigationView, NavigationPresenter> implements NavigationView, TencentLocationListener, LocationSource {

    private MapView mapView;
    private TencentMap mTencentMap;
    /**
     * Start of the walking route; null until the first successful fix, and getWalkingRoute reads
     * it, so it must be set before addMarker runs.
     */
    private LatLng fromPoint;
    /**
     * Destination; onCreate overwrites it from intent extras, which fall back to these same
     * coordinates.
     */
    private LatLng toPoint = new LatLng(34.501768, 112.936555);
    private TencentLocationManager tencentLocationManager;
    private SensorEventHelper mSensorHelper;
    /**
     * Current-position marker; null means no fix has been drawn yet, which addMarker uses to
     * decide whether to plan the route.
     */
    private Marker marker;
    private TencentLocationRequest request;
    /**
     * Centre of the circle a fix must fall inside to be used as-is; see onLocationChanged.
     */
    private RewriteTencentLocation areaCentre;
    private EasyPermission easyPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        setTranslucentStatus(true);
        findViewById(R.id.iv_pic).setOnClickListener(v -> finish());

        //限定范围的中心点
        areaCentre = new RewriteTencentLocation();
        areaCentre.setLatitude(34.479279);
        areaCentre.setLongitude(112.948447);

        // Reads the destination from the latitude and longitude extras of the launching intent,
        // defaulting to the field's initial values when an extra is absent.
        toPoint.setLatitude(getIntent().getDoubleExtra("latitude", 34.501768));
        toPoint.setLongitude(getIntent().getDoubleExtra("longitude", 112.936555));

        easyPermission = EasyPermission.with(this);
        mapView = findViewById(R.id.mapView);
        mTencentMap = mapView.getMap();
        // Defers the permission request until the map has finished loading; a full grant then
        // starts location updates.
        mTencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                judgmentAuthority();
            }
        });
        tencentLocationManager = TencentLocationManager.getInstance(NavigationActivity.this);
        request = TencentLocationRequest.create();
        request.setRequestLevel(4);
        // Asks for a new fix every 3000 ms.
        request.setInterval(3000);
        // 允许使用 GPS
        request.setAllowGPS(true);
        // 如果需要获取手机朝向，请务必设置 true
        request.setAllowDirection(true);
        mTencentMap.setLocationSource(this);
        // Enabling the location layer makes the map call activate, which also requests updates
        // from tencentLocationManager, separately from the permission flow.
        mTencentMap.setMyLocationEnabled(true);//可触发定位并显示当前位置
        //初始化传感器
        mSensorHelper = new SensorEventHelper(this);
        mSensorHelper.registerSensorListener();
        //添加目的地
        MarkerOptions options = new MarkerOptions(toPoint);
        options.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_destination)));
        options.anchor(0.5f, 0.5f);
        Marker tmpMarker = mTencentMap.addMarker(options);
        tmpMarker.setDraggable(false);
        tmpMarker.setClickable(false);
    }

    /**
     * 判断权限
     */
    private void judgmentAuthority() {
        // Each rationale handler just continues with NEXT, so the request proceeds with no
        // explanation step for fine location, coarse location or phone state.
        easyPermission.addPermissions(Permission.Group.LOCATION)
                .addRequestPermissionRationaleHandler(Manifest.permission.ACCESS_FINE_LOCATION, new RequestPermissionRationalListener() {
                    @Override
                    public void onRequestPermissionRational(String permission, boolean shouldNext, NextAction action) {
                        action.next(NextActionType.NEXT);
                    }
                })
                .addRequestPermissionRationaleHandler(Manifest.permission.ACCESS_COARSE_LOCATION, new RequestPermissionRationalListener() {
                    @Override
                    public void onRequestPermissionRational(String permission, boolean shouldNext, NextAction action) {
                        action.next(NextActionType.NEXT);
                    }
                })
                .addRequestPermissionRationaleHandler(Manifest.permission.READ_PHONE_STATE, new RequestPermissionRationalListener() {
                    @Override
                    public void onRequestPermissionRational(String permission, boolean shouldNext, NextAction action) {
                        action.next(NextActionType.NEXT);
                    }
                })
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> grantMap) {
                        Log.d("XXX", "onGrant: " + grantMap.toString());
                        // All three results must equal PERMISSION_GRANTED; if any one differs, the
                        // settings page opens and no updates are requested from this path.
                        GrantResult fineLocation = grantMap.get(Manifest.permission.ACCESS_FINE_LOCATION);
                        GrantResult coarseLocation = grantMap.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                        GrantResult phoneState = grantMap.get(Manifest.permission.READ_PHONE_STATE);
                        if (fineLocation.getValue() != PackageManager.PERMISSION_GRANTED || coarseLocation.getValue() != PackageManager.PERMISSION_GRANTED || phoneState.getValue() != PackageManager.PERMISSION_GRANTED) {
                            easyPermission.openSettingPage(NavigationActivity.this);
                            return;
                        }
                        // The return code of requestLocationUpdates is only logged.
                        int code = tencentLocationManager.requestLocationUpdates(request, NavigationActivity.this);
                        Log.i("XXX", "启动定位-" + code);
                    }

                    @Override
                    public void onCancel(String stopPermission) {
                        // Cancelling only logs the permission at which the flow stopped.
                        Log.d("XXX", "stopPermission: " + stopPermission);
                    }
                });
    }

    /**
     * 绘制步行路线
     */
    private void getWalkingRoute() {
        // Builds a walking-route query from fromPoint to toPoint; it is called from addMarker on
        // the first fix only, so the route is planned once per activity.
        WalkingParam walkingParam = new WalkingParam();
        walkingParam.from(fromPoint);
        walkingParam.to(toPoint);

        TencentSearch tencentSearch = new TencentSearch(this);
        //调用路线规划
        String checkParams = walkingParam.checkParams();
        Log.i("TAG", "checkParams:" + checkParams);
        walkingParam.getUrl();
        // The search runs asynchronously; on success with a non-null body the routes are drawn,
        // while a null body or a failure is only logged.
        tencentSearch.getRoutePlan(walkingParam, new HttpResponseListener<WalkingResultObject>() {
            @Override
            public void onSuccess(int statusCode, WalkingResultObject baseObject) {
                if (baseObject == null) {
                    Log.i("TAG", "baseObject为空");
                    return;
                }
                showWalkingRoute(baseObject);
                Log.i("TAG", "message:" + baseObject.message);
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.i("TAG:", statusCode + "  " + message);
            }
        });
    }

    /**
     * 显示步行路线
     */
    private void showWalkingRoute(WalkingResultObject baseObject) {
        //判断baseObject的result和routes,可以放到外层进行判断
        if (baseObject.result == null ||
                baseObject.result.routes == null ||
                baseObject.result.routes.size() <= 0) {
            Log.i("TAG", "路线结果为空");
            return;
        }
        // Every returned route is drawn as an opaque polyline 20 wide and its steps are logged;
        // the camera moves after each route, so with several routes the view ends fitted to the
        // last one.
        for (int j = 0; j < baseObject.result.routes.size(); j++) {
            WalkingResultObject.Route route = baseObject.result.routes.get(j);

            List<LatLng> polyline = route.polyline;
            mTencentMap.addPolyline(new PolylineOptions()
                    .addAll(polyline)
                    .color(0xFFEF6C00)
                    .width(20));
            Log.i("TAG", "distance:" + route.distance + " duration:"
                    + route.duration + " mode:" + route.mode
                    + " direction:" + route.direction);
            for (RoutePlanningObject.Step step : route.steps) {
                Log.i("TAG", "step:" + step.road_name + " " +
                        step.distance + " " + step.instruction +
                        " " + step.act_desc + " " + step.dir_desc);
            }
            // Fits the camera to the bounds of this route's points, with 100 of padding around
            // them.
            LatLngBounds latlngBounds = LatLngBounds.builder()
                    .include(polyline).build();
            mTencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 100));
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback is forwarded to the MapView so the map starts, resumes, pauses,
        // stops and is destroyed along with the activity.
        mapView.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();

        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
        // onResume registers the sensor again.
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        // Location callbacks are stopped before the map view is destroyed.
        tencentLocationManager.removeUpdates(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位获取成功回调
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Fixes that carry an error code are ignored, leaving fromPoint and the marker as they
        // were.
        if (error == TencentLocation.ERROR_OK) {
            // A fix within a radius of 5500 around areaCentre is used directly; a fix outside it
            // is replaced by the fallback coordinates in MetaDataKey.
            boolean contains = TencentLocationUtils.contains(areaCentre, 5500, location);
            if (contains) {
                fromPoint = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                fromPoint = new LatLng(MetaDataKey.LATITUDE, MetaDataKey.LONGITUDE);
            }
            // Must come after fromPoint is assigned, because on the first fix addMarker starts the
            // route search, which reads fromPoint.
            addMarker(fromPoint);
            // Only a real fix inside the area hands the marker to the sensor helper; with the
            // fallback point the helper is not given it.
            if (contains) {
                if (mSensorHelper != null) {
                    mSensorHelper.setCurrentMarker(marker);
                }
            }
        }
    }

    private void addMarker(LatLng latlng) {
        // Later fixes only move the existing marker, so the route drawn on the first fix is not
        // planned again.
        if (marker != null) {
            marker.setPosition(latlng);
        } else {
            //添加路线规划
            getWalkingRoute();
            Log.i("XXX", "addMarker");
            MarkerOptions options = new MarkerOptions(latlng);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.
                    decodeResource(getResources(), R.mipmap.navi_map_gps_locked)));
            options.anchor(0.5f, 0.5f);
            options.position(latlng);
            marker = mTencentMap.addMarker(options);
            marker.setDraggable(false);
            marker.setClickable(false);
        }
    }

    /**
     * Status changes of location providers are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.i("XXX", "activate");
        tencentLocationManager.requestLocationUpdates(request, this);
    }

    @Override
    public void deactivate() {
        // Stops updates and drops both the manager and the request.
        tencentLocationManager.removeUpdates(this);
        tencentLocationManager = null;
        request = null;
    }
}
