/*
 * Plays short feedback sounds from raw resources through one ExoPlayer. Each public method posts
 * to a Handler on the thread that built the object. When the app volume override is on, the music
 * stream is set to a percentage of its maximum, then restored a second later. release is posted
 * two levels deep so it lands after play tasks that were already queued.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

public class SoundPlayer {
    private final SimpleExoPlayer player;
    private final Handler handler;
    private final AudioManager audioManager;

    private final MediaSource soundSuccess;
    private final MediaSource soundFailAlreadyExist;
    private final MediaSource soundFailedOther;
    private final MediaSource soundBeep;
    private final MediaSource soundAttention;

    public SoundPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        // With play-when-ready on, each prepare call starts playback at once.
        player.setPlayWhenReady(true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "yourApplicationName"));

        soundSuccess = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.sound_success));
        soundFailAlreadyExist = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.sound_fail_allready_exists));
        soundFailedOther = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.sound_faild_other));
        soundAttention = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.success_attention));
        soundBeep = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(RawResourceDataSource.buildRawResourceUri(R.raw.beep));

        // A Handler made with no arguments uses the constructing thread's Looper, so that thread
        // must have one.
        handler = new Handler();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playSuccess() {
        handler.post(() -> play(soundSuccess));
    }

    public void playFailAlreadyExist() {
        handler.post(() -> play(soundFailAlreadyExist));
    }

    public void playFailedOther() {
        handler.post(() -> play(soundFailedOther));
    }

    public void playAttention() {
        handler.post(() -> play(soundAttention));
    }

    public void playLocationSaved() {
        handler.post(() -> play(soundBeep));
    }

    private void play(MediaSource sound) {
        handler.post(() -> {
            // key_volume defaults to 50. A value of -1, or the app-volume switch being off (its
            // default), plays at the current system volume.
            float soundOverrideMagnitude = FarmWorkApplication.dsp.getInt("key_volume", 50);
            boolean appVolumeOff = !FarmWorkApplication.dsp.getBoolean("key_app_volume_enable", false);
            if(soundOverrideMagnitude == -1 || appVolumeOff) {
                player.prepare(sound);
            } else {
                /* Handle audioManager control/volume over-ride: */
                float soundMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float sysCurrVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // With volume 50 and a stream maximum of 15, the ratio is 0.5 and the stream is
                // set to 7, since the cast to int truncates 7.5.
                float ratio = (float) (soundOverrideMagnitude / 100.0);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (int) (ratio * soundMax),
                        0);

                player.prepare(sound);
                /* Audio plays asynchronously, so resetting back to the
                 * user's original system volume is delayed */
                handler.postDelayed(() -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) sysCurrVolume, 0), 1000);
            }
        });
    }

    public void release() {
        // play posts from inside a posted task, so release posts twice as well, to run after those
        // inner tasks.
        handler.post(() -> handler.post(player::release));
    }
}
