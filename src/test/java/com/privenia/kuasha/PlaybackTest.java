/*
 * Exercises playback through Player's static state. It covers starting a stream from an episode
 * row, NowPlay's time display, seek bar, buttons and timer threads, the now-playing bar on the
 * three list screens, and the drawer and toolbar routes. The shadow media player reports every
 * source as DURATION_MS long, so the time labels and seek positions follow from 180000 ms. Tests
 * that need a running player call Host.play and then open NowPlay.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Play, now playing, the now-playing bar and navigation. */
public class PlaybackTest extends Host {
    /**
     * The link the catalogue gives for "New Year Special", the first episode of January.
     */
    private static final String URL = "http://media.example/kuasha_collection/audio/2017-01-01.mp3";

    @Test
    public void episodeTapPlaysTheStreamThenOpensNowPlaying() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        idleUntil(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(0);
        idleUntil(() -> row(list, 0).equals("New Year Special"));

        // The second tap comes before the main looper runs, so the first player has not started
        // yet, and it must be released and end in END.
        shadowOf(list).performItemClick(1);
        MediaPlayer first = Player.mPlayer;
        shadowOf(list).performItemClick(0);
        // The wait indicator stays up until the looper runs the prepared player. After that it
        // hides and NowPlay is started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wait).getVisibility());
        assertEquals("New Year Special", Player.trackName);
        assertEquals(URL, Player.currentUri);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Player.mPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.wait).getVisibility());
        assertEquals(NowPlay.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nowPlayingShowsTheTrackAndPlayPauses() throws Exception {
        play("Winter Tales", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        assertEquals("Winter Tales", ((TextView) nowPlay.findViewById(R.id.songDetail)).getText().toString());
        // 180000 ms is 180 seconds, shown as minutes and seconds: "03:00".
        assertEquals("03:00", ((TextView) nowPlay.findViewById(R.id.endTym)).getText().toString());
        assertEquals("00:00", ((TextView) nowPlay.findViewById(R.id.startTym)).getText().toString());
        pausesAndResumes(nowPlay.findViewById(R.id.play), R.drawable.ic_play_arrow_24dp, R.drawable.ic_pause_24dp);

        // Leaving NowPlay must stop each TimeUpdate thread, and join waits up to 5000 ms for each
        // one to end.
        nowPlay.onBackPressed();
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (timer instanceof NowPlay.TimeUpdate) {
                timer.join(5000);
                assertFalse(timer.isAlive());
            }
        }
    }

    /** Two clicks on a playing player's button pause and resume it, the icon following. */
    private static void pausesAndResumes(View button, int playIcon, int pauseIcon) {
        assertEquals(pauseIcon, icon(button));
        button.performClick();
        assertFalse(Player.mPlayer.isPlaying());
        assertEquals(playIcon, icon(button));
        button.performClick();
        assertTrue(Player.mPlayer.isPlaying());
        assertEquals(pauseIcon, icon(button));
    }

    @Test
    public void nowPlayingWithoutPlayerShowsTheLayoutAlone() {
        // Opened with no player, NowPlay shows an empty name and binds no click to the play
        // button.
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        assertEquals("", ((TextView) nowPlay.findViewById(R.id.songDetail)).getText().toString());
        assertFalse(nowPlay.findViewById(R.id.play).hasOnClickListeners());
    }

    @Test
    public void seekBarSeeksShowsTimeAndBuffering() throws Exception {
        play("Winter Tales", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        SeekBar seekBar = nowPlay.findViewById(R.id.seekbar);
        // Progress 50, marked as a user change, maps to half of 180000, so the player seeks to
        // 90000 ms, shown as "01:30" once the looper runs.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, Player.mPlayer.getCurrentPosition());
        assertEquals("01:30", ((TextView) nowPlay.findViewById(R.id.startTym)).getText().toString());

        // The buffering listener that the app set on the player is read through reflection and
        // called with 40 percent. That value must become the secondary progress unchanged.
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(Player.mPlayer, "mOnBufferingUpdateListener")
                .onBufferingUpdate(Player.mPlayer, 40);
        assertEquals(40, seekBar.getSecondaryProgress());
    }

    @Test
    public void holdingForwardAndRewindStepsFiveSeconds() throws Exception {
        play("Winter Tales", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        // Pausing at 60000 ms means only the hold changes the position.
        Player.mPlayer.pause();
        Player.mPlayer.seekTo(60000);
        shadowOf(Looper.getMainLooper()).idle();
        long steps = hold(nowPlay.findViewById(R.id.forward));
        int forward = Player.mPlayer.getCurrentPosition();
        // Each step moves exactly 5000 ms, and there are no more steps than the hold allowed. So
        // the gain is a positive multiple of 5000, up to steps * 5000.
        assertTrue(forward > 60000 && (forward - 60000) % 5000 == 0 && forward - 60000 <= steps * 5000);
        waitIdling(500);
        // After release the stepping must stop, so 500 ms later the position is unchanged.
        assertEquals(forward, Player.mPlayer.getCurrentPosition());

        steps = hold(nowPlay.findViewById(R.id.rewind));
        int rewind = Player.mPlayer.getCurrentPosition();
        // Rewind steps back by the same 5000 ms and is bounded the same way.
        assertTrue(rewind < forward && (forward - rewind) % 5000 == 0 && forward - rewind <= steps * 5000);
    }

    /** Holds the button for 600 ms, the finger moving; gives the most 240 ms steps that the hold allows. */
    private static long hold(View button) throws InterruptedException {
        // Every event uses the same down time from the uptime clock. The hold itself is timed by
        // the wall clock, which waitIdling also uses.
        long now = SystemClock.uptimeMillis();
        long start = System.currentTimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Ten one-pixel moves must not cancel the hold.
        for (int i = 1; i <= 10; i++) {
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, i, 0, 0));
        }
        waitIdling(600);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        long held = System.currentTimeMillis() - start;
        waitIdling(500);
        // For a 600 ms hold this gives 600 / 240 + 1 = 3 steps, so the bound is 15000 ms.
        return held / 240 + 1;
    }

    private static void waitIdling(long millis) throws InterruptedException {
        // Real time passes while the looper is idled throughout, so posted repeats and timer
        // updates run as they fall due. idleUntil caps this at ten seconds.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void playAfterTheEndStartsTheTrackAgain() throws Exception {
        play("Winter Tales", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        MediaPlayer ended = Player.mPlayer;
        // Advancing the main looper's clock 1000 ms past the duration completes the track and lets
        // the display catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION_MS + 1000));
        assertFalse(ended.isPlaying());
        View play = nowPlay.findViewById(R.id.play);
        assertEquals(R.drawable.ic_play_arrow_24dp, icon(play));

        // Play after the end must build a new player on the same link rather than resume the
        // finished one.
        play.performClick();
        assertEquals(R.drawable.ic_pause_24dp, icon(play));
        assertNotSame(ended, Player.mPlayer);
        idleUntil(() -> Player.mPlayer.isPlaying());
        assertTrue(Player.mPlayer.isPlaying());
        assertEquals(URL, Player.currentUri);
    }

    @Test
    public void nowPlayingBarPausesResumesAndOpensNowPlayingOnEachScreen() throws Exception {
        play("Winter Tales", URL);
        for (Class<? extends Activity> screen : new Class[] {MainActivity.class, FavListActivity.class, Downloaded.class}) {
            // Restarts the player, which the completion at the end of the previous round stopped.
            Player.mPlayer.start();
            Activity activity = Robolectric.setupActivity(screen);
            View bar = activity.findViewById(R.id.now_playing_bottom);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("Winter Tales", ((TextView) activity.findViewById(R.id.mediaText)).getText().toString());
            View playPause = activity.findViewById(R.id.playPause);
            pausesAndResumes(playPause, R.drawable.ic_media_play, R.drawable.ic_media_pause);

            bar.performClick();
            assertEquals(NowPlay.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Completion must turn the bar's button back to the play icon.
            shadowOf(Player.mPlayer).invokeCompletionListener();
            assertEquals(R.drawable.ic_media_play, icon(playPause));
        }
    }

    @Test
    public void drawerAndToolbarOpenTheScreensOrSayNothingWasChosen() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // With no player, the drawer entry and the toolbar action each show a toast and start
        // nothing.
        drawer.getMenu().performIdentifierAction(R.id.np, 0);
        assertEquals("No media selected", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_now_play);
        assertEquals("No media selected. Select a media first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        drawer.getMenu().performIdentifierAction(R.id.fav, 0);
        assertEquals(FavListActivity.class.getName(), nextStarted(activity));
        drawer.getMenu().performIdentifierAction(R.id.downloaded, 0);
        assertEquals(Downloaded.class.getName(), nextStarted(activity));

        play("Winter Tales", URL);
        drawer.getMenu().performIdentifierAction(R.id.np, 0);
        assertEquals(NowPlay.class.getName(), nextStarted(activity));
        shadowOf(activity).clickMenuItem(R.id.action_now_play);
        assertEquals(NowPlay.class.getName(), nextStarted(activity));

        for (Class<? extends Activity> screen : new Class[] {FavListActivity.class, Downloaded.class}) {
            Activity child = Robolectric.setupActivity(screen);
            Toolbar toolbar = child.findViewById(R.id.toolbar);
            // Every ImageButton in the toolbar is clicked, and the screen must then be finishing.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(child.isFinishing());
        }
    }

    private static String nextStarted(Activity activity) {
        // Takes the intent of the next started activity from the shadow, so each call checks a new
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
