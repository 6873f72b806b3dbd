/*
 * Holds the app's one connection to MusicPlayerService and passes each screen's playback call to
 * the presenter that the service's binder hands out. The connection callback sets the presenter on
 * bind and clears it on disconnect, so every method checks it before passing a call on. The last
 * listener set is kept, so it reaches the presenter whether it was set before or after binding.
 * Nothing binds until init is called.
 */
package com.telnevio.zen.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds MusicPlayerService and passes the screens' calls to it. Until the service is bound the
 * calls do nothing and the queries answer null or 0.
 */
public class MusicPlayerManager {
    private static MusicPlayerManager instance;
    private MusicPlayerPresenter presenter;
    private MusicPlayerListener listener;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves the presenter null, so the manager stays in its
            // do-nothing state.
            presenter = service instanceof MusicPlayerBinder ? ((MusicPlayerBinder) service).getPresenter() : null;
            // The listener may have been set before the service was bound.
            if (presenter != null && listener != null) {
                presenter.setOnPlayerEventListener(listener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, calls do nothing and queries answer null or 0 until Android reconnects;
            // onServiceConnected then passes the stored listener on again.
            presenter = null;
        }
    };

    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Binding through the application context ties the connection to the app rather than to
        // the calling screen, so it outlives that activity.
        Context app = context.getApplicationContext();
        app.bindService(new Intent(app, MusicPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void setOnPlayerEventListener(MusicPlayerListener listener) {
        // The listener is kept even while unbound, so that onServiceConnected can apply it later.
        this.listener = listener;
        if (presenter != null) {
            presenter.setOnPlayerEventListener(listener);
        }
    }

    public void startPlayMusic(BaseAudioInfo info) {
        if (presenter != null) {
            presenter.startPlayMusic(info);
        }
    }

    public void playOrPause() {
        if (presenter != null) {
            presenter.playOrPause();
        }
    }

    public void seekTo(long position) {
        if (presenter != null) {
            presenter.seekTo(position);
        }
    }

    public BaseAudioInfo getCurrentPlayerMusic() {
        return presenter == null ? null : presenter.getCurrentPlayerMusic();
    }

    public int getPlayerState() {
        return presenter == null ? 0 : presenter.getPlayerState();
    }

    public int getCurrentPositionWhenPlaying() {
        return presenter == null ? 0 : presenter.getCurrentPositionWhenPlaying();
    }

    public int getDuration() {
        return presenter == null ? 0 : presenter.getDuration();
    }
}
