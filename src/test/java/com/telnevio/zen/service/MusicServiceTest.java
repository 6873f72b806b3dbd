/*
 * Drives MusicPlayerManager and MusicPlayerService through a track's life. The steps cover
 * starting, pausing and resuming from the main screen's r_music view, a second track, completion,
 * the close broadcast, headphone unplugging, seeking and destruction. setUp records every value
 * posted on the playerState LiveEventBus channel. Assertions read the foreground notification's
 * remote views and the played list of data sources. The tests expect state 2 while playing, 5 when
 * paused, 6 at completion and 8 after close, matching the notification's state text.
 */
package com.telnevio.zen.service;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telnevio.zen.R;
import com.telnevio.zen.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final List<Integer> states = new ArrayList<>();
    private final MusicPlayerManager manager = MusicPlayerManager.getInstance();
    private MusicPlayerService service;
    private MainActivity main;

    @Before
    public void setUp() {
        service = prepare();
        main = startMain();
        // observeForever needs no lifecycle owner, so states collects values from here to the end
        // of the test.
        LiveEventBus.get("playerState", Integer.class).observeForever(states::add);
    }

    private static BaseAudioInfo track(String name) {
        BaseAudioInfo info = new BaseAudioInfo();
        info.setMarkerId("marker-" + name);
        info.setAudioName(name);
        info.setAudioPath("http://localhost:18080/audio/" + name + ".mp3");
        return info;
    }

    /**
     * Inflates the notification posted under id 10001 into a spare FrameLayout so its text views
     * can be read; the id argument picks the view, not the notification.
     */
    private String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
        View view = notification.contentView.apply(app(), new FrameLayout(app()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceTellsTheScreensAndTheNotificationAsOneTrackPlaysPausesAndCloses() {
        assertNull(manager.getCurrentPlayerMusic());
        manager.startPlayMusic(track("山门"));
        idleFor(200);
        // Starting a track posts state 1 and then 2 on the bus within the 200 ms idle.
        assertEquals(Arrays.asList(1, 2), states);
        assertEquals("山门", notificationText(R.id.tv_title));
        assertEquals("正在播放", notificationText(R.id.tv_state));

        click(main.findViewById(R.id.r_music));
        assertEquals(5, manager.getPlayerState());
        assertEquals("暂停播放", notificationText(R.id.tv_state));
        click(main.findViewById(R.id.r_music));
        assertEquals(2, manager.getPlayerState());

        manager.startPlayMusic(track("塔林"));
        idleFor(200);
        assertEquals("塔林", manager.getCurrentPlayerMusic().getAudioName());
        // The second start opens a new data source, so played grows to two.
        assertEquals(2, played.size());
        idleFor(TRACK_MS);
        assertEquals(6, manager.getPlayerState());
        assertEquals("播放完成", notificationText(R.id.tv_state));

        // The close action arrives as a broadcast; it ends with state 8 and clears both the
        // current track and every notification.
        app().sendBroadcast(new Intent("IMUSIC_INTENT_ACTION_CLICK_CLOSE"));
        idle();
        assertEquals(8, (int) states.get(states.size() - 1));
        assertNull(manager.getCurrentPlayerMusic());
        assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void unpluggedHeadphonesPauseAndATrackAfterCloseComesBackToTheForeground() {
        manager.startPlayMusic(track("山门"));
        idleFor(200);
        app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals(5, manager.getPlayerState());

        app().sendBroadcast(new Intent("IMUSIC_INTENT_ACTION_CLICK_CLOSE"));
        idle();
        // After close the service leaves the foreground, and starting a new track brings it back.
        assertTrue(shadowOf(service).isForegroundStopped());
        manager.startPlayMusic(track("塔林"));
        idleFor(200);
        assertFalse(shadowOf(service).isForegroundStopped());

        service.onDestroy();
        assertEquals(0, service.getPlayerState());
    }

    @Test
    public void playOrPauseRestartsResumesOrPausesByState() {
        manager.startPlayMusic(track("山门"));
        // After 30 s, a pause and a resume continue from the same position without opening the
        // source again, so played stays at one.
        idleFor(30_000);
        manager.playOrPause();
        assertEquals(5, manager.getPlayerState());
        manager.playOrPause();
        assertEquals(2, manager.getPlayerState());
        assertEquals(1, played.size());
        assertTrue(manager.getCurrentPositionWhenPlaying() >= 29_000);

        idleFor(TRACK_MS);
        assertEquals(6, manager.getPlayerState());
        // Once the track is complete, playOrPause restarts it from the beginning and opens the
        // source a second time.
        manager.playOrPause();
        idleFor(200);
        assertEquals(2, manager.getPlayerState());
        assertEquals(2, played.size());
        assertTrue(manager.getCurrentPositionWhenPlaying() < 1_000);
    }

    @Test
    public void seekMovesAtOnceWhilePlayingAndOnResumeWhilePaused() {
        manager.startPlayMusic(track("山门"));
        idleFor(200);
        manager.seekTo(100_000);
        idleFor(200);
        assertEquals(2, manager.getPlayerState());
        assertTrue(manager.getCurrentPositionWhenPlaying() >= 100_000);

        // Seeking while paused keeps the paused state; the new position applies on resume, which
        // lands under 21 s.
        manager.playOrPause();
        manager.seekTo(20_000);
        assertEquals(5, manager.getPlayerState());
        manager.playOrPause();
        idleFor(200);
        assertEquals(2, manager.getPlayerState());
        assertTrue(manager.getCurrentPositionWhenPlaying() < 21_000);
    }
}
