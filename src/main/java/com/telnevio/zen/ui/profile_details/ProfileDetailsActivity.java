/*
 * Shows one scenic spot's details, found through the "details_id" extra in Constants.markerData,
 * and drives its audio guide through the shared MusicPlayerManager singleton. initData resolves
 * the spot and, as a side effect, sets marker_id. Every player check then compares marker_id with
 * the current track's marker id, so the controls act only on this spot's own audio. Player state
 * arrives on the "playerState" LiveEventBus channel, and state 2 (playing) starts
 * countDownRunnable, which polls the position every 500 ms to update the time label and seek bar
 * until playback leaves state 2. Seek-bar drags, ten-second skips and play/pause all go back to
 * the same manager, and a tap on a nearby spot reopens this screen for that spot.
 */
package com.telnevio.zen.ui.profile_details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.telnevio.zen.R;
import com.telnevio.zen.base.BaseActivity;
import com.telnevio.zen.constant.Constants;
import com.telnevio.zen.service.BaseAudioInfo;
import com.telnevio.zen.service.MusicPlayerManager;
import com.telnevio.zen.ui.adapter.NearbyAdapter;
import com.telnevio.zen.ui.bean.ScenicSpotBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.utli.GlideUtils;
import com.telnevio.zen.view.Star;

import java.math.BigDecimal;
import java.util.Map;

