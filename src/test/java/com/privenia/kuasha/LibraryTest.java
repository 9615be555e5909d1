/*
 * Covers the favourites list, downloads and the downloaded-files screen. Favourites live as a JSON
 * array of name and link objects under "fav" in the "myPref" preferences, and the tests read and
 * seed them directly. Downloads are read back from the shadowed DownloadManager, whose request
 * shadow is LegacyStorageRequest. Downloaded files are real files that the tests create in the
 * external storage folder KuashaCollection.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/** Favourites, download and downloaded files. */
public class LibraryTest extends Host {
    private static final String URL = "http://media.example/kuasha_collection/audio/2017-02-01.mp3";

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty.
     */
    private static SharedPreferences favourites() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    @Test
    public void starAddsAndRemovesTheTrackAndFavouritesPlayIt() throws Exception {
        FavListActivity empty = Robolectric.setupActivity(FavListActivity.class);
        assertEquals(0, ((ListView) empty.findViewById(R.id.months)).getCount());

        play("Spring Is Near", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        View star = nowPlay.findViewById(R.id.addFav);
        star.performClick();
        // The icon is read from the resource its background was built from, so each click must
        // swap that resource.
        assertEquals(R.drawable.ic_star_clicked, icon(star));
        JSONArray saved = new JSONArray(favourites().getString("fav", "[]"));
        assertEquals(1, saved.length());
        assertEquals("Spring Is Near", saved.getJSONObject(0).getString("name"));
        assertEquals(URL, saved.getJSONObject(0).getString("link"));
        star.performClick();
        assertEquals(R.drawable.ic_star_rate_24dp, icon(star));
        // Removing the only entry leaves an empty array stored, not a missing key.
        assertEquals("[]", favourites().getString("fav", null));
        star.performClick();
        // A third click adds the track again, and a newly opened NowPlay must show the star lit
        // from the saved list.
        NowPlay reopened = Robolectric.setupActivity(NowPlay.class);
        assertEquals(R.drawable.ic_star_clicked, icon(reopened.findViewById(R.id.addFav)));

        FavListActivity favList = Robolectric.setupActivity(FavListActivity.class);
        ListView list = favList.findViewById(R.id.months);
        assertEquals("Spring Is Near", row(list, 0));
        // Pausing first lets isPlaying show that the tap restarts playback.
        Player.mPlayer.pause();
        shadowOf(list).performItemClick(0);
        // The wait indicator shows from the tap until the prepared player starts, and the player
        // starts only once the main looper runs.
        assertEquals(View.VISIBLE, favList.findViewById(R.id.wait).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Player.mPlayer.isPlaying());
        assertEquals(URL, Player.currentUri);
        assertEquals(NowPlay.class.getName(),
                shadowOf(favList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removalDropsTheFavouritesOfThatLinkAlone() throws Exception {
        // Two entries share the name "Spring Is Near" and differ only by link, so removal must
        // match on link. Only the third entry goes, and the rest keep their order.
        favourites().edit().putString("fav", "[{\"name\":\"Spring Is Near\",\"link\":\"http://other.example/a.mp3\"},"
                + "{\"name\":\"Language Day\",\"link\":\"http://other.example/b.mp3\"},"
                + "{\"name\":\"Spring Is Near\",\"link\":\"" + URL + "\"}]").commit();
        play("Spring Is Near", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        nowPlay.findViewById(R.id.addFav).performClick();
        JSONArray left = new JSONArray(favourites().getString("fav", "[]"));
        assertEquals(2, left.length());
        assertEquals("http://other.example/a.mp3", left.getJSONObject(0).getString("link"));
        assertEquals("Language Day", left.getJSONObject(1).getString("name"));
    }

    @Test
    public void downloadEnqueuesTheStreamToTheCollectionFolder() throws Exception {
        play("Spring Is Near", URL);
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        nowPlay.findViewById(R.id.download).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) nowPlay.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Shadow.extract returns the shadow class named in robolectric.properties, which records
        // the destination built from external storage.
        LegacyStorageRequest request = Shadow.extract(shadowOf(dm).getRequest(0));
        assertEquals(Uri.parse(URL), request.getUri());
        // The file name is the track name with ".mp3", placed in the folder KuashaCollection.
        File target = new File(Environment.getExternalStorageDirectory(), "KuashaCollection/Spring Is Near.mp3");
        assertEquals(target.getAbsolutePath(), request.getDestination().getPath());
    }

    @Test
    public void downloadedFilesPlayWithoutStreamControls() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "KuashaCollection");
        Downloaded none = Robolectric.setupActivity(Downloaded.class);
        assertEquals(0, ((ListView) none.findViewById(R.id.months)).getCount());
        // Opening the screen with no folder yet must create the folder and list nothing.
        assertTrue(folder.isDirectory());

        File song = new File(folder, "Winter Tales.mp3");
        assertTrue(song.createNewFile());
        Downloaded downloaded = Robolectric.setupActivity(Downloaded.class);
        ListView list = downloaded.findViewById(R.id.months);
        assertEquals("Winter Tales.mp3", row(list, 0));
        play("Spring Is Near", URL);
        Player.mPlayer.pause();
        // Kept so the test can check that tapping a downloaded file releases the old player even
        // while it is paused.
        MediaPlayer paused = Player.mPlayer;
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        // The row text, extension included, becomes the track name, and the file's absolute path
        // becomes the current URI.
        assertEquals("Winter Tales.mp3", Player.trackName);
        assertEquals(song.getAbsolutePath(), Player.currentUri);
        assertEquals(NowPlay.class.getName(),
                shadowOf(downloaded).getNextStartedActivity().getComponent().getClassName());
        NowPlay nowPlay = Robolectric.setupActivity(NowPlay.class);
        // For a local file these four stream controls must be invisible, not gone.
        for (int id : new int[] {R.id.addFav, R.id.share, R.id.download, R.id.favShow}) {
            assertEquals(View.INVISIBLE, nowPlay.findViewById(id).getVisibility());
        }

        // Playing a stream afterwards must show the four controls again on a new NowPlay.
        play("Spring Is Near", URL);
        NowPlay stream = Robolectric.setupActivity(NowPlay.class);
        for (int id : new int[] {R.id.addFav, R.id.share, R.id.download, R.id.favShow}) {
            assertEquals(View.VISIBLE, stream.findViewById(id).getVisibility());
        }
    }

    @Test
    public void downloadedOpensEmptyWhenStorageCannotBeListed() throws Exception {
        // A plain temporary file as the storage root leaves no folder to create or list, and the
        // screen must still open with an empty list.
        File notAFolder = File.createTempFile("storage", null);
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
        Downloaded downloaded = Robolectric.setupActivity(Downloaded.class);
        assertEquals(0, ((ListView) downloaded.findViewById(R.id.months)).getCount());
    }
}
