package jp.elbelix.VideoSwing.video.custom;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.ForwardingAudioSink;

/**
 * DefaultRenderersFactory whose audio is shifted against the video. The audio renderer is the
 * player's clock, so its sink reports its position moved on by the delay: video frames are then
 * shown that much earlier than the sound that belongs to them, which is the sound played late by
 * the delay (a negative delay plays it early). The delay can be changed while playing; it takes
 * effect with the next position the player reads.
 */
public class CustomRenderersFactory extends DefaultRenderersFactory {
    // Delay in the player's time unit (microseconds)
    private volatile long _delayUs = 0;

    public CustomRenderersFactory(Context context) {
        super(context);
    }

    /**
     * @param delay delay of the sound against the video, in the player's time unit
     *              (microseconds), as VideoPlayerActivity passes it
     */
    public void setDelayMilliSec(long delay) {
        _delayUs = delay;
    }

    @Nullable
    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput,
                                       boolean enableAudioTrackPlaybackParams) {
        AudioSink audioSink = super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams);
        return audioSink == null ? null : new DelayAudioSink(audioSink);
    }

    /**
     * Passes everything on to the sink it wraps and moves the reported position by the delay.
     */
    private class DelayAudioSink extends ForwardingAudioSink {
        DelayAudioSink(AudioSink sink) {
            super(sink);
        }

        @Override
        public long getCurrentPositionUs(boolean sourceEnded) {
            long positionUs = super.getCurrentPositionUs(sourceEnded);
            if (positionUs == CURRENT_POSITION_NOT_SET) {
                return positionUs;
            }
            return positionUs + _delayUs;
        }
    }
}
