// Stand-in for GSYVideoPlayer (not served here): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

/** Remembers the chosen engine; the stand-in always plays through MediaPlayer. */
public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
