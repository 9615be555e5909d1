package com.privenia.kuasha;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

/**
 * The host's part, for the tests and the start: what Android and the device give the app under
 * Robolectric. The DownloadManager request shadow (LegacyStorageRequest) is named in
 * robolectric.properties. The tests and the start run under it, the catalogue stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    public static final int DURATION_MS = 180000;
    protected CatalogueServer server;

    @Before
    public void startHost() throws Exception {
        server = start();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * Grants INTERNET, gives the audio device media info and points the proxy at the catalogue.
     * The player's state starts as in a new process.
     */
    public static CatalogueServer start() throws IOException, InterruptedException {
        if (Player.mPlayer != null) {
            // NowPlay's timers see the end at their next tick, a second later.
            Player.mPlayer.stop();
            Thread.sleep(1100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Player.mPlayer = null;
        Player.currentUri = null;
        Player.trackName = "";
        Player.dl = false;
        Player.adClicked = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        CatalogueServer server = new CatalogueServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays url from the favourites screen, as a tap there does, until it plays and NowPlay is asked for. */
    public static void play(String name, String url) throws InterruptedException {
        Player.trackName = name;
        Player.play(url, Robolectric.setupActivity(FavListActivity.class));
        idleUntil(() -> Player.mPlayer.isPlaying());
    }

    public static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** The drawable resource that a view's background was made from. */
    public static int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
