/*
 * Walks the app from the splash screen to the map, with the test playing Android's part. It binds
 * the real music service, grants every permission MainActivity asks for, and feeds in one GPS fix.
 * After each step it drains the main looper, so that posted work has run before the next step
 * looks. The show helper prints every visible text in a window and saves the window as a PNG. Each
 * step relies on the state the one before it left, so the order matters.
 */
package com.telnevio.zen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.zen.service.MusicPlayerService;
import com.telnevio.zen.ui.MainActivity;
import com.telnevio.zen.ui.launch.LaunchActivity;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does, with Robolectric as the host, and plays the system's part:
 * binds the music service, allows the location permissions and reports one GPS fix at the area's
 * centre. Prints what each screen shows and saves a PNG of each under target/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a length of 180 000 ms and a 300 ms preparation delay, so the
        // music service can prepare tracks without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 300));
        Intent bind = new Intent(app, MusicPlayerService.class);
        // create runs the service's onCreate. Registering its binder for the component name means
        // a bindService call for that component, such as MusicPlayerManager.init's, receives this
        // service's binder.
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.onBind(bind));

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show("Splash", launch, null);
        // Moving the main looper's clock on by one second runs whatever the splash screen posted
        // with a delay of up to that. The test expects the splash to have started another activity
        // by then, since next is used without a null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("splash finished: " + launch.isFinishing() + ", opens " + next.getComponent().getShortClassName());

        // Starting MainActivity with the splash's own intent passes along any extras the splash
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The test relies on MainActivity having asked for permissions by now; the request is read
        // here without a null check.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        System.out.println("asked for: " + String.join(", ", request.requestedPermissions));
        // Granting the permissions in the shadow application first means later permission checks
        // also find them held, in line with the result passed below.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.479279);
        fix.setLongitude(112.948447);
        fix.setTime(System.currentTimeMillis());
        // The fix, at the area's centre, goes to every listener registered with the location
        // service; the idle that follows delivers it on the main thread.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        show("Map", main, null);
        // getLatestDialog returns the dialog most recently created, taken here to be the welcome
        // dialog. show prints and draws it only if it is showing.
        show("Welcome", main, ShadowDialog.getLatestDialog());
        System.out.println("Map markers:");
        // Each marker is printed with its id, its position and whether it is visible, as a record
        // of what the map placed.
        for (Marker marker : ((MapView) main.findViewById(R.id.mapView)).getMap().getMarkers()) {
            System.out.println("  " + marker.getId() + " at " + marker.getPosition() + (marker.isVisible() ? " shown" : " hidden"));
        }
    }

    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        System.out.println(name + " screen shows:");
        texts(activity.getWindow().getDecorView());
        if (dialog != null && dialog.isShowing()) {
            System.out.println(name + " dialog shows:");
            texts(dialog.getWindow().getDecorView());
        }
        View decor = activity.getWindow().getDecorView();
        // Relies on setup having laid out the window, because createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen. For example, a 720 by 1280 window (360 by 640 dp
            // at xhdpi) with a 600 by 400 dialog gives an offset of 60 by 440.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The screen name becomes part of the path: for example, "Map" gives target/start-map.png.
        // The target directory must already exist, because FileOutputStream does not create it.
        File file = new File("target/start-" + name.toLowerCase() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    private static void texts(View view) {
        // Views that are invisible or gone are skipped together with all their children, so only
        // text on screen is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        // Children are visited depth first in child order, so texts print roughly in their layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
