/*
 * A GSY player used for audio that reports every state it enters to one optional listener, after
 * the player has updated its own state and UI.
 */
package com.telnevio.zen.view;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The music service's player. Its listener hears of every state change.
 */
public class MusicPlayer extends StandardGSYVideoPlayer {
    private OnChangeStateListener onChangeStateListener;

    public MusicPlayer(Context context) {
        super(context);
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        this.onChangeStateListener = listener;
    }

    @Override
    protected void setStateAndUi(int state) {
        // The super call runs first, so the listener finds the player already in the new state.
        super.setStateAndUi(state);
        if (onChangeStateListener != null) {
            onChangeStateListener.onChangeState(state);
        }
    }

    public interface OnChangeStateListener {
        void onChangeState(int state);
    }
}
