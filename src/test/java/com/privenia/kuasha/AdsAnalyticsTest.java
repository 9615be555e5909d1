/*
 * Checks how ads and analytics behave across MainActivity, FavListActivity and NowPlay. It reads
 * what the shadowed libraries log through Robolectric's ShadowLog, and it reads the shared Player
 * flags. Each test starts from the fresh player state and catalogue server that Host sets up.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Ads and analytics. */
public class AdsAnalyticsTest extends Host {
    private static final String URL = "http://media.example/kuasha_collection/audio/2017-01-02.mp3";

    /**
     * Returns the messages logged under one tag, oldest first, so a count of lines is a count of
     * calls.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void bannerShowsUntilAnAdIsOpenedThenStaysHidden() {
        long before = System.currentTimeMillis();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Player.adClicked);
        // The click must store, under "time", a moment 43200000 ms after it. The bounds take that
        // moment from the clock before setup and from the clock after the check.
        long time = RuntimeEnvironment.getApplication().getSharedPreferences("time", Context.MODE_PRIVATE).getLong("time", 0);
        assertTrue(time >= before + 43200000 && time <= System.currentTimeMillis() + 43200000);

        FavListActivity favList = Robolectric.setupActivity(FavListActivity.class);
        // A screen opened afterwards must start with its banner hidden.
        assertEquals(View.GONE, favList.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void interstitialShowsOnEachWayInAndLoadsAgainUnlessAnAdWasOpened() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.fav, 0);
        drawer.getMenu().performIdentifierAction(R.id.downloaded, 0);
        // Each of the two drawer entries leads to one interstitial line, so there are two in all.
        assertEquals(2, log("InterstitialAd").size());

        play("Winter Tales", URL);
        activity.playerStarted();
        // Starting playback adds a third line, and leaving NowPlay by back adds a fourth.
        assertEquals(3, log("InterstitialAd").size());
        Robolectric.setupActivity(NowPlay.class).onBackPressed();
        assertEquals(4, log("InterstitialAd").size());

        // Once an ad was opened, the same three ways in add no further line, so the count stays at
        // four.
        Player.adClicked = true;
        drawer.getMenu().performIdentifierAction(R.id.fav, 0);
        activity.playerStarted();
        Robolectric.setupActivity(NowPlay.class).onBackPressed();
        assertEquals(4, log("InterstitialAd").size());
    }

    @Test
    public void trackerReportsTheMonthScreenItsStartAndStopAndDownloads() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first tracker hit must be the screen view for MainActivity.
        assertTrue(log("Tracker").get(0).contains("screen=ScreenMainActivity"));
        assertTrue(log("GoogleAnalytics").contains("start MainActivity"));
        controller.pause().stop();
        assertTrue(log("GoogleAnalytics").contains("stop MainActivity"));

        play("Winter Tales", URL);
        Robolectric.setupActivity(NowPlay.class).findViewById(R.id.download).performClick();
        List<String> hits = log("Tracker");
        // The download is the newest hit, so it sits at the end of the list.
        String download = hits.get(hits.size() - 1);
        assertTrue(download, download.contains("category=Action") && download.contains("action=Download"));
    }
}
