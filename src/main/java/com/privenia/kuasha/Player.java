/*
 * Process-wide playback state kept in static fields: one MediaPlayer, its source string, the track
 * name, whether the track came from a download, and whether an ad has been opened. Each play
 * overload releases the previous player and builds a new one for the given source. The first two
 * prepare asynchronously, start in onPrepared and then call playerStarted; the last prepares on a
 * worker thread with no callback. NowPlay reads and drives these same fields.
 */
package com.privenia.kuasha;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class Player {
    public static MediaPlayer mPlayer;
    /**
     * Only trackName has an initial value; currentUri stays null until a play call sets it.
     */
    public static String currentUri, trackName = "";
    public static boolean dl;
    /**
     * Held in memory only, so it resets when the process restarts.
     */
    public static boolean adClicked = false;

    /**
     * The old player is stopped if it is playing, and released in any state. dl is reset because
     * this overload plays a stream.
     */
    public static void play(final String u, final PlayInterface activity) {
        dl = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                try {
                    mPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPlayer.release();
        }
        currentUri = u;
        // Each call makes a fresh player, so listeners set on the old one do not carry over.
        mPlayer = new MediaPlayer();
        try {
            // If this throws, the catch skips prepareAsync, so onPrepared never runs and the new
            // player stays unprepared.
            mPlayer.setDataSource(u);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    activity.playerStarted();
                }
            });
            // Returns at once; onPrepared runs later, starts playback and then notifies the
            // caller.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as the two-argument overload, but also records whether the source is a
     * downloaded file; NowPlay hides its favourite, share and download controls when it is.
     */
    public static void play(final String u, final PlayInterface activity, boolean fromDownloaded) {
        dl = fromDownloaded;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                try {

                    mPlayer.stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPlayer.release();
        }
        currentUri = u;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(u);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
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
     * thread, which keeps to the player made for it. There is no callback, and dl is left
     * unchanged.
     */
    public static void play(String u) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        currentUri = u;
        mPlayer = new MediaPlayer();
        // The stream type is set before prepare, while MediaPlayer still accepts it.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(u);
            final MediaPlayer player = mPlayer;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // prepare blocks, so it runs here and not on the calling thread; start
                        // follows once it returns.
                        player.prepare();
                        player.start();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
