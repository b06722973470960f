package com.melterel.yswatches.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a raw resource through one shared instance and repeats it a set number of times.
 * getInstance creates the instance on first use and overwrites repeatCount on every call, so the
 * count passed last applies. playRawResource replaces any current player with a new one. Its
 * completion callback lowers repeatCount and starts the same resource again while the count stays
 * above zero.
 */
public class MusicPlayer {
    private static MusicPlayer instance = null;
    private MediaPlayer mediaPlayer;
    /**
     * Plays still owed, counting the current one: 3 gives three plays, while 0 or 1 gives a single
     * play.
     */
    public int repeatCount = 1;

    public static MusicPlayer getInstance(int repeatCount) {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                instance = new MusicPlayer();
            }
        }
        instance.repeatCount = repeatCount;
        return instance;
    }

    public void playRawResource(final Context context, final int resId) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if (afd != null) {
                release();
                mediaPlayer = new MediaPlayer();
                try {
                    // A negative declared length means the length is unknown, so the whole
                    // descriptor is used; otherwise only the resource's slice at its start offset
                    // is read.
                    if (afd.getDeclaredLength() < 0) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor());
                    } else {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                    // Each completion decrements first: starting at 2, the first end leaves 1 and
                    // replays, and the second leaves 0 and stops. The replay releases this
                    // finished player and builds a new one.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            repeatCount--;
                            if( repeatCount > 0){
                                playRawResource(context,resId);
                            }
                        }
                    });
                } finally {
                    // The descriptor is closed once prepare has run, because the player has
                    // already been given its data source.
                    afd.close();
                }
            } else {
                Log.e("music", "Could not load the music");
            }
        } catch (IOException ex) {
            release();
            Log.e("music", ex.getMessage());
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
