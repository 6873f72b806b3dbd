/*
 * Robolectric tests of ProfileDetailsActivity under the zh-rCN qualifier, so the displayed strings
 * compare in Simplified Chinese. Each test opens one or more details screens by the spot id in
 * "details_id". They drive the screen through clicks and read the playback outcome from the shared
 * MusicPlayerManager singleton, so a track started on one screen is what the next screen sees. The
 * cases are: the fields and nearby list of a spot with play, pause, description expansion,
 * navigation and nearby hops; the 10-second skips and the seek bar; and controls that must leave
 * another spot's track alone.
 */
package com.telnevio.zen.ui.profile_details;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.zen.R;
import com.telnevio.zen.service.MusicPlayerManager;
import com.telnevio.zen.service.MusicPlayerService;
import com.telnevio.zen.ui.MainActivity;
import com.telnevio.zen.ui.adapter.NearbyAdapter;
import com.telnevio.zen.ui.navigation.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileDetailsTest {
    /**
     * A process-wide singleton: the track and position it holds outlive any single screen. The
     * assertions read playback from it rather than from the views.
     */
    private final MusicPlayerManager manager = MusicPlayerManager.getInstance();
    private MusicPlayerService service;

    @Before
    public void setUp() {
        service = prepare();
        // The map screen loads the spots that details are read from, and stays beneath them.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        idle();
    }

    /**
     * Same start-up as the navigation tests: setup() then idle(), with the spot id in the
     * "details_id" extra.
     */
    private static ProfileDetailsActivity open(String spotId) {
        Intent intent = new Intent(app(), ProfileDetailsActivity.class).putExtra("details_id", spotId);
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /**
     * The cast fails with ClassCastException if the id is not a TextView.
     */
    private static String text(ProfileDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSpotPlayItsGuideAndOpenNearbySpotsOrTheWay() {
        ProfileDetailsActivity details = open("s1");
        assertEquals("山门", text(details, R.id.tv_title));
        assertEquals("5.0", text(details, R.id.tv_score));
        assertEquals("30", text(details, R.id.tv_time));
        assertEquals("03:00", text(details, R.id.tv_overall));
        RecyclerView nearby = details.findViewById(R.id.recycle_list);
        // The adapter order is checked, not just its content: s1's first neighbour is the s2 spot
        // and the second is the next one nearby.
        assertEquals("塔林", ((NearbyAdapter) nearby.getAdapter()).getItem(0).getName());
        assertEquals("初祖庵", ((NearbyAdapter) nearby.getAdapter()).getItem(1).getName());

        // Playback starts asynchronously. After 200 ms of idle time the manager reports s1's audio
        // and iv_play is selected; one more second moves the elapsed text off 00:00. A second
        // click pauses and clears the selection.
        click(details.findViewById(R.id.iv_play));
        idleFor(200);
        assertEquals("山门", manager.getCurrentPlayerMusic().getAudioName());
        assertTrue(details.findViewById(R.id.iv_play).isSelected());
        idleFor(1000);
        assertNotEquals("00:00", text(details, R.id.tv_current));
        click(details.findViewById(R.id.iv_play));
        assertFalse(details.findViewById(R.id.iv_play).isSelected());

        // l_all toggles the description between unlimited lines (Integer.MAX_VALUE as set by
        // setMaxLines) and three lines.
        click(details.findViewById(R.id.l_all));
        assertEquals(Integer.MAX_VALUE, ((TextView) details.findViewById(R.id.tv_content)).getMaxLines());
        click(details.findViewById(R.id.l_all));
        assertEquals(3, ((TextView) details.findViewById(R.id.tv_content)).getMaxLines());

        // iv_go must start NavigationActivity carrying s1's latitude exactly; 34.48 is the
        // destination the navigation tests use.
        click(details.findViewById(R.id.iv_go));
        Intent go = nextStarted();
        assertEquals(NavigationActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(34.48, go.getDoubleExtra("latitude", 0), 0);

        // RecyclerView binds no item views until it is measured and laid out, so the list is sized
        // to 480x800 by hand. Without that, findViewHolderForAdapterPosition(0) gives null.
        nearby.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        nearby.layout(0, 0, 480, 800);
        // A nearby spot opens a new details screen for s2 and finishes this one, so detail screens
        // replace one another instead of stacking.
        click(nearby.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("s2", nextStarted().getStringExtra("details_id"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void skipButtonsMoveTenSecondsFromZeroAndTheSeekBarSeeksToItsShare() {
        ProfileDetailsActivity details = open("s1");
        click(details.findViewById(R.id.iv_play));
        idleFor(4_000);
        // After about 4 s of play, stepping back 10 s would give -6,000 ms. The test expects a
        // clamp at zero, so the position reads under 1 s.
        click(details.findViewById(R.id.iv_back_off));
        idleFor(200);
        assertTrue(manager.getCurrentPositionWhenPlaying() < 1_000);

        // With 30 s more of play, forward then back each move 10 s. The 1 s tolerance covers the
        // playback during each 200 ms wait.
        idleFor(30_000);
        int before = manager.getCurrentPositionWhenPlaying();
        click(details.findViewById(R.id.iv_fast_forward));
        idleFor(200);
        assertEquals(before + 10_000, manager.getCurrentPositionWhenPlaying(), 1_000);
        click(details.findViewById(R.id.iv_back_off));
        idleFor(200);
        assertEquals(before, manager.getCurrentPositionWhenPlaying(), 1_000);

        SeekBar bar = details.findViewById(R.id.progress_bar);
        bar.setProgress(40);
        // setProgress from code does not seek. The seek happens only when onStopTrackingTouch is
        // called, here directly, as if a drag had ended.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(200);
        // 72,500 ms is 40 percent of 181,250 ms; the 1 s tolerance absorbs play between the seek
        // and the read.
        assertEquals(72_500, manager.getCurrentPositionWhenPlaying(), 1_000);
    }

    @Test
    public void anotherSpotsTrackLeavesTheseControlsAlone() {
        // s2's track is started first, so s1's screen then opens while another spot's track is
        // current and must show iv_play unselected.
        ProfileDetailsActivity other = open("s2");
        click(other.findViewById(R.id.iv_play));
        idleFor(200);
        ProfileDetailsActivity details = open("s1");
        assertFalse(details.findViewById(R.id.iv_play).isSelected());
        // Fast forward on s1 must neither switch the track nor start a new one, so played still
        // holds a single entry.
        click(details.findViewById(R.id.iv_fast_forward));
        assertEquals("塔林", manager.getCurrentPlayerMusic().getAudioName());
        assertEquals(1, played.size());
        SeekBar bar = details.findViewById(R.id.progress_bar);
        // The seek bar must not move s2's track either: its position stays under 2 s, close to the
        // little it has played.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(200);
        assertTrue(manager.getCurrentPositionWhenPlaying() < 2_000);

        click(details.findViewById(R.id.img_back));
        assertTrue(details.isFinishing());
    }
}
