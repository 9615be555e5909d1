/*
 * Drives MainActivity's month and episode lists against the CatalogueServer that Host starts and
 * routes HTTP to through the proxy. Requests run on network threads, so each test idles the main
 * looper until the expected rows arrive. One list view shows either the months or one month's
 * episodes, and the title and back key switch between the two.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Months and episodes, against the catalogue stand-in. */
public class MonthsTest extends Host {

    @Test
    public void monthListShowsOneRowPerMonth() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        // The catalogue holds two months, January then February 2017.
        idleUntil(() -> list.getCount() == 2);
        assertEquals("January, 2017", row(list, 0));
        assertEquals("February, 2017", row(list, 1));
        assertFalse(activity.findViewById(R.id.wait).isShown());
        assertFalse(activity.findViewById(R.id.noint).isShown());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With the drawer open, back must close the drawer and leave the activity running.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requestErrorShowsNoConnectionWhoseButtonsRetryAndOpenDownloads() throws Exception {
        // With the server down the request fails, and the no-connection panel replaces the wait
        // indicator.
        server.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup noint = activity.findViewById(R.id.noint);
        View wait = activity.findViewById(R.id.wait);
        idleUntil(() -> noint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noint.getVisibility());
        assertEquals(View.GONE, wait.getVisibility());

        // A new server gets a new port, which start() writes into the proxy settings before the
        // retry.
        server = start();
        // Child 1 of the panel retries the request and shows the wait indicator again until the
        // months arrive.
        noint.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, wait.getVisibility());
        ListView list = activity.findViewById(R.id.months);
        idleUntil(() -> list.getCount() == 2);
        assertEquals("January, 2017", row(list, 0));
        assertEquals(View.GONE, noint.getVisibility());

        // Child 2 opens the downloaded-files screen.
        noint.getChildAt(2).performClick();
        assertEquals(Downloaded.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthTapShowsEpisodesAndBackReturnsToMonthsThenLeaves() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        idleUntil(() -> list.getCount() == 2);

        shadowOf(list).performItemClick(0);
        // The list's rows are replaced by the episodes, so the test waits for the first episode
        // title.
        idleUntil(() -> row(list, 0).equals("New Year Special"));
        assertEquals("Winter Tales", row(list, 1));
        assertEquals("Select Episode", activity.getSupportActionBar().getTitle());

        // The month rows must be back at once, with no idling in between.
        activity.onBackPressed();
        assertEquals("Select Month", activity.getSupportActionBar().getTitle());
        assertEquals("February, 2017", row(list, 1));
        shadowOf(list).performItemClick(1);
        idleUntil(() -> row(list, 0).equals("Spring Is Near"));
        assertEquals("Spring Is Near", row(list, 0));

        // Back from episodes restores the months, and a second back, with the months shown,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("January, 2017", row(list, 0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Every request goes through one queue and its four network threads.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
