/*
 * Drives one push message from start to finish under Robolectric. Starting MainActivity must
 * subscribe to the episodes topic, which shows in the "GcmMain" log. A received message must then
 * post one notification showing the song name, and tapping it must play the link and open NowPlay.
 * Each step uses the previous one's output: the notification's saved intent builds
 * NotificationActivity, and that activity's next started intent builds NowPlay. Player's static
 * fields carry the playback state that is checked after the tap.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privenia.kuasha.GcmUtility.PushListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push messages. */
public class PushTest extends Host {
    private static final String URL = "http://media.example/kuasha_collection/audio/2017-03-01.mp3";

    @Test
    public void startRegistersAndAMessageNotifiesAndItsTapPlaysTheLink() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // The subscription log line can come after setupActivity returns, so the test waits for it
        // before reading entry 0.
        idleUntil(() -> !ShadowLog.getLogsForTag("GcmMain").isEmpty());
        assertEquals("registered for /topics/episodes", ShadowLog.getLogsForTag("GcmMain").get(0).msg);

        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/episodes").putExtra("song_name", "March Songs").putExtra("link", URL + " ");
        // The GcmListenerService stub's onStartCommand passes this intent's "from" extra and its
        // extras to onMessageReceived.
        Robolectric.buildService(PushListener.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("March Songs", shadowOf(notification).getContentText());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        assertEquals("March Songs", Player.trackName);
        // Playing is checked only after the main looper's queued tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Player.mPlayer.isPlaying());
        assertEquals(URL, Player.currentUri);
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(NowPlay.class.getName(), next.getComponent().getClassName());
        // After starting NowPlay, NotificationActivity must finish itself.
        assertTrue(opened.isFinishing());
        NowPlay nowPlay = Robolectric.buildActivity(NowPlay.class, next).setup().get();
        assertEquals("March Songs", ((TextView) nowPlay.findViewById(R.id.songDetail)).getText().toString());
    }
}
