/*
 * Runs audio playback as an Android bound service: onBind hands out a binder wrapping this
 * instance, and the MusicPlayerPresenter methods drive one MusicPlayer, created in onCreate,
 * around a single current track. The player reports numeric states through a callback; entering
 * state 2 starts a once-a-second progress ticker, and states 2, 5 and 6 refresh a custom
 * foreground notification. Each state change and tick is forwarded to the one registered
 * MusicPlayerListener. A broadcast receiver maps headphone unplugging and the notification's
 * toggle and close buttons onto pause, playOrPause and cleanNotification. A requested seek is held
 * in seekOnStart and isSeek until playback next reaches state 2.
 */
package com.telnevio.zen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telnevio.zen.R;
import com.telnevio.zen.view.MusicPlayer;

public class MusicPlayerService extends Service implements MusicPlayerPresenter {
    private final static String TAG = "MusicPlayerService";
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * The same id is used to create the channel on Android O and later and to build every
     * notification, so the two must stay equal.
     */
    private String CHANNEL_ID = "com.telnevio.music_services";
    private String CHANNEL_NAME = "禅路通知栏音乐播放";
    /**
     * One id for startForeground, posting, updating and cancelling, so each showNotification
     * replaces the previous notification instead of adding another.
     */
    private int NOTIFICATION_ID = 10001;

    private MusicPlayerBinder mPlayerBinder;

    /**
     * Registered in onCreate and nulled after unregistering in onDestroy; the null check there
     * stops a second unregister.
     */
    private static HeadsetBroadcastReceiver mHeadsetBroadcastReceiver;
    /**
     * The single listener slot; setting a new listener replaces the old one.
     */
    private MusicPlayerListener musicPlayerListener;
    private MusicPlayer player;
    /**
     * Current track: null until startPlayMusic, and reset to null by the close button and
     * onDestroy. playOrPause, continuePlay, startPlay and showNotification do nothing while it is
     * null.
     */
    private BaseAudioInfo baseAudioInfo;

    /**重新播放时需判断seek位置 为开始播放时候seek*/
    private long seekOnStart = 0;
    /**
     * Set by seekTo and cleared when the player reaches state 2, so a seek made while not playing
     * is applied by the next play or startPlay.
     */
    private boolean isSeek = false;

