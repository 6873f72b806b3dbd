/*
 * Shows a map of a scenic area with two switchable marker sets, scenic spots and WC points, each
 * built from a bundled JSON asset, and links them to a popup, list dialogs, guide-audio playback
 * and the device location. onCreate loads the data and wires the map, player and bus listeners.
 * The map-loaded callback starts the permission request, and if it is granted, location updates
 * then feed onLocationChanged. Which scenic markers are visible follows the whole zoom level
 * through addLoadData and clickAttractions, while isShowWc keeps the camera listener away from
 * scenic markers. Marker ids key markerMap and wcMap, and the click, popup and list code uses them
 * to find each marker's bean. Welcome audio depends on an MMKV-persisted flag and a persisted list
 * of already-heard spot ids.
 */
package com.telnevio.zen.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.telnevio.zen.R;
import com.telnevio.zen.RewriteTencentLocation;
import com.telnevio.zen.base.BaseActivity;
import com.telnevio.zen.constant.Constants;
import com.telnevio.zen.constant.MetaDataKey;
import com.telnevio.zen.dialog.BathroomDialog;
import com.telnevio.zen.dialog.BathroomPopup;
import com.telnevio.zen.dialog.ScenicSpotDialog;
import com.telnevio.zen.dialog.WelcomeDialog;
import com.telnevio.zen.service.BaseAudioInfo;
import com.telnevio.zen.service.MusicPlayerListener;
import com.telnevio.zen.service.MusicPlayerManager;
import com.telnevio.zen.ui.bean.ScenicSpotBean;
import com.telnevio.zen.ui.bean.ScenicSpotDialogBean;
import com.telnevio.zen.ui.bean.WCBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.ui.profile_details.ProfileDetailsActivity;
import com.telnevio.zen.utli.DensityUtil;
import com.telnevio.zen.utli.GlideUtils;
import com.telnevio.zen.utli.SensorEventHelper;
import com.telnevio.zen.utli.permissions.EasyPermission;
import com.telnevio.zen.utli.permissions.GrantResult;
import com.telnevio.zen.utli.permissions.NextAction;
import com.telnevio.zen.utli.permissions.NextActionType;
import com.telnevio.zen.utli.permissions.Permission;
import com.telnevio.zen.utli.permissions.PermissionRequestListener;
import com.telnevio.zen.utli.permissions.RequestPermissionRationalListener;
import com.telnevio.zen.view.CircularProgressView;
import com.telnevio.zen.view.StrokeTextView;
import com.telnevio.zen.view.VolumePlayer;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.CustomLayerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;
import com.tencent.tencentmap.mapsdk.maps.model.ScaleAnimation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity<MainView, MainPresenter> implements MainView, View.OnClickListener, TencentLocationListener {
    private MapView mapView;
    /**
     * Set once the map finishes loading; before that, camera changes only record the zoom and
     * never build or update scenic markers.
     */
    private boolean isLoad = false;
    private TencentMap mTencentMap;
    /**
     * Last whole zoom level seen by the camera listener, truncated from the float zoom (16.7
     * becomes 16); addLoadData runs only when this integer changes, and clickAttractions reuses
     * it.
     */
    private int currentZoom = 0;
    /**
     * Scenic markers in the order of data; filled by the first addLoadData call and never cleared,
     * so later calls only toggle visibility.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Maps a marker id, as a String, to the bean it was built from; the LinkedHashMap keeps data
     * order, which the list dialog inherits in showAttractions.
     */
    private Map<String, ScenicSpotBean.DataBean> markerMap = new LinkedHashMap<>();

    /**
     * WC markers and, below, their beans by marker id, built lazily on the first switch to WC mode
     * by showWc.
     */
    private List<Marker> wcList = new ArrayList<>();
    private Map<String, WCBean.DataBean> wcMap = new HashMap<>();

    /**
     * True while the WC tab is selected; the camera listener then leaves scenic markers alone.
     */
    private boolean isShowWc = false;

    private LinearLayout l_head;
    private LinearLayout l_search;
    private ImageView iv_attractions;
    private ImageView iv_wc;
    private TextView tv_attractions;
    private TextView tv_wc;

    private LinearLayout l_operation;
    private ImageView iv_add;
    private ImageView iv_reduce;
    private ImageView iv_list;

    // 转圈View
    private ImageView iv_icon;
    private CircularProgressView progress_bar;
    private RelativeLayout r_music;
    /**
     * Found in the popup layout, not the activity layout, so it stays null until showPopup first
     * builds the popup; setPlaySelected checks for that.
     */
    private ImageView iv_play;
    private RotateAnimation rotateAnimation;
    private MusicPlayerManager instance;
    /**
     * Screen size in pixels, read in onCreate before initView, which uses heightPixels for the
     * zoom-control margin; the popup code uses both for placement.
     */
    private int heightPixels = 0, widthPixels = 0;


    //定位
    private TencentLocationManager tencentLocationManager;
    private TencentLocationRequest tencentLocationRequest;
    /**
     * Set in onCreate to the default position from MetaDataKey and later updated in place by
     * onLocationChanged; the same object is handed to addMarker, zoomIn and the list dialog.
     */
    private LatLng current_location = null;
    private Marker locatingPoint;
    /**
     * True while the shown position is the default or the last fix lay outside the area; it
     * selects the generic welcome audio over the nearest-spot audio and is passed to the list
     * dialog.
     */
    private boolean isDefault = true;
    /**
     * Centre of the circle used for the in-area test, built lazily on the first error-free
     * location fix.
     */
    private RewriteTencentLocation areaCentre;

    /**
     * Plays welcome audio through setUp with a URL and the welcome_audio title, then
     * startPlayLogic.
     */
    private VolumePlayer play_welcome;
    private MMKV mmkv;

    private PopupWindow popupWindow;
    private View popup_inflate;
    private ImageView iv_arrow_upper, iv_avatar, iv_dismiss, iv_arrow_below;
    private TextView tv_title, tv_content;
    private LinearLayout l_commentary, l_enlarge, l_go_to;

    //厕所
    private BathroomPopup bathroomPopup;
    private BathroomDialog bathroomDialog;
    private EasyPermission easyPermission;
    /**
     * Mirrors the persisted welcome_show flag: false only until the welcome dialog has been shown
     * once on this install.
     */
    private boolean welcome_show;
    private List<ScenicSpotBean.DataBean> data;
    private List<WCBean.DataBean> wcData;
    /**
     * Null until the list is first opened; the player and bus callbacks check for that before
     * touching it.
     */
    private ScenicSpotDialog scenicSpotDialog;


    /**
     * isHint guards the out-of-area toast, isVoiceHint limits welcome audio to once per activity
     * instance, and isFirst marks the first onPause.
     */
    private boolean isHint = false, isVoiceHint = false, isFirst = true;
    private SensorEventHelper mSensorHelper;
    /**
     * Marker currently scaled to 1.2; enlargeMarker and the popup's dismiss listener shrink it
     * back.
     */
    private Marker enlargedMarker;

    /**
     * Ids of spots whose guide audio was picked by recentAttractions, persisted as JSON under the
     * MMKV key record; the same id may appear more than once.
     */
    private List<String> recordList;

    /**
     * Reads the persisted welcome flag and heard-spot list, picks the scenic JSON by locale, loads
     * WC data, then configures the map, the location request, the sensor helper and all listeners.
     * The player listener is attached before instance.init is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mmkv = MMKV.defaultMMKV();
        welcome_show = mmkv.decodeBool("welcome_show", false);
        String result = mmkv.decodeString("record", "");
        if (TextUtils.isEmpty(result)) {
            recordList = new ArrayList<>();
        } else {
            // Restores the heard-spot ids saved by recentAttractions; an empty stored string
            // yields a fresh empty list instead.
            recordList = new Gson().fromJson(result, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        current_location = new LatLng(MetaDataKey.LATITUDE, MetaDataKey.LONGITUDE);

        easyPermission = EasyPermission.with(this);
        // Must be read before initView, which sizes the zoom-control margin from heightPixels.
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        initView();
        String language;
        // Any locale whose language is en loads data1.json, and every other locale loads
        // data.json. The two branches differ only in reading the locale through getLocales on API
        // 24 and later, or through the older locale field below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = getResources().getConfiguration().getLocales().get(0).getLanguage() + "-" + getResources().getConfiguration().getLocales().get(0).getCountry();
            data = ScenicSpotBean.objectFromData("en".equals(getResources().getConfiguration().getLocales().get(0).getLanguage()) ? getJson("data1.json", this) : getJson("data.json", this)).getData();
        } else {
            language = getResources().getConfiguration().locale.getLanguage() + "-" + getResources().getConfiguration().locale.getCountry();
            data = ScenicSpotBean.objectFromData("en".equals(getResources().getConfiguration().locale.getLanguage()) ? getJson("data1.json", this) : getJson("data.json", this)).getData();
        }
        Log.i("XXX", "----" + language);
        // WC points come from wc.json for every locale.
        wcData = WCBean.objectFromData(getJson("wc.json", MainActivity.this)).getData();
        mapView = findViewById(R.id.mapView);
        mTencentMap = mapView.getMap();
        mTencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 地图加载完成
                isLoad = true;

                // Permissions are requested only here, so location updates, the position marker
                // and zoomIn always run against a loaded map.
                judgmentAuthority();
                mTencentMap.addCustomLayer(new CustomLayerOptions().layerId("60d14cbd5982"));

                // The camera is held inside the rectangle spanned by these two fixed corner
                // points, fitted to its width.
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(new LatLng(34.538888, 113.006999));
                latLngList.add(new LatLng(34.43, 112.8721668));
                LatLngBounds latLngBounds = LatLngBounds.builder().include(latLngList).build();
                mTencentMap.setRestrictBounds(latLngBounds, RestrictBoundsFitMode.FIT_WIDTH);

                // Zoom is capped at 19, and the zoom buttons appear only once the map has loaded.
                mTencentMap.setMaxZoomLevel(19);
                l_operation.setVisibility(View.VISIBLE);
            }
        });
        //禁止显示地图建筑物
        mTencentMap.showBuilding(false);
        //设置建筑物3D效果
        mTencentMap.setBuilding3dEffectEnable(false);
        //关闭POI
        mTencentMap.setPoisEnabled(false);
        //初始化定位控制
        tencentLocationManager = TencentLocationManager.getInstance(this);

        // 创建定位请求对象
        tencentLocationRequest = TencentLocationRequest.create();
        // Updates arrive every 3000 ms with GPS and device direction allowed; the request takes
        // effect only when onGrant passes it to requestLocationUpdates.
        tencentLocationRequest.setRequestLevel(4);
        // 设置请求定位数据周期，单位毫秒
        tencentLocationRequest.setInterval(3000);
        // 设置是否允许使用GPS
        tencentLocationRequest.setAllowGPS(true);
        // 设置是否需要获取设备方向
        tencentLocationRequest.setAllowDirection(true);
        mTencentMap.setMyLocationEnabled(true);

        // Registered here and unregistered in onDestroy; onLocationChanged hands it the position
        // marker once a fix lies inside the area.
        mSensorHelper = new SensorEventHelper(this);
        mSensorHelper.registerSensorListener();
        //地图点击事件
        mTencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.i("XXX", "--" + latLng.getLatitude());
                Log.i("XXX", "--" + latLng.getLongitude());
            }
        });

        mTencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {//相机改变回调
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {  //移动结束后回调
                // Before load, or in WC mode, only the whole zoom is recorded, so the next scenic
                // update compares against the true current level. Because this branch already
                // records the zoom, scenic markers are first created on the first whole-level
                // change after load.
                if (!isLoad || isShowWc) {
                    //景区加载完成前与加载完成后显示厕所时
                    if (currentZoom != (int) cameraPosition.zoom) {
                        currentZoom = (int) cameraPosition.zoom;
                    }
                    return;
                }
                // Moves within one level, such as 16.2 to 16.9, are ignored; a move from 16.9 to
                // 17.0 calls addLoadData(17).
                if (currentZoom != (int) cameraPosition.zoom) {
                    currentZoom = (int) cameraPosition.zoom;
                    addLoadData((int) cameraPosition.zoom);

                }
            }
        });

        mTencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker position is projected to screen pixels so the popup can be placed
                // beside it.
                Point point = mTencentMap.getProjection().toScreenLocation(marker.getPosition());
                //点击选中景区
                if (iv_attractions.isSelected()) {
                    // The selected tab alone decides which map the id is looked up in, since
                    // scenic markers are hidden in WC mode and WC markers in scenic mode. The
                    // marker is enlarged before the popup shows, and returning true consumes the
                    // click.
                    enlargeMarker(marker);
                    showPopup(marker.getId(), mapView, point.x, point.y);
                } else {//点击选中厕所
                    showBathroomPopup(marker.getId(), mapView, point.x, point.y);
                }
                return true;
            }
        });

        instance = MusicPlayerManager.getInstance();
        instance.setOnPlayerEventListener(new MusicPlayerListener() {
            @Override
            public void onMusicPlayerState(int state, String message) {
                Log.i("XXX", "onMusicPlayerState--" + state);
                // Every state code is rebroadcast on the playerState bus before the local views
                // change.
                LiveEventBus.get("playerState").post(state);
                // Codes 0 to 3 select the play icon, and only code 2 starts the spinning icon;
                // codes 5 to 8 clear it and stop the spin. Code 6 fills the ring to 100, code 8
                // resets it to 0 and closes the dialog's player, and code 5 puts the dialog into
                // its paused state. Other codes, including 4, change nothing here.
                switch (state) {
                    case 0:
                        setPlaySelected(true);
                        break;
                    case 1:
                        setPlaySelected(true);
                        break;
                    case 2:
                        setPlaySelected(true);
                        startAnimation();
                        break;
                    case 3:
                        setPlaySelected(true);
                        break;
                    case 5:
                        setPlaySelected(false);
                        stopAnimation();
                        if (scenicSpotDialog != null) {
                            scenicSpotDialog.setStatePause();
                        }
                        break;
                    case 6:
                        setPlaySelected(false);
                        stopAnimation();
                        progress_bar.setProgress(100);
                        if (scenicSpotDialog != null && scenicSpotDialog.isShowing()) {
                            scenicSpotDialog.setProgress(100);
                        }
                        break;
                    case 7:
                        setPlaySelected(false);
                        stopAnimation();
                        break;
                    case 8:
                        progress_bar.setProgress(0);
                        setPlaySelected(false);
                        stopAnimation();
                        if (scenicSpotDialog != null) {
                            scenicSpotDialog.closePlay();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTaskRuntime(long duration, int progress) {
                // Progress drives the ring on the music button and also the list dialog's
                // progress, but the dialog only while it is showing.
                progress_bar.setProgress(progress);
                if (scenicSpotDialog != null && scenicSpotDialog.isShowing()) {
                    scenicSpotDialog.setProgress(progress);
                }
            }
        });
        instance.init(this);

        // Bound to this activity's lifecycle; each play_operation event makes an existing list
        // dialog refresh its items.
        LiveEventBus.get("play_operation", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String o) {
                Log.i("XXX", "play_operation");
                if (scenicSpotDialog != null) {
                    scenicSpotDialog.refreshData();
                }
            }
        });
    }

    /**
     * Does nothing when no spin has been started yet.
     */
    private void stopAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    private void setPlaySelected(boolean state) {
        if (iv_play != null) {
            iv_play.setSelected(state);
        }
    }

    /**
     * Builds a new rotation on every call: one full turn about the icon's centre every 5000 ms,
     * repeated without end. fillAfter keeps the last drawn angle once the animation ends.
     */
    private void startAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 使用LinearInterpolator在一个动画序列中保持恒定的速度。  否则会忽快忽慢
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        rotateAnimation.setFillAfter(true);
        iv_icon.startAnimation(rotateAnimation);
    }

    /**
     * Binds the header, tab, zoom and music views and routes their clicks to onClick. The scenic
     * tab starts selected, so marker clicks and the list button begin in scenic mode.
     */
    private void initView() {
        setTranslucentStatus(true);
        l_head = findViewById(R.id.l_head);
        // Top padding is 1.5 times the status bar height, so 60 px gives 90 px, since the status
        // bar is made translucent just above.
        l_head.setPadding(0, (getStatusBarHeight() + getStatusBarHeight() / 2), 0, 0);
        l_search = findViewById(R.id.l_search);
        iv_attractions = findViewById(R.id.iv_attractions);
        tv_attractions = findViewById(R.id.tv_attractions);
        iv_wc = findViewById(R.id.iv_wc);
        tv_wc = findViewById(R.id.tv_wc);

        l_operation = findViewById(R.id.l_operation);
        r_music = findViewById(R.id.r_music);
        progress_bar = findViewById(R.id.progress_bar);
        iv_icon = findViewById(R.id.iv_icon);
        iv_add = findViewById(R.id.iv_add);
        iv_reduce = findViewById(R.id.iv_reduce);
        iv_list = findViewById(R.id.iv_list);
        play_welcome = findViewById(R.id.play_welcome);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Zoom controls sit at the right, 13 dp from the edge and 28% of the screen height above
        // the bottom; on a 2000 px tall screen that bottom margin is 560 px.
        params.setMargins(0, 0, dip2px(13), (int) (heightPixels * 0.28));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        l_operation.setLayoutParams(params);

        iv_attractions.setSelected(true);
        tv_attractions.setSelected(true);

        l_search.setOnClickListener(this);
        iv_attractions.setOnClickListener(this);
        tv_attractions.setOnClickListener(this);
        iv_wc.setOnClickListener(this);
        tv_wc.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        r_music.setOnClickListener(this);
    }

    /**
     * 加载点
     */
    private void addLoadData(int zoom) {
        // Later calls only toggle visibility. A marker with isExpand 0 shows while maxLevel >=
        // zoom, so it hides when zooming in: with maxLevel 15 it shows at 14 and 15 and hides at
        // 16. Any other marker shows while minLevel <= zoom: with minLevel 16 it hides at 15 and
        // shows at 16.
        if (markerList != null && markerList.size() > 0) {
            for (Marker marker : markerList) {
                ScenicSpotBean.DataBean dataBean = markerMap.get(marker.getId());
                if (dataBean.getIsExpand() == 0) {
                    marker.setVisible(dataBean.getMaxLevel() >= zoom);
                } else {
                    marker.setVisible(dataBean.getMinLevel() <= zoom);
                }
            }
        } else {
            // The first call inflates item_map for each bean, picks the icon by isExpand, sets the
            // name and turns the view into the marker bitmap.
            for (ScenicSpotBean.DataBean dataBean : data) {

                //定制MarkerOption
                View view = LayoutInflater.from(this).inflate(R.layout.item_map, null);
                ImageView iv_pic = view.findViewById(R.id.iv_pic);

                iv_pic.setImageResource(dataBean.getIsExpand() == 0 ? R.mipmap.icon_marker_area : R.mipmap.icon_marker_spot);
                StrokeTextView tv_name = view.findViewById(R.id.tv_name);
                tv_name.setText(dataBean.getName());
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                LatLng latLng = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());
                MarkerOptions markerOption = new MarkerOptions(latLng);
                markerOption.icon(bitmap);
                Marker marker = mTencentMap.addMarker(markerOption);

                // At creation every marker, whatever its isExpand, uses the minLevel rule; the
                // isExpand-specific rule applies from the next call on.
                marker.setVisible(dataBean.getMinLevel() <= zoom);
                marker.setDraggable(false);
                marker.setClickable(true);
                // The String id keys markerMap, which marker clicks, popups and the list dialog
                // read back.
                markerMap.put(String.valueOf(marker.getId()), dataBean);
                markerList.add(marker);
            }
            // The full id-to-bean map is also copied into the shared Constants.markerData map.
            Constants.markerData.putAll(markerMap);
        }
    }

    /**
     * Reads an asset as text by appending its lines without their line breaks, which JSON parsing
     * does not need. On an IOException the stack trace is printed and whatever was read up to then
     * is returned.
     */
    public String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                // try-with-resources closes the reader, and the asset stream beneath it, even when
                // reading fails.
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Fills and shows the scenic popup for the marker id at screen point (x, y). An id with no
     * scenic bean returns at once without showing anything. The popup and its child views are
     * built once and reused, and every call rebinds the texts, image and click handlers to the
     * current bean.
     */
    private void showPopup(String id, View view, int x, int y) {
        ScenicSpotBean.DataBean dataBean = markerMap.get(id);
        if (dataBean == null) {
            return;
        }
        if (popupWindow == null) {
            // 填充popwindow的布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popup_inflate = inflater.inflate(R.layout.custom_infowindow, null);
            popup_inflate.setFocusable(true);
            popup_inflate.setFocusableInTouchMode(true);

            iv_arrow_upper = popup_inflate.findViewById(R.id.iv_arrow_upper);
            tv_title = popup_inflate.findViewById(R.id.tv_title);
            iv_dismiss = popup_inflate.findViewById(R.id.iv_dismiss);
            iv_avatar = popup_inflate.findViewById(R.id.iv_avatar);
            tv_content = popup_inflate.findViewById(R.id.tv_content);
            l_commentary = popup_inflate.findViewById(R.id.l_commentary);
            l_enlarge = popup_inflate.findViewById(R.id.l_enlarge);
            l_go_to = popup_inflate.findViewById(R.id.l_go_to);
            iv_arrow_below = popup_inflate.findViewById(R.id.iv_arrow_below);
            iv_play = popup_inflate.findViewById(R.id.iv_play);

            // The dismiss listener shrinks the enlarged marker back and clears enlargedMarker.
            iv_dismiss.setOnClickListener(view1 -> {
                popupWindow.dismiss();
            });
            // 创建PopupWindow，宽度为屏幕宽度的70%，高度自适应
            popupWindow = new PopupWindow(popup_inflate, (int) (widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (enlargedMarker != null) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1.2f, 1f,
                                1.2f, 1f
                        );
                        scaleAnimation.setDuration(250);
                        enlargedMarker.setAnimation(scaleAnimation);
                        enlargedMarker.startAnimation();
                    }
                    enlargedMarker = null;
                }
            });
        }
        tv_title.setText(dataBean.getName());
        GlideUtils.displayR(this, dataBean.getThumbnailList(), iv_avatar, 4);
        tv_content.setText(dataBean.getIntroduction());

        BaseAudioInfo playerMusic = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
        // The play icon is selected only when the current track belongs to this marker and the
        // player reports code 2, the same code that starts the spin in the state listener.
        if (playerMusic != null && playerMusic.getMarkerId().equals(id)) {
            if (MusicPlayerManager.getInstance().getPlayerState() == 2) {
                iv_play.setSelected(true);
            } else {
                iv_play.setSelected(false);
            }
        } else {
            iv_play.setSelected(false);
        }
        // Beans with isExpand 0 offer zooming into them; the rest offer navigation to their
        // coordinates.
        if (dataBean.getIsExpand() == 0) {
            l_enlarge.setVisibility(View.VISIBLE);
            l_go_to.setVisibility(View.GONE);
        } else {
            l_enlarge.setVisibility(View.GONE);
            l_go_to.setVisibility(View.VISIBLE);
        }

        // The text and the image both open the details screen for the bean's id.
        tv_content.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, ProfileDetailsActivity.class);
            intent.putExtra("details_id", dataBean.getId());
            startActivity(intent);
        });
        iv_avatar.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, ProfileDetailsActivity.class);
            intent.putExtra("details_id", dataBean.getId());
            startActivity(intent);
        });

        l_go_to.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.putExtra("latitude", dataBean.getLatitude());
            intent.putExtra("longitude", dataBean.getLongitude());
            startActivity(intent);
        });
        // Spots without an audio URL do nothing. Tapping the spot already loaded toggles play and
        // pause. Any other spot starts a new track tagged with this marker id, carrying the
        // picture now shown in iv_avatar, captured through its drawing cache.
        l_commentary.setOnClickListener(view1 -> {
            if (TextUtils.isEmpty(dataBean.getAudioUrl())) {
                return;
            }
            BaseAudioInfo musicByState = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
            if (musicByState != null && musicByState.getMarkerId().equals(id)) {
                MusicPlayerManager.getInstance().playOrPause();
            } else {
                BaseAudioInfo info = new BaseAudioInfo();
                info.setMarkerId(id);
                info.setAudioName(dataBean.getName());
                info.setAudioPath(dataBean.getAudioUrl());
                iv_avatar.setDrawingCacheEnabled(true);
                info.setBitmap(Bitmap.createBitmap(iv_avatar.getDrawingCache()));
                iv_avatar.setDrawingCacheEnabled(false);
                MusicPlayerManager.getInstance().startPlayMusic(info);
                iv_play.setSelected(true);
            }
        });

        // Flies to the spot at maxLevel + 1 over 1500 ms, so for maxLevel 15 the camera lands at
        // 16: this marker hides there, and markers with minLevel up to 16 appear once the camera
        // listener runs. The popup is then dismissed.
        l_enlarge.setOnClickListener(view1 -> {
            //放大地图至该景区
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(new LatLng(dataBean.getLatitude(), dataBean.getLongitude()), dataBean.getMaxLevel() + 1, 0, 0));
            mTencentMap.animateCamera(cameraUpdate, 1500, new TencentMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
            popupWindow.dismiss();
        });
        // The popup opens below the marker in the upper half of the screen and above it in the
        // lower half, centred on x. On a 1080 by 2000 screen at density 3 the popup is 756 wide
        // with its left at x - 378. For y = 1500 its bottom offset is 500 + virtual key height +
        // 75, and for y = 600 its top is at 637.
        if (y > heightPixels / 2) {
            iv_arrow_upper.setVisibility(View.GONE);
            iv_arrow_below.setVisibility(View.VISIBLE);
            setViewMargin(iv_arrow_below, widthPixels, x);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, x - (int) (widthPixels * 0.7 / 2), heightPixels - y + DensityUtil.getVirtualKeyHeight(this) + dip2px(25));
        } else {
            iv_arrow_upper.setVisibility(View.VISIBLE);
            iv_arrow_below.setVisibility(View.GONE);
            setViewMargin(iv_arrow_upper, widthPixels, x);
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x - (int) (widthPixels * 0.7 / 2), y + dip2px(25) / 2);
        }
    }

    /**
     * Moves the arrow inside the popup so it points at x. margin is the popup's left edge: x minus
     * half the popup width, 0 if that would pass the left side, or widthPixels minus the width if
     * the popup would pass the right side. The arrow's left margin is x - margin - dip2px(24) / 2.
     * On a 1080 px screen at density 3, x = 540 gives margin 162 and leftMargin 342, x = 200 gives
     * 0 and 164, and x = 1000 gives 324 and 640.
     */
    private void setViewMargin(View view, int widthPixels, int x) {
        int width = (int) (widthPixels * 0.7);
        int margin = x - (width / 2);
        if (margin <= 0) {
            margin = 0;
        } else if (widthPixels - x - (width / 2) <= 0) {
            margin = widthPixels - width;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = x - margin - dip2px(24) / 2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 显示厕所弹窗
     */
    private void showBathroomPopup(String id, MapView view, int x, int y) {
        // The distance from current_location is computed only while the bean still holds 0, then
        // stored in it, so later taps reuse the first value even after the user moves.
        WCBean.DataBean dataBean = wcMap.get(id);

        if (dataBean.getDistance() == 0 && current_location != null) {
            double distance = TencentLocationUtils.distanceBetween(current_location.getLatitude(), current_location.getLongitude(), dataBean.getLatitude(), dataBean.getLongitude());
            dataBean.setDistance((int) distance);
        }

        // One BathroomPopup is created lazily and reused for every WC marker.
        if (bathroomPopup == null) {
            bathroomPopup = new BathroomPopup(this);
        }
        bathroomPopup.show(view, dataBean, x, y);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever isCanClick returns false.
        if (!isCanClick()) {
            return;
        }
        switch (v.getId()) {
            // Search opens the scenic list and, if WC mode was on, switches back to scenic
            // markers.
            case R.id.l_search:
                showAttractions();
                if (!iv_attractions.isSelected()) {
                    clickAttractions();
                }
                break;
            case R.id.iv_attractions:
            case R.id.tv_attractions:
                clickAttractions();
                break;
            case R.id.iv_wc:
            case R.id.tv_wc:
                // isShowWc is set before showWc so the camera listener stops updating scenic
                // markers from then on.
                iv_attractions.setSelected(false);
                tv_attractions.setSelected(false);
                iv_wc.setSelected(true);
                tv_wc.setSelected(true);
                isShowWc = true;
                showWc();
                break;
            case R.id.iv_add:
                mTencentMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.iv_reduce:
                mTencentMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            // The list button opens the dialog that matches the selected tab.
            case R.id.iv_list:
                if (iv_attractions.isSelected()) {
                    showAttractions();
                } else {
                    showBathroom();
                }
                break;
            case R.id.r_music:
                MusicPlayerManager.getInstance().playOrPause();
                break;
        }
    }

    /**
     * Returns to scenic mode: hides every WC marker and reapplies the same zoom rule as
     * addLoadData at currentZoom. Scenic markers that do not exist yet are not created here.
     */
    private void clickAttractions() {
        iv_attractions.setSelected(true);
        tv_attractions.setSelected(true);
        iv_wc.setSelected(false);
        tv_wc.setSelected(false);
        isShowWc = false;
        for (Marker marker : wcList) {
            marker.setVisible(false);
        }
        for (Marker marker : markerList) {
            ScenicSpotBean.DataBean dataBean = markerMap.get(marker.getId());
            if (dataBean.getIsExpand() == 0) {
                marker.setVisible(dataBean.getMaxLevel() >= currentZoom);
            } else {
                marker.setVisible(dataBean.getMinLevel() <= currentZoom);
            }
        }
    }

    /**
     * 添加厕所点
     */
    private void showWc() {
        // Hides all scenic markers, then shows the WC markers, creating them from wcData on the
        // first call with the lavatory string as label. WC markers have no zoom rule and stay
        // visible at every level until clickAttractions hides them.
        for (Marker marker : markerList) {
            marker.setVisible(false);
        }
        if (wcList != null && wcList.size() > 0) {
            for (Marker marker : wcList) {
                marker.setVisible(true);
            }
        } else {
            for (WCBean.DataBean dataBean : wcData) {
                //定制MarkerOption
                View view = LayoutInflater.from(this).inflate(R.layout.item_wc, null);
                StrokeTextView tv_name = view.findViewById(R.id.tv_name);
                tv_name.setText(MainActivity.this.getString(R.string.lavatory));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                LatLng latLng = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());
                MarkerOptions markerOption = new MarkerOptions(latLng);
                markerOption.icon(bitmap);
                Marker marker = mTencentMap.addMarker(markerOption);
                marker.setDraggable(false);
                marker.setClickable(true);
                // The id key lets the marker listener find this bean in showBathroomPopup.
                wcMap.put(String.valueOf(marker.getId()), dataBean);
                wcList.add(marker);
            }
        }
    }

    /**
     * 打开景点列表
     */
    private void showAttractions() {
        // The dialog is built once from markerMap as it stands at that moment, in data order, with
        // schedule 0 for each item; markers created later are not added to an existing dialog.
        if (scenicSpotDialog == null) {
            List<ScenicSpotDialogBean> scenicSpotBeanList = new ArrayList<>();
            for (Map.Entry<String, ScenicSpotBean.DataBean> entry : markerMap.entrySet()) {
                ScenicSpotBean.DataBean dataBean = entry.getValue();
                ScenicSpotDialogBean spotBean = new ScenicSpotDialogBean();
                spotBean.setMarkerId(entry.getKey());
                spotBean.setId(dataBean.getId());
                spotBean.setName(dataBean.getName());
                spotBean.setIntroduction(dataBean.getIntroduction());
                spotBean.setImage(dataBean.getThumbnailList());
                spotBean.setUrl(dataBean.getAudioUrl());
                spotBean.setSchedule(0);
                spotBean.setLatitude(dataBean.getLatitude());
                spotBean.setLongitude(dataBean.getLongitude());
                scenicSpotBeanList.add(spotBean);
            }
            scenicSpotDialog = new ScenicSpotDialog(this, scenicSpotBeanList);
            scenicSpotDialog.setOnDialogItemClickListener(new ScenicSpotDialog.OnDialogItemClickListener() {
                // A list item for the spot already loaded toggles play and pause; any other item
                // starts its audio with the bitmap the dialog supplies.
                @Override
                public void onClick(ScenicSpotDialogBean dialogBean, Bitmap bitmap) {
                    BaseAudioInfo playerMusic = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
                    if (playerMusic != null && playerMusic.getMarkerId().equals(dialogBean.getMarkerId())) {
                        MusicPlayerManager.getInstance().playOrPause();
                    } else {
                        BaseAudioInfo info = new BaseAudioInfo();
                        info.setMarkerId(dialogBean.getMarkerId());
                        info.setAudioName(dialogBean.getName());
                        info.setAudioPath(dialogBean.getUrl());
                        info.setBitmap(bitmap);
                        MusicPlayerManager.getInstance().startPlayMusic(info);
                    }
                }
            });
        }
        // Each opening passes the current isDefault and the shared current_location object.
        scenicSpotDialog.show(isDefault, current_location);
    }

    /**
     * Shrinks the previously enlarged marker from 1.2 to 1, then grows the given one from 1 to
     * 1.2, each over 250 ms. Tapping the same marker twice shrinks it and then grows it again.
     */
    private void enlargeMarker(Marker marker) {

        if (enlargedMarker != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.2f, 1f,
                    1.2f, 1f);
            scaleAnimation.setDuration(250);
            enlargedMarker.setAnimation(scaleAnimation);
            enlargedMarker.startAnimation();
        }
        enlargedMarker = marker;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.2f,
                1f, 1.2f
        );
        //持续时间
        scaleAnimation.setDuration(250);
        marker.setAnimation(scaleAnimation);

        marker.startAnimation();
    }

    @Override
    public int dip2px(float dpValue) {
        // Converts dp to px by density, adding 0.5 before truncation so the result rounds: 13 dp
        // at density 2.75 gives 35.75 + 0.5 = 36.25, so 36 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 显示厕所
     */
    private void showBathroom() {
        // Created once; WC data is set only when non-empty, and later calls just show the same
        // dialog again.
        if (bathroomDialog == null) {
            bathroomDialog = new BathroomDialog(getContext());
            if (wcData != null && wcData.size() > 0) {
                bathroomDialog.setData(wcData);
            }
        }
        bathroomDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step is forwarded to the MapView.
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 首次暂停时不调用mapView.onPause
        if (!isFirst) {
            // The first onPause does not reach mapView.onPause; every later one does.
            mapView.onPause();
        }
        isFirst = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        // Besides the map, this stops location updates, the sensor listener and all GSY videos,
        // and clears the player listener so later player events no longer reach this activity's
        // views.
        super.onDestroy();
        mapView.onDestroy();
        GSYVideoManager.releaseAllVideos();
        tencentLocationManager.removeUpdates(this);
        mSensorHelper.unRegisterSensorListener();
        instance.setOnPlayerEventListener(null);
    }

    /**
     * 判断权限
     */
    private void judgmentAuthority() {
        // Asks for the location group; each rationale handler just continues the request without
        // extra UI, and the outcome arrives in onGrant.
        easyPermission.addPermissions(
                        Permission.Group.LOCATION
                ).addRequestPermissionRationaleHandler(Manifest.permission.ACCESS_FINE_LOCATION,
                        new RequestPermissionRationalListener() {
                            @Override
                            public void onRequestPermissionRational(String permission, boolean sometimes, NextAction nextAction) {
                                nextAction.next(NextActionType.NEXT);
                            }
                        }).addRequestPermissionRationaleHandler(Manifest.permission.ACCESS_COARSE_LOCATION,
                        new RequestPermissionRationalListener() {
                            @Override
                            public void onRequestPermissionRational(String permission, boolean sometimes, NextAction nextAction) {
                                nextAction.next(NextActionType.NEXT);
                            }
                        }).addRequestPermissionRationaleHandler(Manifest.permission.READ_PHONE_STATE,
                        new RequestPermissionRationalListener() {
                            @Override
                            public void onRequestPermissionRational(String permission, boolean sometimes, NextAction nextAction) {
                                nextAction.next(NextActionType.NEXT);
                            }
                        })
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> map) {
                        //获取权限结果
                        Log.d("XXX", "onGrant: " + map.toString());
                        // Permission results are looked up by their raw manifest strings. Updates
                        // start only when all three are granted. Any other result keeps the
                        // default position and may play the default welcome.
                        GrantResult fine_location = map.get("android.permission.ACCESS_FINE_LOCATION");
                        GrantResult coarse_location = map.get("android.permission.ACCESS_COARSE_LOCATION");
                        GrantResult phone_status = map.get("android.permission.READ_PHONE_STATE");

                        if (fine_location.getValue() == PackageManager.PERMISSION_GRANTED && coarse_location.getValue() == PackageManager.PERMISSION_GRANTED && phone_status.getValue() == PackageManager.PERMISSION_GRANTED) {
                            // The return code of requestLocationUpdates is only logged.
                            int i = tencentLocationManager.requestLocationUpdates(tencentLocationRequest, MainActivity.this);
                            Log.i("XXX", "启动定位-" + i);
                        } else {
                            // When the welcome dialog has never been shown it is shown here;
                            // otherwise the first spot's guide audio plays once, guarded by
                            // isVoiceHint. On the dialog path isVoiceHint is set only if the user
                            // taps its button.
                            isDefault = true;
                            addMarker(current_location);//添加默认位置
                            Toast.makeText(MainActivity.this, getString(R.string.permission_prompt), Toast.LENGTH_LONG).show();
                            if (!welcome_show) {
                                welcome_show = true;
                                zoomIn();
                                showWelcome();
                            } else if (!isVoiceHint) {
                                zoomIn();
                                isVoiceHint = true;
                                // data.get(0) requires at least one scenic spot.
                                play_welcome.setUp(data.get(0).getGuideLanguage(), false, getString(R.string.welcome_audio));
                                play_welcome.startPlayLogic();
                            }
                        }
                    }

                    @Override
                    public void onCancel(String permission) {
                        //权限却被拒绝
                        Log.d("XXX", "stopPermission: " + permission);
                    }
                });
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only fixes without an error are handled; any other code leaves position, markers and
        // audio unchanged.
        if (error == TencentLocation.ERROR_OK) {
            // A fix counts as inside the area when it lies within radius 5500 of the fixed centre.
            // Inside, the fix is copied into current_location; outside, current_location keeps the
            // last inside fix or the default, so the position marker does not follow the user out
            // of the area.
            if (areaCentre == null) {
                areaCentre = new RewriteTencentLocation();
                areaCentre.setLatitude(34.479279);
                areaCentre.setLongitude(112.948447);
            }
            boolean contains = TencentLocationUtils.contains(areaCentre, 5500, tencentLocation);

            // 在区域内播放欢迎语
            if (contains) {
                isDefault = false;
                current_location.setLatitude(tencentLocation.getLatitude());
                current_location.setLongitude(tencentLocation.getLongitude());
                // Welcome handling matches on both sides of the test except for the audio: inside,
                // the nearest unheard spot comes from recentAttractions, and outside, the first
                // spot's guide audio plays. The dialog shows at most once per install and the
                // audio at most once per activity, since both branches set isVoiceHint.
                if (!welcome_show) {
                    welcome_show = true;
                    isVoiceHint = true;
                    zoomIn();
                    showWelcome();
                } else if (!isVoiceHint) {
                    isVoiceHint = true;
                    zoomIn();
                    play_welcome.setUp(recentAttractions(), false, getString(R.string.welcome_audio));
                    play_welcome.startPlayLogic();

                }
            } else {
                isDefault = true;
                if (!welcome_show) {
                    welcome_show = true;
                    isVoiceHint = true;
                    zoomIn();
                    showWelcome();
                } else if (!isVoiceHint) {
                    isVoiceHint = true;
                    zoomIn();
                    play_welcome.setUp(data.get(0).getGuideLanguage(), false, getString(R.string.welcome_audio));
                    play_welcome.startPlayLogic();
                }
                // The out-of-area toast appears once per activity instance.
                if (!isHint) {
                    isHint = true;
                    Toast.makeText(this, getString(R.string.permission_prompt_1), Toast.LENGTH_LONG).show();
                }
            }
            // Runs for every error-free fix, creating or moving the position marker; the sensor
            // helper receives it only for fixes inside the area.
            addMarker(current_location);
            if (contains && mSensorHelper != null) {
                mSensorHelper.setCurrentMarker(locatingPoint);
            }
        }
    }

    /**
     * 显示定位图标
     */
    private void addMarker(LatLng latLng) {
        // Creates the position marker on the first call, centred on its point and not clickable,
        // unlike the scenic and WC markers, and only moves it after that.
        if (locatingPoint != null) {
            locatingPoint.setPosition(latLng);
        } else {
            Log.i("XXX", "addMarker");
            MarkerOptions markerOption = new MarkerOptions(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(), R.mipmap.navi_map_gps_locked)));
            markerOption.anchor(0.5f, 0.5f);
            markerOption.position(latLng);
            locatingPoint = mTencentMap.addMarker(markerOption);
            locatingPoint.setDraggable(false);
            locatingPoint.setClickable(false);
        }
    }

    /**
     * 移动地图
     */
    private void zoomIn() {
        // Animates to current_location at level 17 over 2000 ms; the resulting camera change can
        // build or update scenic markers through addLoadData.
        mTencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current_location, 17), 2000, new TencentMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Status updates from the location manager are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }


    /**
     * The flag is persisted before the dialog shows, so a dialog closed without tapping still
     * never appears again on this install. Tapping its button plays the welcome audio.
     */
    private void showWelcome() {
        mmkv.encode("welcome_show", true);
        WelcomeDialog welcomeDialog = new WelcomeDialog(getActivity());
        welcomeDialog.setTurnOnClickListener(new WelcomeDialog.TurnOnClickListener() {
            @Override
            public void onClick() {
                playWelcomeAudio();
            }
        });
        welcomeDialog.show();
    }

    /**
     * 播放欢迎语
     */
    private void playWelcomeAudio() {
        // Inside the area the nearest-spot audio is used; otherwise the first spot's guide audio
        // plays.
        isVoiceHint = true;
        String url;
        if (!isDefault) {
            url = recentAttractions();
        } else {
            url = data.get(0).getGuideLanguage();
        }
        play_welcome.setUp(url, false, getString(R.string.welcome_audio));
        play_welcome.startPlayLogic();
    }

    /**
     * 查询最近的景区
     */
    private String recentAttractions() {
        // 如果记录不为null且记录数大于0
        if (recordList != null && recordList.size() > 0) {
            // Recomputes each spot's distance from current_location, truncated to whole metres
            // (499.9 becomes 499 and counts as within 500), and prefers the nearest spot within
            // 500 that is not yet recorded. The chosen id is appended to recordList and the list
            // is persisted under record.
            List<ScenicSpotBean.DataBean> list = new ArrayList<>();
            List<String> heardNearby = new ArrayList<>();
            // 将每个景区的值赋进去
            for (ScenicSpotBean.DataBean sub : data) {
                double distance = TencentLocationUtils.distanceBetween(current_location.getLatitude(), current_location.getLongitude(), sub.getLatitude(), sub.getLongitude());
                sub.setDistance((int) distance);
            }
            // 开始将范围内的景区赋给list
            for (ScenicSpotBean.DataBean sub : data) {
                // 如果的当前景区不包含在记录中并且距离在500m之内则加入list
                if (!isHeard(sub.getId()) && sub.getDistance() < 500) {
                    list.add(sub);
                    Log.i("XXX", "--" + sub.getName());
                }
            }
            // 如果list不为空,则选择最近的一个播放
            // 否则将记录中500m范围内的景区从记录中移除
            if (list.size() <= 0) {
                // When no unheard spot lies within 500, heard ids within 500 are removed so they
                // become eligible again, and the nearest of all spots is picked. Example: A at
                // 120, B at 480 and C at 900 with only A heard picks B; with A and B heard, both
                // are removed and A is picked and recorded again.
                for (String id : recordList) {
                    for (ScenicSpotBean.DataBean sub : data) {
                        if (id.equals(sub.getId())) {
                            if (sub.getDistance() < 500) {
                                heardNearby.add(id);
                                Log.i("XXX", "--" + sub.getName());
                            }
                        }
                    }
                }
                recordList.removeAll(heardNearby);
            }
            Log.i("XXX", "--" + list.size());
            // 比较出最近的景区
            ScenicSpotBean.DataBean min = Collections.min(list.size() > 0 ? list : data, new Comparator<ScenicSpotBean.DataBean>() {
                @Override
                public int compare(ScenicSpotBean.DataBean o1, ScenicSpotBean.DataBean o2) {
                    return o1.getDistance() > o2.getDistance() ? 1 : -1;
                }
            });
            // Both branches need a non-empty data list, as Collections.min throws on an empty one.
            recordList.add(min.getId());
            mmkv.encode("record", new Gson().toJson(recordList));
            return min.getGuideLanguage();
        } else {
            // With no record yet, the nearest of all spots is chosen and becomes the first
            // recorded id.
            for (ScenicSpotBean.DataBean sub : data) {
                double distance = TencentLocationUtils.distanceBetween(current_location.getLatitude(), current_location.getLongitude(), sub.getLatitude(), sub.getLongitude());
                sub.setDistance((int) distance);
            }
            ScenicSpotBean.DataBean min = Collections.min(data, new Comparator<ScenicSpotBean.DataBean>() {
                @Override
                public int compare(ScenicSpotBean.DataBean o1, ScenicSpotBean.DataBean o2) {
                    return o1.getDistance() > o2.getDistance() ? 1 : -1;
                }
            });
            recordList.add(min.getId());
            mmkv.encode("record", new Gson().toJson(recordList));
            return min.getGuideLanguage();
        }

    }

    /**
     * 记录里面是否存在当前景区
     */
    private boolean isHeard(String id) {
        // Linear scan of recordList; duplicate ids do not change the result.
        for (String sub : recordList) {
            if (sub.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
