/*
 * Application-wide startup. It stores itself in a static field for getApplication, initialises
 * MMKV storage and sets the video player to the Exo2 manager with accurate seeking enabled.
 * getApplication returns null until onCreate has run.
 */
package com.telnevio.zen.base;

import android.app.Application;
import android.content.Context;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BaseApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        String rootDir = MMKV.initialize(this);
        System.out.println("mmkv root: " + rootDir);

        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // The option goes under the player category, and the value 1 switches it on.
        VideoOptionModel videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);
    }

    public static Context getApplication() {

        return mContext;
    }


}
