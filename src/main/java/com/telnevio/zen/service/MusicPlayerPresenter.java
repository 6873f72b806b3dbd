/*
 * Declares the playback contract a bound client uses to drive a current track: starting, toggling,
 * resuming and seeking, reading duration, position and a numeric player state, holding one event
 * listener, and stopping or clearing the playback notification.
 */
package com.telnevio.zen.service;

public interface MusicPlayerPresenter {

    void startPlayMusic(BaseAudioInfo playerMusic);
    void playOrPause();
    void pause();
    void play();
    void continuePlay(String audioPath);
    void continuePlay(String audioPath,int start);
    void seekTo(long playProgress);
    void playLastMusic();
    void playNextMusic();
    boolean isPlaying();
    int getDuration();
    int getCurrentPositionWhenPlaying();
    long getCurrentPlayerID();
    BaseAudioInfo getCurrentPlayerMusic();
    int getPlayerState();
    void setOnPlayerEventListener(MusicPlayerListener listener);
    void removePlayerListener(MusicPlayerListener listener);
    void removeAllPlayerListener();
    void onReset();
    void onStop();
    void stopServiceForeground();
    void cleanNotification();
    void createWindowJukebox();
}
