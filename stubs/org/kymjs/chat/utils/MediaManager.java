// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): plays voice messages with the
// platform's MediaPlayer, one at a time.
package org.kymjs.chat.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MediaManager {

    private static final String TAG = "MediaManager";
    private static MediaPlayer mediaPlayer;

    private MediaManager() {
    }

    /**
     * Plays the audio file at filePath, stopping whatever was playing; listener hears when it ends.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "play " + filePath + " failed: " + e.getMessage());
        }
    }
}
