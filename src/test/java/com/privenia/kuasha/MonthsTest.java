package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import catalogue.CatalogueServer;

/** J1 months and J2 episodes, against the catalogue stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonthsTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void monthListShowsOneRowPerMonth() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        Host.idleUntil(() -> list.getCount() == 2);
        assertEquals("January, 2017", Host.row(list, 0));
        assertEquals("February, 2017", Host.row(list, 1));
        assertFalse(activity.findViewById(R.id.wait).isShown());
        assertFalse(activity.findViewById(R.id.noint).isShown());
    }

    @Test
    public void requestErrorShowsNoConnectionWhoseButtonsRetryAndOpenDownloads() throws Exception {
        server.stop();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup noint = activity.findViewById(R.id.noint);
        View wait = activity.findViewById(R.id.wait);
        Host.idleUntil(() -> noint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noint.getVisibility());
        assertEquals(View.GONE, wait.getVisibility());

        server = Host.start();
        noint.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, wait.getVisibility());
        ListView list = activity.findViewById(R.id.months);
        Host.idleUntil(() -> list.getCount() == 2);
        assertEquals("January, 2017", Host.row(list, 0));
        assertEquals(View.GONE, noint.getVisibility());

        noint.getChildAt(2).performClick();
        assertEquals(Downloaded.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthTapShowsEpisodesAndBackReturnsToMonthsThenLeaves() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        Host.idleUntil(() -> list.getCount() == 2);

        shadowOf(list).performItemClick(0);
        Host.idleUntil(() -> Host.row(list, 0).equals("New Year Special"));
        assertEquals("Winter Tales", Host.row(list, 1));
        assertEquals("Select Episode", activity.getSupportActionBar().getTitle());

        activity.onBackPressed();
        assertEquals("Select Month", activity.getSupportActionBar().getTitle());
        assertEquals("February, 2017", Host.row(list, 1));
        shadowOf(list).performItemClick(1);
        Host.idleUntil(() -> Host.row(list, 0).equals("Spring Is Near"));
        assertEquals("Spring Is Near", Host.row(list, 0));

        activity.onBackPressed();
        assertEquals("January, 2017", Host.row(list, 0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
