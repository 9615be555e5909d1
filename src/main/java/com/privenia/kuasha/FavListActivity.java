/*
 * Shows the favourites stored as a JSON array under "fav" in the "myPref" preferences and streams
 * the tapped entry's link through Player. A wait indicator stays up until playerStarted hides it
 * and opens NowPlay. The banner ad is shown only while Player.adClicked is false; opening the ad
 * sets that flag and stores a time twelve hours ahead under "time". The list is reloaded in
 * onResume rather than onCreate, so favourites changed elsewhere appear when the user returns. The
 * same pass rebinds the now-playing bar to Player's static state.
 */
package com.privenia.kuasha;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;

public class FavListActivity extends AppCompatActivity implements PlayInterface, MediaPlayer.OnCompletionListener {

    private ListView listView;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fav_list );
        final AdView mAdView = (AdView) findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded () {
                // Player.adClicked is static and is also checked by the main screen, so once any
                // ad is opened in this process, later banners stay hidden.
                if ( !Player.adClicked )
                    mAdView.setVisibility( View.VISIBLE );
            }

            @Override
            public void onAdOpened () {
                Player.adClicked = true;
                mAdView.setVisibility( View.GONE );
                SharedPreferences pref = getSharedPreferences( "time", MODE_PRIVATE );
                SharedPreferences.Editor edit = pref.edit();
                // 43200000 ms is 12 hours, so the stored value is a moment 12 hours from now, not
                // the moment of the click.
                long now = System.currentTimeMillis() + 43200000;
                edit.putLong( "time", now );
                // commit writes the preference synchronously before returning.
                edit.commit();
            }
        } );
        mAdView.loadAd( adRequest );
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( getResources().getDrawable( R.drawable.ic_keyboard_backspace_24dp ) );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                finish();
            }
        } );
        findViewById( R.id.now_playing_bottom ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Intent i = new Intent( FavListActivity.this, NowPlay.class );
                startActivity( i );
            }
        } );

    }

    @Override
    protected void onResume () {
        super.onResume();
        // The list view and its adapter are rebuilt on every resume, so favourites saved on
        // another screen show without restarting this one.
        listView = (ListView)findViewById( R.id.months );
        SharedPreferences prefs = getSharedPreferences( "myPref", MODE_PRIVATE );
        try {
            // With no saved favourites the default "[]" yields an empty array and zero rows;
            // malformed stored text skips the adapter and the list keeps its previous contents.
            final JSONArray arr = new JSONArray( prefs.getString( "fav", "[]" ) );
            // Mode 110 makes CustomAdapter show each entry's "name".
            CustomAdapter adapter = new CustomAdapter( this, R.layout.single_list_row, arr, 110 );
            listView.setAdapter( adapter );
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Each entry must hold "name" and "link". The name is stored first, so if
                        // "link" is missing the track name changes but nothing plays and the wait
                        // indicator stays hidden.
                        Player.trackName = arr.getJSONObject( position ).getString( "name" );
                        Player.play( arr.getJSONObject( position ).getString( "link" ),FavListActivity.this );
                        // The indicator is shown after play is called and hidden again in
                        // playerStarted.
                        findViewById( R.id.wait ).setVisibility( View.VISIBLE );
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }

                }
            } );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        if ( Player.mPlayer!=null ) {
            // Re-registering on resume makes this screen, not the one left behind, reset its icon
            // when the track ends.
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
                    // The current player state is read at click time, so the icon stays in step
                    // even if another screen paused or started the track.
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
    public void playerStarted () {
        // INVISIBLE hides the indicator but keeps its space in the layout.
        findViewById( R.id.wait ).setVisibility( View.INVISIBLE );
        Intent i = new Intent( this, NowPlay.class );
        startActivity( i );
    }

    @Override
    public Context getContext () {
        return this;
    }

    @Override
    public void onCompletion ( MediaPlayer mp ) {
        findViewById( R.id.playPause ).setBackgroundResource(R.drawable.ic_media_play);
    }
}
