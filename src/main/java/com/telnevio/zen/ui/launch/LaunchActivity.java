/*
 * Splash screen that sets a player option on the shared GSYVideoManager, then waits one second
 * before switching to MainActivity.
 */
package com.telnevio.zen.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.telnevio.zen.R;
import com.telnevio.zen.base.BaseActivity;
import com.telnevio.zen.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 启动器
 */
public class LaunchActivity extends BaseActivity<LaunchView, LaunchPresenter> implements LaunchView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        List<VideoOptionModel> list = new ArrayList<>();
        // Turns on the IjkMediaPlayer player-category option enable-accurate-seek with value 1;
        // the one-element list is installed on the shared GSYVideoManager instance, so later
        // players built through it get this option.
        VideoOptionModel videoOptionModel =
                new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);

        // The runnable is posted to the current thread's looper and runs after 1000 ms; finish()
        // after startActivity removes this screen from the back stack, so Back from MainActivity
        // does not return here.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);

    }
}
