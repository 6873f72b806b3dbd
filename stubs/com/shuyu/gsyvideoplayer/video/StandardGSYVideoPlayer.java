// Stand-in for GSYVideoPlayer (not served here): plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** States: 0 normal, 1 preparing, 2 playing, 5 paused, 6 completed, 7 error. */
public class StandardGSYVideoPlayer extends FrameLayout implements AudioManager.OnAudioFocusChangeListener {
    protected AudioManager mAudioManager;
    protected int mCurrentState = 0;
    protected long mSeekOnStart = 0;
    protected String mUrl;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only stores the URL and always returns true. cacheWithPlay and title are ignored, whereas
     * GSYVideoPlayer caches while playing and shows the title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Loads the source again and starts it, from the seek-on-start position when one is set. */
    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrent(this);
        releasePlayer();
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (mSeekOnStart > 0) {
                mp.seekTo((int) mSeekOnStart);
                mSeekOnStart = 0;
            }
            mp.start();
            setStateAndUi(2);
        });
        player.setOnCompletionListener(mp -> setStateAndUi(6));
        player.setOnErrorListener((mp, what, extra) -> {
            setStateAndUi(7);
            return true;
        });
        try {
            player.setDataSource(mUrl);
            player.prepareAsync();
            setStateAndUi(1);
        } catch (Exception e) {
            setStateAndUi(7);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == 2 && mediaPlayer != null) {
            mediaPlayer.pause();
            setStateAndUi(5);
        }
    }

    /**
     * Ignores seek and just restarts a paused source, whereas GSYVideoPlayer seeks back to the
     * saved position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == 5 && mediaPlayer != null) {
            mediaPlayer.start();
            setStateAndUi(2);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        return prepared && (mCurrentState == 2 || mCurrentState == 5) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops and frees the source; the player goes back to state 0. */
    public void release() {
        releasePlayer();
        setStateAndUi(0);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            mAudioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Only records the state; the real player also updates its controls and views for each state.
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            onLossAudio();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGankAudio();
        }
    }

    /** Another app took the audio focus: pause. */
    protected void onLossAudio() {
        onVideoPause();
    }

    /** The audio focus came back. */
    protected void onGankAudio() {
    }
}
