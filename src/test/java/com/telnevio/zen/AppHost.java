package com.telnevio.zen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.telnevio.zen.constant.Constants;
import com.telnevio.zen.service.MusicPlayerService;
import com.telnevio.zen.ui.MainActivity;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays the host's part for the tests: the system services, the user's answers, the clock. */
public final class AppHost {
    public static final int TRACK_MS = 180_000;
    public static final double CENTRE_LAT = 34.479279, CENTRE_LNG = 112.948447;
    /** Every media source the app asked MediaPlayer for, in order. */
    public static final List<DataSource> played = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh host: no spots from an earlier test, known media, and the real service to bind. */
    public static MusicPlayerService prepare() {
        Constants.markerData.clear();
        // Run view animations on the clock as a phone does, rather than jumping to their end.
        ShadowView.setUseRealViewAnimations(true);
        GSYVideoManager.releaseAllVideos();
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(TRACK_MS, 100);
        });
        Intent bind = new Intent(app(), MusicPlayerService.class);
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, bind).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicPlayerService.class), service.onBind(bind));
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Answers the app's last permission request as the user would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Android's location service reports a GPS fix. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    public static MainActivity startMainLocated(double latitude, double longitude) {
        MainActivity main = startMain();
        if (shadowOf(main).getLastRequestedPermission() != null) answerPermissions(main, true);
        fix(latitude, longitude);
        return main;
    }

    public static TencentMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    public static Marker markerAt(Activity activity, double latitude, double longitude) {
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getPosition().getLatitude() == latitude && marker.getPosition().getLongitude() == longitude) {
                return marker;
            }
        }
        return null;
    }

    /** The user taps the map where the marker stands. */
    public static void tap(Activity activity, Marker marker) {
        Point point = map(activity).getProjection().toScreenLocation(marker.getPosition());
        touch(activity.findViewById(R.id.mapView), point.x, point.y);
    }

    /** A finger down and up at (x, y) of the view, which hands the touch on to what lies there. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static long lastClick;

    /**
     * A click as the user makes it: more than 500 ms after the one before, on the wall clock that
     * the screens' click throttle reads.
     */
    public static void click(View view) {
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idleFor(100);
        view.performClick();
        lastClick = System.currentTimeMillis();
        idle();
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
