/*
 * Checks that SoundPlayer's success sound reaches its internal ExoPlayer as one raw-audio track.
 * The player is read by reflection, then the main looper is run until tracks appear or an error is
 * reported.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    /** The sound's file is opened and read by the ExoPlayer (audio output itself is not there). */
    @Test
    public void successSoundIsLoadedIntoTheExoPlayer() throws Exception {
        SoundPlayer soundPlayer = new SoundPlayer(RuntimeEnvironment.getApplication());
        // Reading the private field by name ties the test to that field; renaming it in
        // SoundPlayer breaks this line.
        SimpleExoPlayer player = ReflectionHelpers.getField(soundPlayer, "player");
        soundPlayer.playSuccess();
        // Each round sleeps 10 ms and then runs the main looper, where the player posts its
        // events; at most 300 rounds, about 3 s, ending early on tracks or an error.
        for (int i = 0; i < 300 && player.getCurrentTrackGroups().isEmpty() && player.getPlayerError() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(player.getPlayerError());
        assertEquals(1, player.getCurrentTrackGroups().length);
        // The single group's first format must carry the raw-audio MIME type.
        assertEquals(MimeTypes.AUDIO_RAW, player.getCurrentTrackGroups().get(0).getFormat(0).sampleMimeType);
    }
}
