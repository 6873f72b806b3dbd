/*
 * Checks the two ways out of the welcome dialog that shows when the main screen starts at the area
 * centre. The start button closes it and plays the first guide, and adds a toast when music volume
 * is low. The close icon closes it and plays nothing.
 */
package com.telnevio.zen.dialog;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;

import com.telnevio.zen.R;
import com.telnevio.zen.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogTest {

    @Test
    public void startPlaysTheWelcomeGuideAndWarnsOfALowVolume() {
        // The music volume is then set to 2, which is expected to be low enough for starting the
        // guide to raise the under-30% toast.
        prepare();
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        MainActivity main = startMainLocated(CENTRE_LAT, CENTRE_LNG);
        Dialog welcome = ShadowDialog.getLatestDialog();
        // Nothing plays while the dialog is up.
        assertTrue(played.isEmpty());
        click(welcome.findViewById(R.id.tv_start));
        assertFalse(welcome.isShowing());
        assertEquals(DataSource.toDataSource("http://localhost:18080/audio/guide_a1.mp3"), played.get(0));
        assertEquals("音量小于30%可能听不清楚，请加大音量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeIconDismissesWithoutPlaying() {
        prepare();
        MainActivity main = startMainLocated(CENTRE_LAT, CENTRE_LNG);
        Dialog welcome = ShadowDialog.getLatestDialog();
        click(welcome.findViewById(R.id.iv_close));
        assertFalse(welcome.isShowing());
        assertTrue(played.isEmpty());
    }
}
