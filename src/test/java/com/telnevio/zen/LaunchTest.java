/*
 * Checks the splash timing under Robolectric. The application object must be the BaseApplication
 * singleton, and the launch screen must start nothing and stay open 900 ms after setup. By 1100 ms
 * it must have started MainActivity and be finishing, and the intent it sent must build a main
 * screen that stays open.
 */
package com.telnevio.zen;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnevio.zen.base.BaseApplication;
import com.telnevio.zen.ui.MainActivity;
import com.telnevio.zen.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheMapAfterOneSecondAndFinishes() {
        assertTrue(app() instanceof BaseApplication);
        assertSame(app(), BaseApplication.getApplication());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The 900 ms and 200 ms steps fall on either side of one second, so a delay shorter or
        // longer than that fails one of the two checks.
        idleFor(900);
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());
        idleFor(200);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }
}
