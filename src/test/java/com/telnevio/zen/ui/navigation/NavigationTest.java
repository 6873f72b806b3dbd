/*
 * Robolectric tests that open NavigationActivity with a destination in its "latitude" and
 * "longitude" extras and check what the map and the activity do. The destination marker must be on
 * the map before any permission answer or fix arrives. Once permissions are granted and a fix
 * arrives, a second marker and one route polyline must run from the start point to the
 * destination. The tests also check that a fix off the area is swapped for a fixed start point,
 * that the orientation sensor listener follows pause and resume, that fixes are ignored after
 * destroy, and that a refusal opens the app's settings page.
 */
package com.telnevio.zen.ui.navigation;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.telnevio.zen.R;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Robolectric's setup() takes the activity through create, start and resume. idle() then runs
     * the pending main-thread work, so the map already holds its destination marker when this
     * returns.
     */
    private static NavigationActivity open(double latitude, double longitude) {
        Intent intent = new Intent(app(), NavigationActivity.class).putExtra("latitude", latitude).putExtra("longitude", longitude);
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        idle();
        return navigation;
    }

    /**
     * A tolerance of 1e-9 degrees absorbs double rounding but still catches a real shift, such as
     * the 0.001-degree move in the pause test.
     */
    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.getLatitude(), 1e-9);
        assertEquals(longitude, point.getLongitude(), 1e-9);
    }

    @Test
    public void walkingRouteRunsFromTheFixToTheDestination() {
        NavigationActivity navigation = open(34.48, 112.949);
        // The same list is read again after the fix, so the test relies on it showing the marker
        // that is added later.
        List<Marker> markers = map(navigation).getMarkers();
        assertAt(34.48, 112.949, markers.get(0).getPosition());
        answerPermissions(navigation, true);
        // The fix is exactly the area centre, so it becomes the route start unchanged; the next
        // test shows the other case.
        fix(CENTRE_LAT, CENTRE_LNG);

        assertAt(CENTRE_LAT, CENTRE_LNG, markers.get(1).getPosition());
        List<Polyline> routes = map(navigation).getPolylines();
        // With one fix there is one polyline: point 0 is the fix and point 1 is the destination.
        assertEquals(1, routes.size());
        assertAt(CENTRE_LAT, CENTRE_LNG, routes.get(0).getPoints().get(0));
        assertAt(34.48, 112.949, routes.get(0).getPoints().get(1));
        // Only the alpha channel is checked, so the route must be drawn fully opaque whatever its
        // hue.
        assertEquals(0xFF, Color.alpha(routes.get(0).getColor()));

        // Clicking iv_pic must finish the activity.
        click(navigation.findViewById(R.id.iv_pic));
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void fixOutsideTheAreaStartsFromTheFixedStart() {
        NavigationActivity navigation = open(34.48, 112.949);
        answerPermissions(navigation, true);
        // A fix 0.1 degrees of latitude north of the centre is about 11 km away and counts as
        // outside the area. Both the start marker and the route's first point then sit on
        // 34.505555, 112.941760 instead of the fix.
        fix(CENTRE_LAT + 0.1, CENTRE_LNG);
        assertAt(34.505555, 112.941760, map(navigation).getMarkers().get(1).getPosition());
        assertAt(34.505555, 112.941760, map(navigation).getPolylines().get(0).getPoints().get(0));
    }

    @Test
    public void aPausedScreenStopsItsSensorAndAClosedOneItsFixes() {
        Intent intent = new Intent(app(), NavigationActivity.class).putExtra("latitude", 34.48).putExtra("longitude", 112.949);
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class, intent);
        // The orientation sensor is added to the shadow manager before setup, so it is present
        // from the activity's first lifecycle callbacks.
        ShadowSensorManager sensors = shadowOf((SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        NavigationActivity navigation = screen.setup().get();
        idle();
        answerPermissions(navigation, true);
        fix(CENTRE_LAT, CENTRE_LNG);
        // After the fix exactly one sensor listener is registered; pause must remove it and resume
        // must register it again.
        assertEquals(1, sensors.getListeners().size());
        screen.pause();
        assertTrue(sensors.getListeners().isEmpty());
        screen.resume();
        assertEquals(1, sensors.getListeners().size());

        // The activity is destroyed, 3 s of idle time pass, and then a fix 0.001 degrees north
        // arrives. The start marker staying on the centre shows that fixes are no longer applied.
        screen.pause().stop().destroy();
        idleFor(3_000);
        fix(CENTRE_LAT + 0.001, CENTRE_LNG);
        assertAt(CENTRE_LAT, CENTRE_LNG, map(navigation).getMarkers().get(1).getPosition());
    }

    @Test
    public void refusalOpensTheAppsSettingsPage() {
        NavigationActivity navigation = open(34.48, 112.949);
        answerPermissions(navigation, false);
        // Refusing permissions starts ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI
        // that names this app.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telnevio.zen", settings.getDataString());
    }
}
