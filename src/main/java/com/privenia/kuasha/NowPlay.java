/*
 * Now-playing screen for the track held in Player's static MediaPlayer. onCreate wires the
 * controls only when Player.mPlayer exists: play and pause, hold-to-seek buttons, a 0 to 100 seek
 * bar, favourites kept as a JSON array in shared preferences, download, and a rating dialog that
 * leads into sharing. The background threads (the two seek loops and TimeUpdate) read and move the
 * shared player and post label changes back through runOnUiThread. Banner and interstitial ads are
 * gated by Player.adClicked, which opening the banner sets for the rest of the process.
 */
package com.privenia.kuasha;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privenia.kuasha.Analytics.AnalyticsApplication;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowPlay extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * Static flag shared by the forward and rewind loops; clearing it from either button stops
     * both. Volatile, so the loops see the touch thread clear it.
     */
    private static volatile boolean ffPressed;
    /**
     * Carries Facebook share results from onActivityResult to the callback registered on
     * shareDialog in onCreate.
     */
    private CallbackManager callbackManager;
    private int millis = 0;
    private TextView download, forward, rewind;
    private TextView play;
    private SeekBar seekBar;
    private TextView share;
    private ShareDialog shareDialog;
    /**
     * True when the current link is among the stored favourites. The scan in onCreate sets it, and
     * each addFav click flips it, so it decides whether a click adds or removes.
     */
    private boolean isFav;
    private InterstitialAd mInterstitialAd;
    /**
     * Used only by the download branch of onClick, to send one event.
     */
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the CallbackManager and ShareDialog are built from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        // Success and cancel do nothing; an error is only printed.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                    }
                });

        // The layout is set before any findViewById below, which would otherwise find no views.
        setContentView(R.layout.nowplaying);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // An interstitial can be shown once per load, so closing it starts the next load for a
        // later back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        // The cast requires the application class to be AnalyticsApplication.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // All control setup sits inside this check, so with no player the layout shows but no
        // listeners are attached and the fields below stay unset.
        if (Player.mPlayer != null) {
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible only after it loads, and only while no ad has
                    // been opened in this process.
                    if (!Player.adClicked) {
                        mAdView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdOpened() {
                    // Setting the static flag hides this banner and also stops onBackPressed from
                    // showing the interstitial. The deadline is now plus 12 * 60 * 60 * 1000 =
                    // 43,200,000 ms, and commit writes it synchronously.
                    Player.adClicked = true;
                    mAdView.setVisibility(View.GONE);
                    SharedPreferences pref = getSharedPreferences("time", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    // stores a point in time 12 hours from now
                    long now = System.currentTimeMillis() + 12 * 60 * 60 * 1000;
                    edit.putLong("time", now);
                    edit.commit();
                }
            });
            mAdView.loadAd(adRequest);

            // Reset before the favourites scan below, which is the only thing in onCreate that
            // sets it.
            isFav = false;
            this.play = (TextView) findViewById(R.id.play);

            rewind = (TextView) findViewById(R.id.rewind);
            forward = (TextView) findViewById(R.id.forward);
            TextView songDetails = (TextView) findViewById(R.id.songDetail);
            View comment = findViewById(R.id.commentEpisode);
            comment.setOnClickListener(this);
            songDetails.setText(Player.trackName);


            forward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN sets the shared flag and starts the one stepping thread of the
                    // touch; it stops once ACTION_UP or ACTION_CANCEL clears the flag.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ffPressed = true;
                        new Thread() {
                            @Override
                            public void run() {
                                while (ffPressed) {
                                    try {
                                        // The flag is checked before the sleep, not after it, so
                                        // even a short tap gives one 5 s jump after 240 ms.
                                        // Holding for 1 s gives about 4 steps, that is about 20 s
                                        // of audio.
                                        Thread.sleep(240);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // A step is taken only if it lands before the end; at 3 s from
                                    // the end no step happens, and the loop keeps spinning until
                                    // release.
                                    if (Player.mPlayer.getCurrentPosition() + 5000 < Player.mPlayer.getDuration())
                                        Player.mPlayer.seekTo(Player.mPlayer.getCurrentPosition() + 5000);
                                }
                            }
                        }.start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ffPressed = false;
                    }

                    return true;
                }
            });

            // Mirrors forward and uses the same static flag, so releasing either button ends a
            // loop started by either one.
            rewind.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ffPressed = true;
                        new Thread() {
                            @Override
                            public void run() {
                                while (ffPressed) {
                                    try {
                                        Thread.sleep(240);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // A step needs the result to stay above 0, so inside the first
                                    // 5 s (e.g. at 4000 ms) the position no longer moves.
                                    if (Player.mPlayer.getCurrentPosition() - 5000 > 0)
                                        Player.mPlayer.seekTo(Player.mPlayer.getCurrentPosition() - 5000);
                                }
                            }
                        }.start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ffPressed = false;
                    }

                    return true;
                }
            });
            download = (TextView) findViewById(R.id.download);
            share = (TextView) findViewById(R.id.share);
            play.setOnClickListener(this);
            rewind.setOnClickListener(this);
            forward.setOnClickListener(this);
            download.setOnClickListener(this);
            // The listeners attach to this MediaPlayer instance; Player.play makes a new instance,
            // which does not carry them over.
            Player.mPlayer.setOnCompletionListener(this);
            share.setOnClickListener(this);
            Button addFav = (Button) findViewById(R.id.addFav);
            addFav.setOnClickListener(this);
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            // With a maximum of 100, progress is a percentage, the same scale as the buffering
            // percent passed to setSecondaryProgress.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (Player.mPlayer != null) {
                            // Dividing before multiplying keeps this in int range. For example, a
                            // duration of 245,000 ms at progress 40 gives 2450 * 40 = 98,000 ms;
                            // any remainder below 100 ms is dropped.
                            final int millis = (Player.mPlayer.getDuration() / 100) * progress;
                            Player.mPlayer.seekTo(millis);
                            // onProgressChanged already runs on the UI thread, so the runnable
                            // runs at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Minutes are the whole part of ms / 60000, and seconds are
                                    // the fraction times 60, both zero-padded. For example, 90,000
                                    // ms is 1.5 min, which gives "01:30".
                                    double millies = millis;
                                    int mins = (int) ((millies / 1000) / 60);
                                    millies = (millies / 1000) / 60;
                                    millies -= mins;
                                    int secs = (int) (millies * 60);
                                    String m = "";
                                    if (mins < 10)
                                        m = m + "0" + mins;
                                    else
                                        m = m + mins;

                                    if (secs < 10) {
                                        m = m + ":0" + secs;
                                    } else {
                                        m = m + ":" + secs;
                                    }
                                    TextView tym = (TextView) findViewById(R.id.startTym);
                                    tym.setText(m);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Sets the bar and the position label once from the current position, before any timer
            // thread runs.
            updateStartTym();
            Player.mPlayer.setOnBufferingUpdateListener(this);
            if (Player.mPlayer != null) {
                TextView endTym = (TextView) findViewById(R.id.endTym);
                // The total length is formatted the same way as the position labels.
                double milli = Player.mPlayer.getDuration();
                int min = (int) ((milli / 1000) / 60);
                milli = (milli / 1000) / 60;
                milli -= min;
                int sec = (int) (milli * 60);
                String ms = "";
                if (min < 10)
                    ms = ms + "0" + min;
                else
                    ms = ms + min;

                if (sec < 10) {
                    ms = ms + ":0" + sec;
                } else {
                    ms = ms + ":" + sec;
                }

                endTym.setText(ms);
            }


            // The once-a-second refresh starts only if the player is already playing; otherwise
            // the play button starts it.
            if (Player.mPlayer.isPlaying()) {
                new TimeUpdate().start();
                play.setBackgroundResource(R.drawable.ic_pause_24dp);
            }

            SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
            // The default "[]" lets a fresh install parse as an empty list.
            String arr = preferences.getString("fav", "[]");
            try {
                JSONArray favList = new JSONArray(arr);
                for (int i = 0; i < favList.length(); i++) {
                    JSONObject temp = favList.getJSONObject(i);
                    // Favourite state is matched by link here, as removal in onClick is.
                    if (temp.getString("link").equals(Player.currentUri)) {
                        isFav = true;
                        // onCreate runs on the UI thread, so this posts nothing and just runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.addFav).setBackgroundResource(R.drawable.ic_star_clicked);
                            }
                        });
                        // Stops at the first entry with this link.
                        break;
                    }
                }
            } catch (JSONException e1) {
                // If the stored JSON fails to parse, isFav stays false and the star keeps its
                // default look.
                e1.printStackTrace();
            }
            // Player sets dl in its three-argument play; for such tracks the favourite, share and
            // download controls and the favShow view are hidden.
            if (Player.dl){
                addFav.setVisibility(View.INVISIBLE);
                share.setVisibility(View.INVISIBLE);
                download.setVisibility(View.INVISIBLE);
                findViewById(R.id.favShow).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each load uses a fresh default request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only while no ad has been opened and one has finished loading; the
        // activity then finishes normally in either case.
        if (!Player.adClicked) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    /**
     * Called from onCreate on the UI thread. The progress is position / duration * 100, truncated,
     * e.g. 61,250 of 245,000 ms gives 25; the label uses the mm:ss format shown above.
     */
    public void updateStartTym() {
        TextView stTym = (TextView) findViewById(R.id.startTym);
        double millies = Player.mPlayer.getCurrentPosition();
        double total = Player.mPlayer.getDuration();
        seekBar.setProgress((int) ((millies / total) * 100));
        int mins = (int) ((millies / 1000) / 60);
        millies = (millies / 1000) / 60;
        millies -= mins;
        int secs = (int) (millies * 60);
        String m = "";
        if (mins < 10)
            m = m + "0" + mins;
        else
            m = m + mins;

        if (secs < 10) {
            m = m + ":0" + secs;
        } else {
            m = m + ":" + secs;
        }

        stTym.setText(m);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play) {
            // A stopped player at or past its end counts as finished, so the track is replayed
            // from currentUri through the one-argument Player.play, which replaces the player.
            if (Player.mPlayer.getCurrentPosition() >= Player.mPlayer.getDuration() && !Player.mPlayer.isPlaying()) {
                Player.play(Player.currentUri);
                v.setBackgroundResource(R.drawable.ic_pause_24dp);
                new TimeUpdate().start();
            } else {
                // Pausing swaps the icon back to play.
                if (Player.mPlayer.isPlaying()) {
                    new TimeUpdate().start();
                    Player.mPlayer.pause();
                    v.setBackgroundResource(R.drawable.ic_play_arrow_24dp);
                } else {
                    // Resuming starts the player and a new refresh thread.
                    if (Player.mPlayer != null) {
                        Player.mPlayer.start();
                        new TimeUpdate().start();
                        v.setBackgroundResource(R.drawable.ic_pause_24dp);
                    }
                }
            }
        }

        if (v.getId() == R.id.addFav) {
            SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
            String json = preferences.getString("fav", "[]");
            // Appending without a duplicate check relies on isFav being false only when the scan
            // found no entry with this link.
            if (!isFav) {
                try {
                    isFav = true;
                    JSONArray arr = new JSONArray(json);
                    JSONObject obj = new JSONObject();
                    obj.put("name", Player.trackName);
                    obj.put("link", Player.currentUri);
                    arr.put(obj);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("fav", arr.toString());
                    // commit writes synchronously, so a scan in a later onCreate sees the new
                    // entry.
                    edit.commit();
                    v.setBackgroundResource(R.drawable.ic_star_clicked);
                    Log.i("favlog", arr.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    // Removal rebuilds a new array from the kept entries, and that array replaces
                    // the stored one.
                    JSONArray favList = new JSONArray(json);
                    JSONArray favtemp = new JSONArray();
                    for (int i = 0; i < favList.length(); i++) {
                        JSONObject temp = favList.getJSONObject(i);
                        Log.i("favlog", temp.toString());
                        String name = temp.getString("name");
                        // Every entry with the current link is dropped, as onCreate finds the
                        // favourite by link; other links sharing the name stay.
                        if (!temp.getString("link").equals(Player.currentUri)) {
                            Log.i("comp", "" + name.compareTo(Player.trackName));
                            favtemp.put(favList.getJSONObject(i));
                        }
                    }
                    findViewById(R.id.addFav).setBackgroundResource(R.drawable.ic_star_rate_24dp);
                    // The same preferences file and key as the read above, so the rebuilt list
                    // overwrites the old one.
                    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("fav", favtemp.toString());
                    edit.commit();
                    Log.i("logo", favtemp.toString());
                    isFav = false;
                } catch (JSONException e1) {
                    // On a parse failure nothing is written, and isFav stays true.
                    Log.i("favlog", e1.getMessage());
                }
            }
        }

        if (v.getId() == R.id.rewind) {
            if (Player.mPlayer != null) {
            }
        }

        if (v.getId() == R.id.download) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Download")
                    .build());
            Toast.makeText(this, "Download Started", Toast.LENGTH_SHORT).show();
            // The folder is created under the external storage root; DownloadManager resolves its
            // public directory against the same root, so the file lands in this folder.
            String root = Environment.getExternalStorageDirectory().toString();
            root = root + "/KuashaCollection";
            File file = new File(root);
            if (!file.exists()) {
                file.mkdirs();
            }
            DownloadManager.Request r = new DownloadManager.Request(Uri.parse(Player.currentUri));
            // The file name is the track name with ".mp3" appended.
            r.setDestinationInExternalPublicDir("/KuashaCollection", Player.trackName + ".mp3");
            r.allowScanningByMediaScanner();
            // The system notification shows during the download and stays after it completes.
            r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(r);
        }

        // Both buttons open the same rating dialog; each choice in it leads to shareVia.
        if (v.getId() == R.id.commentEpisode || v.getId() == R.id.share) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comment_dialog);
            dialog.show();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is the app title, a blank line, an episode line, and then the
                    // chosen comment string.
                    String strToshare = getResources().getString(R.string.title);
                    strToshare = strToshare + "\n\n";
                    strToshare = strToshare + "Episode : " + Player.trackName + "\n";
                    // Each button id matches exactly one of these checks, so exactly one comment
                    // is appended and the dialog closes.
                    if (v.getId() == R.id.very_good) {
                        strToshare = strToshare + getResources().getString(R.string.very_good_comment);
                        shareVia(strToshare);
                        dialog.dismiss();
                    }
                    if (v.getId() == R.id.good) {
                        strToshare = strToshare + getResources().getString(R.string.good_comment);
                        shareVia(strToshare);
                        dialog.dismiss();
                    }
                    if (v.getId() == R.id.not_good) {
                        strToshare = strToshare + getResources().getString(R.string.not_good_comment);
                        shareVia(strToshare);
                        dialog.dismiss();
                    }
                    if (v.getId() == R.id.bad) {
                        strToshare = strToshare + getResources().getString(R.string.bad_comment);
                        shareVia(strToshare);
                        dialog.dismiss();
                    }
                    if (v.getId() == R.id.very_bad) {
                        strToshare = strToshare + getResources().getString(R.string.very_bad_comment);
                        shareVia(strToshare);
                        dialog.dismiss();
                    }
                }
            };
            // All five rating buttons share one listener, which tells them apart by id.
            dialog.findViewById(R.id.very_good).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.good).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.not_good).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.very_bad).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.bad).setOnClickListener(onClickListener);
        }
    }

    /**
     * Opens a second dialog offering a Facebook link share or a plain-text share with another app,
     * and closes it once one of them is sent.
     */
    private void shareVia(final String text) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comment_share);
        dialog.show();

        dialog.findViewById(R.id.sharefb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the link share cannot be shown, nothing happens and the dialog stays open.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle("Kuasha Collection")
                            .setContentDescription(text)
                            .setContentUrl(Uri.parse("https://applink.example/share"))
                            .setImageUrl(Uri.parse("http://images.example/shareimage/share.jpg"))
                            .build();
                    shareDialog.show(linkContent);
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.shareOthers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The text gets a store link appended and is sent to startActivity directly as
                // ACTION_SEND.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text + "\n\nhttps://play.google.com/store/apps/details?id=com.privenia.kuasha&hl=en");
                startActivity(sharingIntent);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog's result reaches its registered callback through the manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent is on the same 0 to 100 scale as the bar's maximum.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the view change must run there.
                findViewById(R.id.play).setBackgroundResource(R.drawable.ic_play_arrow_24dp);
            }
        });
    }


    /**
     * Refreshes the position label and bar once a second while playing. onClick starts a new
     * instance on every press, and each exits at its first check after playback stops or this
     * screen finishes.
     */
    class TimeUpdate extends Thread {
        @Override
        public void run() {
            // The checks run before each sleep; after the last pass the thread sleeps once more
            // and posts one final refresh before it ends.
            while (Player.mPlayer != null && Player.mPlayer.isPlaying() && !isFinishing()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The refresh repeats updateStartTym's computation on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView stTym = (TextView) findViewById(R.id.startTym);
                        double millies = Player.mPlayer.getCurrentPosition();
                        double total = Player.mPlayer.getDuration();
                        seekBar.setProgress((int) ((millies / total) * 100));
                        int mins = (int) ((millies / 1000) / 60);
                        millies = (millies / 1000) / 60;
                        millies -= mins;
                        int secs = (int) (millies * 60);
                        String m = "";
                        if (mins < 10)
                            m = m + "0" + mins;
                        else
                            m = m + mins;

                        if (secs < 10) {
                            m = m + ":0" + secs;
                        } else {
                            m = m + ":" + secs;
                        }

                        stTym.setText(m);
                    }
                });
            }
        }
    }
}
