/*
 * Extends the standard GSY video player only to log audio-focus changes; each override runs the
 * base handling first and then writes a debug line under the tag "XXX".
 */
package com.telnevio.zen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class TextMusicPlayer extends StandardGSYVideoPlayer {

    public TextMusicPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TextMusicPlayer(Context context) {
        super(context);
    }

    public TextMusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLossAudio() {
        super.onLossAudio();
        // Reached when another player takes audio focus; the message says this player was
        // preempted.
        Log.d("XXX", "被其他播放器抢占");


    }

    @Override
    protected void onGankAudio() {
        super.onGankAudio();
        // Logs that focus was regained, after the base class has reacted.
        Log.d("XXX", "重新获取到了焦点");
    }




}
