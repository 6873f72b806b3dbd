/*
 * Extends the standard GSY video player so that starting playback also checks the music stream
 * volume, warning with a long toast when it is below 30% of the stream's maximum.
 */
package com.telnevio.zen.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.math.BigDecimal;

public class VolumePlayer extends StandardGSYVideoPlayer {

    public VolumePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VolumePlayer(Context context) {
        super(context);
    }

    public VolumePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // Both readings are in the stream's integer volume steps.
        int audioMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int audioCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: with a maximum of 15 the threshold is 4.5, so a current volume of 4 shows the
        // toast and 5 does not.
        if (audioCurrentVolume < multiply(audioMaxVolume, 0.3)) {
            Toast.makeText(getContext(), "音量小于30%可能听不清楚，请加大音量", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds each operand from its decimal string, multiplies exactly, then converts the product
     * back to double.
     */
    public double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
