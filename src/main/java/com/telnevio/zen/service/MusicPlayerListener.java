package com.telnevio.zen.service;

/**
 * Told of every player state (see MusicPlayerService) and, once a second while playing, of the
 * duration and the percentage played.
 */
public interface MusicPlayerListener {

    void onMusicPlayerState(int state, String message);

    void onTaskRuntime(long duration, int progress);
}