    public MusicPlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created once and returned for every bind.
        if (mPlayerBinder == null) {
            mPlayerBinder = new MusicPlayerBinder(this);
        }
        return mPlayerBinder;
    }

    private class HeadsetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:action:" + action);
            switch (action) {
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY: //拔出耳机
                    pause();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                case Intent.ACTION_USER_PRESENT:
                    break;
                case "IMUSIC_INTENT_ACTION_CLICK_ROOT_VIEW":
                    intent.getLongExtra("MUSIC_KEY_MEDIA_ID", 0);
                    break;
                case "IMUSIC_INTENT_ACTION_CLICK_PAUSE":
                    playOrPause();
                    break;
                // Close pauses, forgets the track so later showNotification calls post nothing,
                // removes the notification and foreground status, and reports state 8 directly to
                // the listener, outside the player's state callback.
                case "IMUSIC_INTENT_ACTION_CLICK_CLOSE":
                    pause();
                    if (baseAudioInfo != null) {
                        baseAudioInfo = null;
                    }
                    cleanNotification();

                    if (musicPlayerListener != null){
                        // 8: player data cleared
                        musicPlayerListener.onMusicPlayerState(8, null);
                    }
                    break;
            }

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One player per service instance, kept until release in onDestroy.
        if (player == null){
            player = new MusicPlayer(getApplicationContext());
            player.setOnChangeStateListener(new MusicPlayer.OnChangeStateListener() {
                @Override
                public void onChangeState(int state) {
                    if (state == 2) {//播放状态
                        showNotification();
                        // Starts the once-a-second progress ticker, dropping a pending tick so only
                        // one loop runs. It stops itself when the state leaves 2.
                        handler.removeCallbacks(countDownRunnable);
                        handler.post(countDownRunnable);
                        isSeek = false;
                    } else if (state == 5) {//暂停
                        showNotification();
                    } else if (state == 6) {
                        showNotification();
                    }

                    // Forwards getPlayerState() read back from the player rather than the state
                    // argument, for every state including those that leave the notification alone.
                    if (musicPlayerListener != null){
                        musicPlayerListener.onMusicPlayerState(getPlayerState(),null);
                    }
                }
            });
        }

        // Without the three custom actions the notification's toggle and close buttons, which
        // broadcast them, would have no effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        intentFilter.addAction("IMUSIC_INTENT_ACTION_CLICK_ROOT_VIEW");
        intentFilter.addAction("IMUSIC_INTENT_ACTION_CLICK_PAUSE");
        intentFilter.addAction("IMUSIC_INTENT_ACTION_CLICK_CLOSE");
        mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetBroadcastReceiver, intentFilter);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it, and a start command triggers
        // nothing, so playback only begins through the presenter methods.
        return START_NOT_STICKY;
    }

    @Override
    public void startPlayMusic(BaseAudioInfo baseAudioInfo) {
        // Replaces the current track and loads it afresh; it starts from the beginning unless a
        // pending seek is still flagged.
        this.baseAudioInfo = baseAudioInfo;
        startPlay();
    }

    @Override
    public synchronized void playOrPause() {
        if (baseAudioInfo != null) {
            // States 0, 6 and 7 reload the track from its path; 1, 3 and 5 resume the loaded one;
            // 2 pauses. Any other state is ignored.
            switch (getPlayerState()) {
                case 0:
                case 6:
                case 7:
                    startPlay();
                    break;
                case 1:
                case 3:
                case 5:
                    play();
                    break;
                case 2:
                    pause();
                    break;
            }
        }
    }

    @Override
    public void pause() {
        if (player != null){
            player.onVideoPause();
        }
    }

    @Override
    public void play() {
        if (player != null){
            Log.i("XXX","恢复播放");
            // After a seek made while not playing, resuming restarts the player at seekOnStart; a
            // plain resume would not use that position.
            if(isSeek){
                player.setSeekOnStart(seekOnStart);
                player.startPlayLogic();
            }else {
                player.onVideoResume(false);
            }
        }else {
            startPlay();
        }
    }

    @Override
    public void continuePlay(String audioPath) {
        // The path is only checked for emptiness; playback restarts the current track from its own
        // stored path.
        if(TextUtils.isEmpty(audioPath)){
            return;
        }
        if (baseAudioInfo != null) {
            startPlay();
        }
    }

    @Override
    public void continuePlay(String audioPath, int start) {
        // Same as the one-argument form; start is not passed to the player.
        if(TextUtils.isEmpty(audioPath)){
            return;
        }
        if (baseAudioInfo != null) {
            startPlay();
        }
    }

    @Override
    public void seekTo(long playProgress) {
        try {
            if (player != null) {
                // The position is kept in seekOnStart so play and startPlay can set it again;
                // while in state 2 it takes effect at once, otherwise on the next start.
                isSeek = true;
                seekOnStart = playProgress;
                player.setSeekOnStart(playProgress);
                Log.i("XXX","----"+playProgress);
                if(player.getCurrentState() == 2){
                    player.startPlayLogic();
                }
            }
        }catch (RuntimeException e){
            Log.i("XXX",e.getMessage());
        }
    }

    @Override
    public synchronized void playLastMusic() {
        Log.i("XXX","playLastMusic");
    }

    @Override
    public synchronized void playNextMusic() {
        Log.i("XXX","playNextMusic");
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            // Only state 2 counts as playing; a missing player or any other state gives false.
            if (player != null && getPlayerState() == 2) {
                playing = true;
            }
        } catch (RuntimeException e) {
        }
        return playing;
    }

    @Override
    public int getDuration() {
        // Returns 0 when there is no player or the player throws.
        try {
            if (player != null) {
                return player.getDuration();
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public int getCurrentPositionWhenPlaying() {
        try {
            if (player != null) {
                return player.getCurrentPositionWhenPlaying();
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public long getCurrentPlayerID() {
        // A track carries no numeric id. Reading it must not restart playback.
        return 0;
    }

    @Override
    public BaseAudioInfo getCurrentPlayerMusic() {
        if(baseAudioInfo != null){
            return baseAudioInfo;
        }
        return null;
    }

    @Override
    public int getPlayerState() {
        // A missing player reads as state 0, which playOrPause treats as a fresh start.
        if (player != null){
            return player.getCurrentState();
        }
        return 0;
    }

    @Override
    public void setOnPlayerEventListener(MusicPlayerListener listener) {
        this.musicPlayerListener = listener;
    }

    @Override
    public void removePlayerListener(MusicPlayerListener listener) {
        // There is one slot, so this clears whichever listener is set, whatever is passed.
        musicPlayerListener = null;
    }

    @Override
    public void removeAllPlayerListener() {
        musicPlayerListener = null;
    }



    @Override
    public void onReset() {
        try {
            Log.i("XXX", "onReset()");

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        pause();
        cleanNotification();
    }

    @Override
    public synchronized void stopServiceForeground() {
        // Unlike cleanNotification, this neither calls stopForeground nor clears the builder, so
        // the next showNotification skips startForeground and only updates.
        cleanNotification(NOTIFICATION_ID);
    }

    @Override
    public void createWindowJukebox() {

    }

    @Override
    public void cleanNotification() {
        cleanNotification(NOTIFICATION_ID);
        // The next notification is built afresh and brings the service back to the foreground.
        builder = null;
        try {
            // stopForeground(int) exists from API 24; older versions use the boolean overload,
            // where true also removes the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(NOTIFICATION_ID);
            } else {
                stopForeground(true); //boolean类型
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    private synchronized void startPlay(){
        // Needs the player from onCreate; setUp reloads the path every time, so playback starts
        // over unless the pending seek is set again before starting.
        if(baseAudioInfo != null){
            player.setUp(baseAudioInfo.getAudioPath(),false,"");
            if(isSeek){
                player.setSeekOnStart(seekOnStart);
            }
            player.startPlayLogic();
        }
    }

    /**
     * 获取播放路径
     */
    private String getPlayPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.startsWith("http:") || path.startsWith("https:") ? path : Uri.parse(path).getPath();
        } else {
            return null;
        }
    }


    /**
     * Bound to the looper of the thread constructing the service, so ticks run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getCurrentState() == 2){
                int currentPosition = player.getCurrentPositionWhenPlaying();
                int duration = player.getDuration();
                // Whole percent played by integer division: 45000 ms of 180000 ms gives 4500000 /
                // 180000 = 25. A zero duration divides by 1 instead of throwing.
                int progress = currentPosition * 100 / (duration == 0 ? 1 : duration);
                if (musicPlayerListener != null) {
                    // Reports the duration and the percent, not the position.
                    musicPlayerListener.onTaskRuntime(player.getDuration(), progress);
                }
                // Reschedules itself only while in state 2; any other state ends the loop until
                // the state callback posts it again.
                handler.postDelayed(countDownRunnable,1000);
            }else {
                handler.removeCallbacks(countDownRunnable);
            }
        }
    };
    ///////////////////////////////////////// Notification 通知栏////////////////////////////////////////////

    private void showNotification() {

        // Nothing is posted, and the service does not enter the foreground, when notifications are
        // disabled or no track is set.
        boolean hasNotification = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();

        BaseAudioInfo playerMusic = getCurrentPlayerMusic();

        if (hasNotification && playerMusic != null) {
            // After a cleanNotification the builder is rebuilt and startForeground called once;
            // later calls reuse the builder.
            if (builder == null) {
                builder = buildNotifyInstance();
                Notification notification = builder.build();
                startForeground(NOTIFICATION_ID, notification);
            }
            // The custom view is rebuilt on every call so title, state text and toggle icon follow
            // getPlayerState().
            builder.setCustomContentView(getDefaultCustomRemoteView(playerMusic));

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private void cleanNotification(int id) {
        // notificationManager is assigned only in buildNotifyInstance, so before the first
        // notification this does nothing.
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }


    private NotificationCompat.Builder buildNotifyInstance() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on earlier versions the channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent intent = new Intent("IMUSIC_INTENT_ACTION_CLICK_ROOT_VIEW");
        // Tapping the notification body broadcasts the root-view action, which the receiver
        // handles without changing playback.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Ongoing keeps the notification from being swiped away, and only-alert-once keeps the
        // repeated updates under NOTIFICATION_ID silent.
        builder.setContentIntent(contentIntent).
                setTicker("正在播放")
                .setSmallIcon(R.mipmap.icon_logo)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setChannelId(CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setFullScreenIntent(contentIntent, false);
        return builder;
    }

    /**
     * 默认的自定义RemoteView
     */
    private RemoteViews getDefaultCustomRemoteView(BaseAudioInfo playerMusic) {

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.music_notification_controller);

        remoteView.setImageViewBitmap(R.id.iv_cover, playerMusic.getBitmap());

        remoteView.setTextViewText(R.id.tv_title, playerMusic.getAudioName());

        // State 6 shows the completed text; otherwise state 2 shows playing and every other state
        // paused.
        if (getPlayerState() == 6) {
            remoteView.setTextViewText(R.id.tv_state, "播放完成");
        }else {
            remoteView.setTextViewText(R.id.tv_state, getPlayerState() == 2 ? "正在播放" : "暂停播放");
        }

        remoteView.setImageViewResource(R.id.iv_type, getPauseIcon(getPlayerState()));

        // The toggle's action reaches playOrPause through the receiver; the close action clears
        // the track and notification.
        remoteView.setOnClickPendingIntent(R.id.iv_type, getClickPending("IMUSIC_INTENT_ACTION_CLICK_PAUSE"));
        remoteView.setOnClickPendingIntent(R.id.iv_close, getClickPending("IMUSIC_INTENT_ACTION_CLICK_CLOSE"));

        return remoteView;
    }


    private PendingIntent getClickPending(String action) {
        Intent intent = new Intent(action);
        // Every PendingIntent uses request code 1, but differing actions keep them distinct;
        // FLAG_UPDATE_CURRENT reuses the existing one for the same action.
        return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Unregisters the receiver, removes the notification, drops the listener and current track,
     * and stops the ticker and the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        if (mHeadsetBroadcastReceiver != null) {
            unregisterReceiver(mHeadsetBroadcastReceiver);
            mHeadsetBroadcastReceiver = null;
        }
        cleanNotification();

        if (musicPlayerListener != null){
            musicPlayerListener = null;
        }

        if (baseAudioInfo != null){
            baseAudioInfo = null;
        }
        // The ticker is removed before release so no pending tick reads a released player.
        handler.removeCallbacks(countDownRunnable);
        player.release();
    }

    private int getPauseIcon(int playerState) {
        int iconId;
        // State 2 shows the pause icon, since a tap then pauses; every other state shows the play
        // icon.
        switch (playerState) {
            case 2:
                iconId = R.mipmap.icon_music_pause_noimal;
                break;
            default:
                iconId = R.mipmap.icon_music_play_noimal;
                break;
        }

        return iconId;
    }
}
