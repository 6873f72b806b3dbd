/*
 * Tests the map screen's location handling, markers, zoom buttons and popups. Helpers find markers
 * on the activity's map by role. A spot's marker is found through the Constants.markerData entry
 * whose id matches. The position marker is the first marker that is not clickable, and lavatory
 * markers are clickable ones missing from markerData. activity is static, so the helpers read
 * whichever screen main() or mainAt() started last, and each test begins with prepare(). Guide
 * playback is checked by comparing the last played data source with a URL built from a spot id.
 */
package com.telnevio.zen.ui;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevio.zen.R;
import com.telnevio.zen.constant.Constants;
import com.telnevio.zen.dialog.WelcomeDialog;
import com.telnevio.zen.service.MusicPlayerService;
import com.telnevio.zen.ui.bean.ScenicSpotBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.ui.profile_details.ProfileDetailsActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MapScreenTest {
    private static final String GUIDE = "http://localhost:18080/audio/guide_";
    private MusicPlayerService service;

    @Before
    public void setUp() {
        service = prepare();
    }

    /**
     * markerData is keyed by marker id, so this maps a spot id to its key and then to the map
     * marker; it returns null if either is absent.
     */
    static Marker spotMarker(String spotId) {
        for (Map.Entry<String, ScenicSpotBean.DataBean> entry : Constants.markerData.entrySet()) {
            if (entry.getValue().getId().equals(spotId)) {
                for (Marker marker : map(activity).getMarkers()) {
                    if (marker.getId().equals(entry.getKey())) return marker;
                }
            }
        }
        return null;
    }

    /**
     * Set by each start helper; spotMarker and the other lookups read it, so it must be assigned
     * before they run.
     */
    static MainActivity activity;

    private static MainActivity main() {
        activity = startMain();
        return activity;
    }

    private static MainActivity mainAt(double latitude, double longitude) {
        activity = startMainLocated(latitude, longitude);
        return activity;
    }

    private static Marker positionMarker() {
        for (Marker marker : map(activity).getMarkers()) {
            if (!marker.isClickable()) return marker;
        }
        return null;
    }

    private static List<Marker> lavatoryMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.isClickable() && !Constants.markerData.containsKey(marker.getId())) list.add(marker);
        }
        return list;
    }

    private static DataSource guide(String spotId) {
        return DataSource.toDataSource(GUIDE + spotId + ".mp3");
    }

    private static DataSource lastPlayed() {
        return played.get(played.size() - 1);
    }

    @Test
    public void mapScreenLoadsSpotsShowsControlsAndAsksForLocation() {
        main();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l_operation).getVisibility());
        // Location and phone-state permissions are asked for together at startup.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        List<String> names = new ArrayList<>();
        for (ScenicSpotBean.DataBean bean : Constants.markerData.values()) names.add(bean.getName());
        // The values iterate in this order, which the unlocated list test also expects.
        assertEquals(Arrays.asList("嵩山景区", "山门", "塔林", "初祖庵"), names);
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDeviceReadsTheEnglishSpots() {
        main();
        // Under the en qualifier the second spot's name comes from the English data.
        assertEquals("Mountain Gate", Constants.markerData.values().toArray(new ScenicSpotBean.DataBean[0])[1].getName());
    }

    @Test
    public void refusedPermissionShowsDefaultPositionThenWelcomeOnFirstRunAndGuideLater() {
        main();
        // A refused permission puts the position marker at a fixed default point and shows a
        // toast. The first run shows the welcome dialog and plays nothing, while a second screen
        // plays the a1 guide instead.
        answerPermissions(activity, false);
        assertEquals(34.505555, positionMarker().getPosition().getLatitude(), 0);
        assertEquals(112.94176, positionMarker().getPosition().getLongitude(), 0);
        assertEquals(activity.getString(R.string.permission_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(played.isEmpty());

        main();
        answerPermissions(activity, false);
        assertEquals(guide("a1"), lastPlayed());
    }

    @Test
    public void aClosedMapScreenHearsNoMoreFixes() {
        // Built by hand rather than through mainAt, so the controller can later be paused, stopped
        // and destroyed.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        idle();
        answerPermissions(activity, true);
        fix(CENTRE_LAT, CENTRE_LNG);
        screen.pause().stop().destroy();
        // After destruction, a location 0.001 degrees further north must leave the marker where
        // the first one put it.
        idleFor(3_000);
        fix(CENTRE_LAT + 0.001, CENTRE_LNG);
        assertEquals(CENTRE_LAT, positionMarker().getPosition().getLatitude(), 0);
    }

    @Test
    public void firstFixInsideShowsWelcomeOnceAndLaterRunsPlayTheNearestGuide() {
        mainAt(CENTRE_LAT + 0.001, CENTRE_LNG);
        assertEquals(CENTRE_LAT + 0.001, positionMarker().getPosition().getLatitude(), 0);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof WelcomeDialog && welcome.isShowing());

        mainAt(CENTRE_LAT, CENTRE_LNG);
        // The second screen shows no new welcome dialog, since the latest is still the first one,
        // and it plays the a1 guide.
        assertSame(welcome, ShadowDialog.getLatestDialog());
        assertEquals(guide("a1"), lastPlayed());
    }

    @Test
    public void guidesGoToTheNearestUnheardSpotWithin500mThenStartOver() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        // Each new screen at the centre plays the next guide in order: a1, s1, s2, s3, then a1 and
        // s1 again after all four.
        for (String expected : new String[]{"a1", "s1", "s2", "s3", "a1", "s1"}) {
            mainAt(CENTRE_LAT, CENTRE_LNG);
            assertEquals(guide(expected), lastPlayed());
        }
    }

    @Test
    public void areaReachesTo5500mAndAFixBeyondWarnsOnceAndPlaysTheFirstGuide() {
        // Roughly the metres in one degree of latitude, so 5400 m and 5600 m sit just inside and
        // just outside a 5500 m reach.
        double metresPerDegree = 110_950;
        mainAt(CENTRE_LAT, CENTRE_LNG);
        mainAt(CENTRE_LAT + 5400 / metresPerDegree, CENTRE_LNG);
        assertEquals(CENTRE_LAT + 5400 / metresPerDegree, positionMarker().getPosition().getLatitude(), 0);
        // Inside the area the out-of-area prompt is not the latest toast.
        assertNotEquals(activity.getString(R.string.permission_prompt_1), ShadowToast.getTextOfLatestToast());

        // Beyond 5500 m the prompt shows, the a1 guide plays and the position marker goes back to
        // the default latitude.
        mainAt(CENTRE_LAT + 5600 / metresPerDegree, CENTRE_LNG);
        assertEquals(activity.getString(R.string.permission_prompt_1), ShadowToast.getTextOfLatestToast());
        assertEquals(guide("a1"), lastPlayed());
        assertEquals(34.505555, positionMarker().getPosition().getLatitude(), 0);
        int toasts = ShadowToast.shownToastCount();
        // A further location outside adds no toast, so the warning is given once.
        fix(CENTRE_LAT + 0.1, CENTRE_LNG);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void zoomButtonsStepOneLevelAndMarkersFollowTheirLevels() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        // The start zoom is 17; a1 is hidden and s1 shown at 17 and at 16, and at 15 they swap.
        assertEquals(17, map(activity).getCameraPosition().zoom, 0);
        assertFalse(spotMarker("a1").isVisible());
        assertTrue(spotMarker("s1").isVisible());
        click(activity.findViewById(R.id.iv_reduce));
        assertEquals(16, map(activity).getCameraPosition().zoom, 0);
        assertFalse(spotMarker("a1").isVisible());
        assertTrue(spotMarker("s1").isVisible());
        click(activity.findViewById(R.id.iv_reduce));
        assertTrue(spotMarker("a1").isVisible());
        assertFalse(spotMarker("s1").isVisible());
        // iv_add steps back up to 16, where s1 shows again.
        click(activity.findViewById(R.id.iv_add));
        assertEquals(16, map(activity).getCameraPosition().zoom, 0);
        assertTrue(spotMarker("s1").isVisible());
    }

    @Test
    public void aTouchOnAButtonsWordReachesTheButton() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        View add = activity.findViewById(R.id.iv_add);
        int[] at = new int[2];
        add.getLocationInWindow(at);
        // Sends a touch at the centre of iv_add through the whole window instead of clicking the
        // view, so any view lying on top must pass it on; one step raises zoom from 17 to 18.
        touch(activity.getWindow().getDecorView(), at[0] + add.getWidth() / 2f, at[1] + add.getHeight() / 2f);
        assertEquals(18, map(activity).getCameraPosition().zoom, 0);
    }

    @Test
    public void spotPopupPlaysTheCommentaryNavigatesAndOpensDetails() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        // The s1 popup shows go-to but not enlarge; commentary starts the track and selects
        // iv_play, and a second click pauses it.
        tap(activity, spotMarker("s1"));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View view = popup.getContentView();
        assertEquals("山门", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.l_go_to).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.l_enlarge).getVisibility());

        click(view.findViewById(R.id.l_commentary));
        idleFor(200);
        assertEquals("山门", service.getCurrentPlayerMusic().getAudioName());
        assertEquals(2, service.getPlayerState());
        assertTrue(view.findViewById(R.id.iv_play).isSelected());
        click(view.findViewById(R.id.l_commentary));
        assertEquals(5, service.getPlayerState());

        click(view.findViewById(R.id.l_go_to));
        Intent go = nextStarted();
        assertEquals(NavigationActivity.class.getName(), go.getComponent().getClassName());
        // The navigation intent carries 34.48 as the latitude for s1.
        assertEquals(34.48, go.getDoubleExtra("latitude", 0), 0);
        click(view.findViewById(R.id.tv_content));
        Intent details = nextStarted();
        assertEquals(ProfileDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s1", details.getStringExtra("details_id"));
        click(view.findViewById(R.id.iv_dismiss));
        assertFalse(popup.isShowing());
    }

    @Test
    public void areaPopupEnlargesToOneLevelPastTheArea() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        // At zoom 15 the area marker is shown; enlarge moves one level to 16 and closes the popup.
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(CENTRE_LAT, CENTRE_LNG), 15));
        tap(activity, spotMarker("a1"));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.l_enlarge));
        assertEquals(16, map(activity).getCameraPosition().zoom, 0);
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupArrowsPointAtMarkersNearTheScreenEdges() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        for (int x : new int[]{20, width() / 2, width() - 20}) {
            // The expected margin is the tap x measured from the popup's left edge, less half of
            // 24 dp, within one pixel; the x values near each edge test the clamped positions.
            assertEquals(x - popupLeft(x) - activity.dip2px(24) / 2, arrowMarginAfterTap(spotMarker("s1"), x), 1);
        }
        // Lavatory markers must get the same arrow placement.
        click(activity.findViewById(R.id.iv_wc));
        for (int x : new int[]{20, width() - 20}) {
            assertEquals(x - popupLeft(x) - activity.dip2px(24) / 2, arrowMarginAfterTap(lavatoryMarkers().get(0), x), 1);
        }
    }

    private static int width() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Where a popup 70% of the screen wide, centred on x, stands once kept on the screen. */
    private static int popupLeft(int x) {
        int popupWidth = (int) (width() * 0.7);
        // Example: on a 480 px screen the popup is 336 px wide. At x=20 the left edge is max(0,
        // 20-168)=0, and at x=460 it is min(292, 480-336=144)=144.
        return Math.min(Math.max(0, x - popupWidth / 2), width() - popupWidth);
    }

    /** Moves the camera so that the marker stands at x, taps it and reads its popup's arrow. */
    private static int arrowMarginAfterTap(Marker marker, int x) {
        // Longitude per pixel at zoom 17, treating the world as 256 dp tiles doubled per level and
        // scaled by density: 360 / (256·density·2^17).
        double lngPerPixel = 360 / (256 * activity.getResources().getDisplayMetrics().density * Math.pow(2, 17));
        LatLng at = marker.getPosition();
        // Centring the camera (width/2 − x) pixels of longitude east of the marker puts the marker
        // at x; latitude is unchanged.
        map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(at.getLatitude(), at.getLongitude() + (width() / 2.0 - x) * lngPerPixel), 17));
        tap(activity, marker);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View arrow = popup.getContentView().findViewById(R.id.iv_arrow_upper);
        // The popup shows one of two arrows, above or below, and the visible one is read.
        if (arrow.getVisibility() != View.VISIBLE) arrow = popup.getContentView().findViewById(R.id.iv_arrow_below);
        // Dismissing keeps popups from piling up across the loop; the margin is then read from the
        // arrow's layout params.
        popup.dismiss();
        return ((LinearLayout.LayoutParams) arrow.getLayoutParams()).leftMargin;
    }

    @Test
    public void lavatoryTabSwapsMarkersAndItsPopupShowsDistanceAndWayThere() {
        mainAt(CENTRE_LAT, CENTRE_LNG);
        click(activity.findViewById(R.id.iv_wc));
        // The wc tab selects its label and clears the attractions icon; spot markers hide and
        // three lavatory markers appear.
        assertTrue(activity.findViewById(R.id.tv_wc).isSelected());
        assertFalse(activity.findViewById(R.id.iv_attractions).isSelected());
        assertFalse(spotMarker("s1").isVisible());
        assertEquals(3, lavatoryMarkers().size());
        assertTrue(lavatoryMarkers().get(0).isVisible());

        tap(activity, lavatoryMarkers().get(0));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The first lavatory must be 80 to 199 m from the centre.
        assertTrue(((TextView) popup.findViewById(R.id.tv_distance)).getText().toString().matches("距您(8\\d|9\\d|1\\d\\d)米"));
        click(popup.findViewById(R.id.l_go_to));
        // The navigation intent carries 34.4785 as that lavatory's latitude.
        assertEquals(34.4785, nextStarted().getDoubleExtra("latitude", 0), 0);

        // Back on attractions, lavatory markers hide and s1 shows, while a1 stays hidden at the
        // current zoom.
        click(activity.findViewById(R.id.tv_attractions));
        assertFalse(lavatoryMarkers().get(0).isVisible());
        assertTrue(spotMarker("s1").isVisible());
        assertFalse(spotMarker("a1").isVisible());
    }
}