public class ProfileDetailsActivity extends BaseActivity<ProfileDetailsView, ProfileDetailsPresenter> implements ProfileDetailsView, View.OnClickListener {
    private FrameLayout layActionBar;
    private ImageView imgBack;
    private TextView tvTitle;
    private ImageView ivBackOff, ivPlay, ivFastForward, iv_audio, ivAll, ivGo;
    private TextView tvCurrent, tvOverall, tvScore, tvTime, tvName, tvContent;
    private SeekBar progressBar;
    private Star star;
    private LinearLayout lAll, l_play;
    private RecyclerView recycleList;
    //拖动条停止拖动时的进度，-1 表示没有待同步的拖动
    private int currentProgress = -1;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread for
     * Android activities, so countDownRunnable can touch views directly.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private NearbyAdapter nearbyAdapter;
    /**
     * The spot shown on this screen, set once in initData and read by the click handlers, the seek
     * listener and setNearbyAttractions.
     */
    private ScenicSpotBean.DataBean data;
    /**
     * details_id comes from the launching intent; marker_id is the Constants.markerData key of the
     * same spot, filled in by getDetailsInfo and matched against BaseAudioInfo.getMarkerId().
     */
    private String details_id, marker_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        setTranslucentStatus(true);
        // initView must run before initData, because initData fills the views that initView looks
        // up.
        initView();
        initData();
        // Registered with this activity as lifecycle owner, and after initData, so marker_id is
        // already set when events arrive.
        LiveEventBus.get("playerState", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                BaseAudioInfo playerMusic = MusicPlayerManager.getInstance().getCurrentPlayerMusic();

                // Events about another spot's track, or arriving when nothing is loaded, leave
                // this screen unchanged.
                if (playerMusic == null || !playerMusic.getMarkerId().equals(marker_id))
                    return;
                // Each state-2 event restarts the progress poll, and also announces
                // play_operation.
                if (state == 2) {
                    //播放中，开始刷新进度
                    handler.removeCallbacks(countDownRunnable);
                    handler.post(countDownRunnable);
                    LiveEventBus.get("play_operation").post("play_operation");
                }
                // States 0 to 3 select the play button, 5 deselects it, and 6 to 8 deselect it and
                // set the bar to 100; unlisted values change nothing here.
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ivPlay.setSelected(true);
                        break;
                    case 5:
                        ivPlay.setSelected(false);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        ivPlay.setSelected(false);
                        progressBar.setProgress(100);
                        break;

                }
            }
        });
        // Syncs the controls with a track for this spot that may already be loaded before this
        // screen opened.
        setState();
    }

    private void initView() {
        layActionBar = findViewById(R.id.layActionBar);
        // Pushes the action bar below the status bar, which onCreate makes translucent.
        layActionBar.setPadding(0, getStatusBarHeight(), 0, 0);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        iv_audio = findViewById(R.id.iv_audio);
        ivBackOff = findViewById(R.id.iv_back_off);
        l_play = findViewById(R.id.l_play);
        ivPlay = findViewById(R.id.iv_play);
        ivFastForward = findViewById(R.id.iv_fast_forward);
        progressBar = findViewById(R.id.progress_bar);
        tvCurrent = findViewById(R.id.tv_current);
        tvOverall = findViewById(R.id.tv_overall);
        tvScore = findViewById(R.id.tv_score);
        star = findViewById(R.id.star);
        tvTime = findViewById(R.id.tv_time);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        lAll = findViewById(R.id.l_all);
        ivAll = findViewById(R.id.iv_all);
        recycleList = findViewById(R.id.recycle_list);
        ivGo = findViewById(R.id.iv_go);

        ivBackOff.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivFastForward.setOnClickListener(this);
        ivGo.setOnClickListener(this);
        lAll.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            //进度条开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //停止滑动
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Another spot's track is left alone, as the other controls do.
                BaseAudioInfo playerMusic = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
                // With no track loaded the guard passes, and the seek still goes to the manager.
                if (playerMusic != null && !playerMusic.getMarkerId().equals(marker_id)) return;
                // Stored so that countDownRunnable holds the bar at this value until playback
                // catches up.
                currentProgress = seekBar.getProgress();
                Log.i("XXX", "拖动条停止拖动的时候调用=" + currentProgress);
                long duration = data.getAudioDuration();
                // Progress 0 to 100 becomes a fraction rounded to two places, times the spot's
                // duration, plus 500 ms; e.g. 37 on a 120000 ms track gives 0.37 × 120000 + 500 =
                // 44900.
                MusicPlayerManager.getInstance().seekTo((long) (div(currentProgress, 100.0d, 2) * duration) + 500L);

            }
        });
    }


    private void initData() {
        details_id = getIntent().getStringExtra("details_id");
        // Also sets marker_id as a side effect.
        data = getDetailsInfo(details_id);
        // Runs before the adapter receives the list, so the rows already carry names, images and
        // ratings.
        setNearbyAttractions();
        // Spots without an audio URL hide the whole player block.
        if (TextUtils.isEmpty(data.getAudioUrl())) l_play.setVisibility(View.GONE);
        tvTitle.setText(data.getName());
        GlideUtils.displayR(this, data.getThumbnailInfo(), iv_audio, 12);
        tvScore.setText(data.getPlayIndex().floatValue() + "");
        star.setMark(data.getPlayIndex());
        tvTime.setText(data.getPlayTime() + "");
        tvName.setText(data.getName());
        tvContent.setText(data.getIntroduction());
        // Posted so it runs after layout, when tvContent has a real width to measure.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                lAll.setVisibility(exceedsThreeLines(tvContent) ? View.VISIBLE : View.GONE);
            }
        });
        tvOverall.setText(CommonUtil.stringForTime(data.getAudioDuration()));
        // The skip buttons are marked selected only for audio longer than ten seconds, and onClick
        // checks this flag before seeking.
        ivBackOff.setSelected(data.getAudioDuration() > 10 * 1000);
        ivFastForward.setSelected(data.getAudioDuration() > 10 * 1000);

        nearbyAdapter = new NearbyAdapter();
        //无滚动
        recycleList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycleList.setAdapter(nearbyAdapter);
        Log.i("XXX", new Gson().toJson(data.getSpotDistanceList()));
        nearbyAdapter.setNewInstance(data.getSpotDistanceList());

        nearbyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ScenicSpotBean.SpotDistanceListBean item = nearbyAdapter.getItem(position);
                // Opens a fresh copy of this screen for the tapped spot and finishes this one, so
                // repeated taps replace details pages rather than stack them.
                Intent intent = new Intent(getContext(), ProfileDetailsActivity.class);
                intent.putExtra("details_id", item.getSpotId());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_off:
                //后退10秒
                BaseAudioInfo baseAudioInfoBackOff = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
                // Skips back only on this spot's own track, only when the button is selected and
                // only when the player is in state 2; e.g. at 7000 ms the target 7000 - 10000 is
                // clamped to 0.
                if (baseAudioInfoBackOff != null && baseAudioInfoBackOff.getMarkerId().equals(marker_id))
                    if (ivBackOff.isSelected() && MusicPlayerManager.getInstance().getPlayerState() == 2) {
                        int position = MusicPlayerManager.getInstance().getCurrentPositionWhenPlaying() - 10 * 1000;
                        if (position < 0) {
                            position = 0;
                        }
                        MusicPlayerManager.getInstance().seekTo(position);
                    }
                break;
            case R.id.iv_play:
                //播放或暂停
                BaseAudioInfo baseAudioInfoPlay = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
                // If the current track is this spot's, toggle it; otherwise start this spot's
                // audio as a new track.
                if (baseAudioInfoPlay != null && baseAudioInfoPlay.getMarkerId().equals(marker_id))
                    MusicPlayerManager.getInstance().playOrPause();
                else {
                    BaseAudioInfo baseAudioInfo = new BaseAudioInfo();
                    baseAudioInfo.setMarkerId(marker_id);
                    baseAudioInfo.setAudioName(data.getName());
                    baseAudioInfo.setAudioPath(data.getAudioUrl());
                    // The thumbnail is captured from the drawing cache as the track's bitmap, and
                    // the cache is switched off again right after the copy.
                    iv_audio.setDrawingCacheEnabled(true);
                    baseAudioInfo.setBitmap(Bitmap.createBitmap(iv_audio.getDrawingCache()));
                    iv_audio.setDrawingCacheEnabled(false);
                    MusicPlayerManager.getInstance().startPlayMusic(baseAudioInfo);
                }
                break;
            case R.id.iv_fast_forward:
                //前进10秒
                BaseAudioInfo baseAudioInfoFastForward = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
                // Same guards as the back-off case; the target is capped at the player's duration,
                // e.g. 115000 + 10000 on a 120000 ms track becomes 120000.
                if (baseAudioInfoFastForward != null && baseAudioInfoFastForward.getMarkerId().equals(marker_id))
                    if (ivFastForward.isSelected() && MusicPlayerManager.getInstance().getPlayerState() == 2) {
                        int position = MusicPlayerManager.getInstance().getCurrentPositionWhenPlaying() + 10 * 1000;
                        int duration = MusicPlayerManager.getInstance().getDuration();
                        if (position > duration) {
                            position = duration;
                        }
                        MusicPlayerManager.getInstance().seekTo(position);
                    }
                break;
            case R.id.iv_go:
                // Passes the spot's coordinates to the navigation screen as extras.
                Intent intent = new Intent(this, NavigationActivity.class);
                intent.putExtra("latitude", data.getLatitude());
                intent.putExtra("longitude", data.getLongitude());
                startActivity(intent);
                break;
            case R.id.l_all:
                // Toggles between expanded and collapsed text.
                ivAll.setSelected(!ivAll.isSelected());
                // Expanded shows every line; collapsed shows 3 lines, matching the limit used by
                // exceedsThreeLines.
                if (ivAll.isSelected()) tvContent.setMaxLines(Integer.MAX_VALUE);
                else tvContent.setMaxLines(3);
                break;
        }
    }

    /**
     * Scans Constants.markerData in order for the spot whose id matches; the first match's key
     * becomes marker_id. Returns null and leaves marker_id unchanged when nothing matches.
     */
    private ScenicSpotBean.DataBean getDetailsInfo(String id) {
        for (Map.Entry<String, ScenicSpotBean.DataBean> entry : Constants.markerData.entrySet()) {
            ScenicSpotBean.DataBean dataBean = entry.getValue();
            if (dataBean.getId().equals(id)) {
                marker_id = entry.getKey();
                return dataBean;
            }

        }
        return null;
    }

    /**
     * For each neighbour in data's distance list, copies the name, thumbnails, rating and play
     * time from the markerData entry with the same spot id. It edits the list items in place, so
     * nearbyAdapter shows the filled values.
     */
    private void setNearbyAttractions() {
        for (Map.Entry<String, ScenicSpotBean.DataBean> entry : Constants.markerData.entrySet()) {
            ScenicSpotBean.DataBean dataBean = entry.getValue();
            for (ScenicSpotBean.SpotDistanceListBean spotDistanceListBean : data.getSpotDistanceList()) {
                if (dataBean.getId().equals(spotDistanceListBean.getSpotId())) {
                    spotDistanceListBean.setName(dataBean.getName());
                    spotDistanceListBean.setImage(dataBean.getThumbnailList());
                    spotDistanceListBean.setPlayIndex(dataBean.getPlayIndex());
                    spotDistanceListBean.setPlayTime(dataBean.getPlayTime());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll so that no queued callback updates views after the activity is destroyed.
        handler.removeCallbacks(countDownRunnable);
    }

    /**
     * If this spot's track is playing, start the poll; otherwise draw its paused position once,
     * e.g. position 30000 of 120000 gives progress 25.
     */
    private void setState() {
        BaseAudioInfo baseAudioInfo = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
        if (baseAudioInfo != null && baseAudioInfo.getMarkerId().equals(marker_id)) {
            //2 表示播放中
            int playerState = MusicPlayerManager.getInstance().getPlayerState();
            if (playerState == 2) {
                handler.post(countDownRunnable);
                ivPlay.setSelected(true);
            } else {
                ivPlay.setSelected(false);
                int duration = MusicPlayerManager.getInstance().getDuration();
                int currentPosition = MusicPlayerManager.getInstance().getCurrentPositionWhenPlaying();
                tvCurrent.setText(CommonUtil.stringForTime(currentPosition));
                // Guards against dividing by zero before the duration is known.
                if(duration == 0)duration = 1;
                int progress = currentPosition * 100 / duration;
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Reposts itself every 500 ms while the player is in state 2 and stops once it leaves that
     * state. The state-2 observer removes pending copies before posting so chains do not pile up.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            //2 表示播放中
            if (MusicPlayerManager.getInstance().getPlayerState() == 2) {
                int duration = MusicPlayerManager.getInstance().getDuration();
                int position = MusicPlayerManager.getInstance().getCurrentPositionWhenPlaying();//当前播放的时间
                tvCurrent.setText(CommonUtil.stringForTime(position));
                if(duration == 0)duration = 1;
                // Integer percentage, e.g. 45000 * 100 / 120000 = 37.
                int progress = position * 100 / duration;//播放的进度
                //拖动后，等播放进度追上拖动位置再更新进度条
                if (currentProgress != -1) {
                    // E.g. after a drag to 60, polls that yield 58 or 60 leave the bar alone,
                    // while 61 draws it and clears the pending drag.
                    if (currentProgress < progress) {
                        progressBar.setProgress(progress);
                        currentProgress = -1;
                    }
                } else {
                    progressBar.setProgress(progress);
                }
                handler.postDelayed(this, 500);

            } else {
                handler.removeCallbacks(countDownRunnable);
            }

        }
    };

    /**
     * 判断是否超过三行
     */
    private boolean exceedsThreeLines(TextView textView) {
        // Compares the text's single-line width with three times the content width, e.g. 950 px of
        // text in a 300 px view counts as more than three lines.
        TextPaint paint = textView.getPaint();
        float width = paint.measureText(textView.getText().toString());
        int textViewWidth = textView.getWidth() - textView.getPaddingRight() - textView.getPaddingLeft();

        if (width > textViewWidth * 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提供（相对）精确的除法运算
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 精确范围
     * @return 两个参数的商
     */
    public double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Building from Double.toString uses the double's printed decimal form, so 37 / 100 at
        // scale 2 is exactly 0.37 before conversion back; halves round up, so 2 / 3 gives 0.67.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
