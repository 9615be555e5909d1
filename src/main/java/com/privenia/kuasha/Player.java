package com.privenia.kuasha;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * All state is static, so every screen shares one player, one URI and one track name.
 */
public class Player {
    public static MediaPlayer mPlayer;
    public static String currentUri, trackName = "";
    public static boolean dl;
    public static boolean adClicked = false;

    /**
     * The old player is stopped and released only if it is playing. dl is reset because this
     * overload plays a stream.
     */
    public static void play(final String u, final PlayInterface activity) {
        dl = false;
        if (mPlayer != null)
            if (mPlayer.isPlaying()) {
                try {
                    mPlayer.stop();
                    mPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        currentUri = u;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(u);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts once preparation ends, and only then is the caller notified.
                    mPlayer.start();
                    activity.playerStarted();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void play(final String u, final PlayInterface activity, boolean fromDownloaded) {
        // dl is only ever set here, never cleared; passing false keeps the previous value.
        if (fromDownloaded) dl = true;
        if (mPlayer != null)
            if (mPlayer.isPlaying()) {
                try {

                    mPlayer.stop();
                    mPlayer.release();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        currentUri = u;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(u);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    activity.playerStarted();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases any existing player, playing or not, then prepares synchronously on a worker
     * thread. There is no callback, and dl is left unchanged.
     */
    public static void play(String u) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        currentUri = u;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(u);
            new Thread() {
                @Override
                public void run() {
                    try {
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
