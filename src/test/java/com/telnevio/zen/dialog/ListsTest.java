/*
 * Drives the scenic-spot and lavatory list dialogs that open from the main screen. Each test takes
 * the music service from prepare(), then starts MainActivity, with or without a location, and
 * clicks a list button. The helpers lay the dialog's RecyclerView out at a fixed size so its rows
 * exist, read row names from the adapter and type into the search box. The tests check order by
 * distance once located and data order before that, search filtering, playback and progress on
 * rows, navigation intents, and that a row still plays when its image cannot be fetched.
 */
package com.telnevio.zen.dialog;

import static com.telnevio.zen.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.zen.R;
import com.telnevio.zen.constant.Constants;
import com.telnevio.zen.service.MusicPlayerService;
import com.telnevio.zen.ui.MainActivity;
import com.telnevio.zen.ui.adapter.BathroomDialogAdapter;
import com.telnevio.zen.ui.adapter.ScenicSpotDialogAdapter;
import com.telnevio.zen.ui.bean.ScenicSpotBean;
import com.telnevio.zen.ui.bean.ScenicSpotDialogBean;
import com.telnevio.zen.ui.bean.WCBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.ui.profile_details.ProfileDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ListsTest {
    private MusicPlayerService service;

    @Before
    public void setUp() {
        service = prepare();
    }

    /**
     * Measures and lays the list out at 480 by 1600 px on every call, because
     * findViewHolderForAdapterPosition only returns holders for rows that have been laid out.
     */
    private static RecyclerView list(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycle_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static List<String> names(Dialog dialog) {
        List<String> names = new ArrayList<>();
        for (ScenicSpotDialogBean bean : ((ScenicSpotDialogAdapter) list(dialog).getAdapter()).getData()) names.add(bean.getName());
        return names;
    }

    private static View row(Dialog dialog, int position, int id) {
        return list(dialog).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Idling after setText lets any work the text change posts to the main looper run before the
     * list is read.
     */
    private static void search(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.ed_search)).setText(text);
        idle();
    }

    @Test
    public void scenicListSortsNearestFirstSearchesAndPlaysRows() {
        MainActivity main = startMainLocated(34.4815, 112.946);
        click(main.findViewById(R.id.iv_list));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScenicSpotDialog && dialog.isShowing());
        // With the location at 34.4815, 112.946 the rows come out nearest first, unlike the data
        // order seen when no location is known.
        assertEquals(Arrays.asList("塔林", "山门", "嵩山景区", "初祖庵"), names(dialog));
        assertTrue(((TextView) row(dialog, 1, R.id.tv_distance)).getText().toString().matches("\\d+米"));

        search(dialog, "山门");
        assertEquals(Arrays.asList("山门"), names(dialog));
        click(row(dialog, 0, R.id.l_play));
        idleFor(200);
        assertEquals("山门", service.getCurrentPlayerMusic().getAudioName());
        assertEquals(2, service.getPlayerState());
        // Idling a tenth of the track length should bring the row's schedule to about 10, within
        // 1, so schedule moves with the share of the track played.
        idleFor(TRACK_MS / 10);
        int schedule = ((ScenicSpotDialogAdapter) list(dialog).getAdapter()).getItem(0).getSchedule();
        assertEquals(10, schedule, 1);

        // Clearing the search brings back all four rows; 山门, which is playing, is second by
        // distance and is the row flagged as started, with its r_start view shown.
        search(dialog, "");
        List<ScenicSpotDialogBean> rows = ((ScenicSpotDialogAdapter) list(dialog).getAdapter()).getData();
        assertTrue(rows.get(1).isStart());
        assertFalse(rows.get(0).isStart());
        assertEquals(View.VISIBLE, row(dialog, 1, R.id.r_start).getVisibility());

        // Clicking the playing row's play control again pauses the track instead of restarting it.
        click(row(dialog, 1, R.id.l_play));
        assertEquals(5, service.getPlayerState());

        // Clicking the row body opens details for the first row's id, s2, and leaves all four rows
        // in the list.
        list(dialog).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent details = nextStarted();
        assertEquals(ProfileDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("s2", details.getStringExtra("details_id"));
        assertEquals(4, names(dialog).size());
    }

    @Test
    public void reopenedListSortsAgainAndProgressStaysOnThePlayingRow() {
        MainActivity main = startMainLocated(34.4815, 112.946);
        click(main.findViewById(R.id.iv_list));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(row(dialog, 0, R.id.l_play));
        idleFor(200);
        assertEquals("塔林", service.getCurrentPlayerMusic().getAudioName());
        dialog.dismiss();

        // names is still read from the dismissed dialog object, so reopening reuses it. After 3 s,
        // the new location at 34.477, 112.951 reverses the order, and the playing 塔林 row, now
        // last, keeps its started flag and gains progress.
        idleFor(3_000);
        fix(34.477, 112.951);
        click(main.findViewById(R.id.iv_list));
        assertEquals(Arrays.asList("初祖庵", "嵩山景区", "山门", "塔林"), names(dialog));
        idleFor(4_000);
        List<ScenicSpotDialogBean> rows = ((ScenicSpotDialogAdapter) list(dialog).getAdapter()).getData();
        assertTrue(rows.get(3).isStart());
        assertTrue(rows.get(3).getSchedule() > 0);
        assertFalse(rows.get(0).isStart());
    }

    @Test
    public void aRowWhoseImageCannotBeFetchedStillPlaysWithTheLogo() throws Exception {
        // Starts a server and shuts it at once to get a URL whose server is gone, then points
        // every spot's thumbnail at that URL.
        MockWebServer server = new MockWebServer();
        server.start();
        String image = server.url("/s2.png").toString();
        server.shutdown();
        MainActivity main = startMainLocated(34.4815, 112.946);
        for (ScenicSpotBean.DataBean spot : Constants.markerData.values()) spot.setThumbnailList(image);
        click(main.findViewById(R.id.iv_list));
        click(row(ShadowDialog.getLatestDialog(), 0, R.id.l_play));
        // Polls for up to about five seconds for playback to begin despite the failed image fetch;
        // a bitmap must still be set.
        for (int i = 0; i < 500 && service.getCurrentPlayerMusic() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("塔林", service.getCurrentPlayerMusic().getAudioName());
        assertNotNull(service.getCurrentPlayerMusic().getBitmap());
    }

    @Test
    public void scenicListKeepsDataOrderUntilLocated() {
        // With no location, the list opened from l_search keeps the order of Constants.markerData.
        MainActivity main = startMain();
        click(main.findViewById(R.id.l_search));
        assertEquals(Arrays.asList("嵩山景区", "山门", "塔林", "初祖庵"), names(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void lavatoryListSortsNearestFirstAndGoesThere() {
        MainActivity main = startMain();
        // Switching to the lavatory tab first makes iv_list open BathroomDialog instead.
        click(main.findViewById(R.id.iv_wc));
        click(main.findViewById(R.id.iv_list));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BathroomDialog && dialog.isShowing());
        List<String> names = new ArrayList<>();
        for (WCBean.DataBean bean : ((BathroomDialogAdapter) list(dialog).getAdapter()).getData()) names.add(bean.getName());
        assertEquals(Arrays.asList("塔林厕所", "游客中心厕所", "初祖庵厕所"), names);
        // With no location, the first row's distance must be a four-digit figure starting with 2.
        assertTrue(((TextView) row(dialog, 0, R.id.tv_distance)).getText().toString().matches("距您2\\d{3}米"));
        click(row(dialog, 0, R.id.l_go));
        assertEquals(NavigationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
