/*
 * Main screen: fetches a month list from the server and shows it. Tapping a month fetches that
 * month's episodes into the same ListView, and tapping an episode streams its url through Player.
 * Both requests go through VolleyRequestLibrary and come back to onRespond, told apart by request
 * id: "200" for months, anything else (sent as "300") for episodes. The field state records which
 * list is showing, 0 for months and 4 for episodes, and onBackPressed uses it to restore the saved
 * month adapter without fetching again. Around this the screen wires the navigation drawer, banner
 * and interstitial ads gated by Player.adClicked, analytics reporting and a now-playing bar
 * rebuilt in onResume.
 */
package com.privenia.kuasha;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.privenia.kuasha.Analytics.AnalyticsApplication;
import com.privenia.kuasha.GcmUtility.GcmMain;
import com.privenia.kuasha.volleyLibrary.VolleyRequestLibrary;
import com.privenia.kuasha.volleyLibrary.VolleyRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements VolleyRequestListener, NavigationView.OnNavigationItemSelectedListener, PlayInterface, MediaPlayer.OnCompletionListener {

    /**
     * Month list from the last successful "200" response; month taps index into it by list
     * position.
     */
    private JSONArray mArray;
    /**
     * Month adapter kept so Back from the episode list can show the months again without a network
     * call.
     */
    private CustomAdapter mAdapter;
    /**
     * 0 while the month list shows, 4 once an episode response has been handled, whether or not it
     * parsed.
     */
    private int state;
    private InterstitialAd mInterstitialAd;
    private Tracker mTracker;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_navigation );
        final AdView mAdView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded () {
                if ( !Player.adClicked )
                    mAdView.setVisibility( View.VISIBLE );
            }

            @Override
            public void onAdOpened () {
                Player.adClicked = true;
                mAdView.setVisibility( View.GONE );
                SharedPreferences pref = getSharedPreferences( "time", MODE_PRIVATE );
                SharedPreferences.Editor edit = pref.edit();
                long now = System.currentTimeMillis() + 43200000;
                edit.putLong( "time", now );
                edit.commit();
            }
        } );
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd( this );
        mInterstitialAd.setAdUnitId( "ca-app-pub-0000000000000000/0000000000" );
        // A new interstitial is requested after each close, so a loaded one is usually ready for
        // the next navigation or playback start.
        mInterstitialAd.setAdListener( new AdListener() {
            @Override
            public void onAdClosed () {
                requestNewInterstitial();
            }
        } );
        requestNewInterstitial();
        // A GcmMain is built with this activity as context; the instance itself is not kept.
        new GcmMain( getContext() );
        // The cast requires the application class to be AnalyticsApplication; any other class
        // throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        // The screen starts in month mode, so Back leaves the activity until episodes have loaded.
        state = 0;
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
        drawer.setDrawerListener( toggle );
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );

        // Initial month fetch with id "200"; the response arrives in onRespond and a failure
        // arrives in onError.
        VolleyRequestLibrary library = new VolleyRequestLibrary( this, "http://media.example/kuasha_collection/month", "200" );
        library.execute( this );

        findViewById( R.id.now_playing_bottom ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Intent i = new Intent( MainActivity.this, NowPlay.class );
                startActivity( i );
            }
        } );
    }

    private void requestNewInterstitial () {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd( adRequest );
    }

    /**
     * Back closes an open drawer first. Back from the episode list returns to the month list
     * instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        if ( drawer.isDrawerOpen( GravityCompat.START ) ) {
            drawer.closeDrawer( GravityCompat.START );
        } else if ( state == 0 ) {
            super.onBackPressed();
        } else if ( state == 4 ) {
            getSupportActionBar().setTitle( "Select Month" );
            state = 0;
            ListView listView = (ListView)findViewById( R.id.months );
            listView.setAdapter( mAdapter );
            // The click handler is set again because showing episodes replaced it with the episode
            // handler.
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                    try {
                        JSONObject temp = mArray.getJSONObject( position );
                        // The entry's month_year_id is appended to the month URL; for example id 7
                        // requests ".../month/7" with request id "300".
                        new VolleyRequestLibrary( MainActivity.this, "http://media.example/kuasha_collection/month/" + temp.getString( "month_year_id" ), "300" ).execute( MainActivity.this );
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            } );
        }
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        getMenuInflater().inflate( R.menu.navigation, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        boolean b = true;
        if ( item.getItemId() == R.id.action_now_play ) {
            // A null player means no track has been chosen yet, so there is nothing for NowPlay to
            // show.
            if ( Player.mPlayer == null ) {
                Toast.makeText( this, "No media selected. Select a media first", Toast.LENGTH_LONG ).show();
            } else {
                Intent i = new Intent( MainActivity.this, NowPlay.class );
                startActivity( i );
            }
        } else {
            // Any other item goes to the superclass, and its result is passed back unchanged.
            b = super.onOptionsItemSelected( item );
        }
        return b;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected ( MenuItem item ) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if ( id == R.id.np ) {
            if ( Player.mPlayer == null ) {
                Toast.makeText( this, "No media selected", Toast.LENGTH_SHORT ).show();
                // Returning here skips closeDrawer, so the drawer stays open and the item is not
                // marked selected.
                return false;
            }
            Intent intent = new Intent( this, NowPlay.class );
            startActivity( intent );
        }

        if ( id == R.id.fav ) {
            Intent intent = new Intent( this, FavListActivity.class );
            startActivity( intent );
            // The interstitial is shown only when it has finished loading and no ad has been
            // opened this session.
            if ( mInterstitialAd.isLoaded() && !Player.adClicked ) {
                mInterstitialAd.show();
            }
        }

        if ( id == R.id.downloaded ) {
            Intent i = new Intent( this, Downloaded.class );
            startActivity( i );
            if ( mInterstitialAd.isLoaded() && !Player.adClicked ) {
                mInterstitialAd.show();
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer( GravityCompat.START );
        return true;
    }

    @Override
    public void onRespond (final String respond, String RequestId ) {
        // "200" marks the month list; any other id is treated as an episode list.
        if ( RequestId.equals( "200" ) ) {
            findViewById( R.id.wait ).setVisibility( View.GONE );
            findViewById( R.id.noint ).setVisibility( View.GONE );
            try {
                // A body that is not a JSON array shows the same no-connection view as a network
                // error.
                mArray = new JSONArray(respond);
                mAdapter = new CustomAdapter(this, R.layout.single_list_row, mArray, 0);
                ListView listView = (ListView) findViewById(R.id.months);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                        try {
                            JSONObject temp = mArray.getJSONObject( position );
                            // Each month entry must hold month_year_id; without it the tap is
                            // logged and ignored.
                            new VolleyRequestLibrary( MainActivity.this, "http://media.example/kuasha_collection/month/" + temp.getString( "month_year_id" ), "300" ).execute( MainActivity.this );
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                } );
            } catch (JSONException e) {
                e.printStackTrace();
                findViewById( R.id.noint ).setVisibility( View.VISIBLE );
            }
        } else {
            // The title is set before parsing, so it reads "Select Episode" even when the body
            // fails to parse.
            getSupportActionBar().setTitle( "Select Episode" );
            try {
                findViewById( R.id.wait ).setVisibility( View.GONE );
                final JSONArray datas = new JSONArray(respond);
                // The state changes only after parsing succeeds; the failure path sets it too, so
                // Back returns to the months either way.
                state = 4;
                // Mode 4 makes CustomAdapter show each entry's "title".
                CustomAdapter adapter = new CustomAdapter(this, R.layout.single_list_row, datas, 4);
                ListView listView = (ListView) findViewById(R.id.months);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                        try {
                            JSONObject temp = datas.getJSONObject( position );
                            // Each episode needs "title" and "url"; the title is stored before
                            // play so the now-playing views can show it.
                            Player.trackName = temp.getString( "title" );
                            Player.play( temp.getString( "url" ), MainActivity.this );
                            // The wait indicator stays up until playerStarted hides it.
                            findViewById( R.id.wait ).setVisibility( View.VISIBLE );
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                } );
            } catch (JSONException e) {
                e.printStackTrace();
                state = 4;
                ListView listView = (ListView) findViewById(R.id.months);
                // Clearing the adapter leaves an empty list rather than the month rows under the
                // episode title.
                listView.setAdapter( null );
            }
        }
    }

    /**
     * Repeats the initial month request with id "200"; the View parameter lets it serve as a click
     * handler.
     */
    public void retry ( View v ) {
        VolleyRequestLibrary library = new VolleyRequestLibrary( this, "http://media.example/kuasha_collection/month", "200" );
        library.execute( this );
    }

    /**
     * Opens the downloaded-files screen; it takes a View so it can be used as a click handler.
     */
    public void mydownloads ( View v ) {
        Intent i = new Intent( this, Downloaded.class );
        startActivity( i );
    }

    @Override
    public Context getContext () {
        return MainActivity.this;
    }

    @Override
    public void onError ( VolleyError e ) {
        // Either request's failure lands here, so a failed episode fetch also shows the
        // no-connection view.
        findViewById( R.id.wait ).setVisibility( View.GONE );
        findViewById( R.id.noint ).setVisibility( View.VISIBLE );
    }

    @Override
    public void playerStarted () {
        findViewById( R.id.wait ).setVisibility( View.GONE );
        Intent i = new Intent( this, NowPlay.class );
        startActivity( i );
        if ( mInterstitialAd.isLoaded() && !Player.adClicked ) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Activity start is reported here as well as in onStart, with the same 15-second dispatch
        // period.
        GoogleAnalytics.getInstance( this ).setLocalDispatchPeriod(15);
        GoogleAnalytics.getInstance( this ).reportActivityStart( this );
        if ( Player.mPlayer!=null ) {
            // Re-registering makes this activity, now in front, the one whose icon resets when the
            // track ends.
            Player.mPlayer.setOnCompletionListener( this );
            findViewById( R.id.now_playing_bottom ).setVisibility( View.VISIBLE );
            TextView mediaName = (TextView)findViewById( R.id.mediaText );
            mediaName.setText( Player.trackName );
            if ( Player.mPlayer.isPlaying() ) {
                findViewById( R.id.playPause ).setBackgroundResource( R.drawable.ic_media_pause );
            } else {
                findViewById( R.id.playPause ).setBackgroundResource( R.drawable.ic_media_play );
            }
            findViewById( R.id.playPause ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick ( View v ) {
                    // The click reads isPlaying at that moment, so the toggle matches the player
                    // even after changes made on other screens.
                    if ( Player.mPlayer.isPlaying() ) {
                        Player.mPlayer.pause();
                        v.setBackgroundResource(R.drawable.ic_media_play);
                    } else {
                        Player.mPlayer.start();
                        v.setBackgroundResource( R.drawable.ic_media_pause );
                    }
                }
            } );
        }
    }

    @Override
    protected void onStart () {
        super.onStart();
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(15);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void sendScreenImageName () {
        String name = "MainActivity";
        // Sends a single screen view named "ScreenMainActivity".
        mTracker.setScreenName("Screen" + name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCompletion ( MediaPlayer mp ) {
        findViewById( R.id.playPause ).setBackgroundResource(R.drawable.ic_media_play);
    }
}
