/*
 * Lists the files in the KuashaCollection folder on external storage and plays the tapped one
 * through the shared static Player. NowPlay opens once playback has started. The folder is created
 * if it is missing. A name array and a file array are built in the same order, so a list position
 * maps to both the shown name and the path. onResume rebinds the bottom now-playing bar to
 * Player's state each time the screen returns to the front. onCompletion turns the play/pause icon
 * back to play when a track ends.
 */
package com.privenia.kuasha;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

public class Downloaded extends AppCompatActivity implements PlayInterface, MediaPlayer.OnCompletionListener {

    private ListView listView;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_downloaded );
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        toolbar.setNavigationIcon( getResources().getDrawable( R.drawable.ic_keyboard_backspace_24dp ) );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                finish();
            }
        } );
        listView = (ListView) findViewById( R.id.months );
        String root = Environment.getExternalStorageDirectory().toString();
        // The folder is the external storage root plus "/KuashaCollection", so it is the same path
        // on every launch.
        root += "/KuashaCollection";
        File dir = new File( root );
        if ( !dir.exists() ) {
            // The folder is created on first use, so later launches list it even while it is still
            // empty.
            dir.mkdirs();
        }
        // listFiles gives null when the folder cannot be read, and then the list stays empty.
        File[] listed = dir.listFiles();
        final File[] file = listed != null ? listed : new File[0];
        // names[i] is always file[i]'s name, so one list position indexes both arrays in the click
        // handler.
        final String[] names = new String[file.length];
        for ( int i=0; i<names.length; i++ ) {
            names[i] = file[i].getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.single_list_row, R.id.text, names);
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
                // The track name is set before play, so the now-playing bar and NowPlay can show
                // it.
                Player.trackName = names[position];
                // This play call passes a local absolute path and the extra argument true.
                Player.play( file[position].getAbsolutePath(), Downloaded.this, true );
            }
        } );
        // The bottom bar opens NowPlay directly, without starting a new track.
        findViewById( R.id.now_playing_bottom ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                Intent i = new Intent( Downloaded.this, NowPlay.class );
                startActivity( i );
            }
        } );
    }

    @Override
    public void playerStarted () {
        Intent i = new Intent( this, NowPlay.class );
        startActivity( i );
    }

    @Override
    protected void onResume () {
        super.onResume();
        // The bar is shown and wired only when a player exists; otherwise the layout's own state
        // is left alone.
        if ( Player.mPlayer!=null ) {
            // MediaPlayer keeps one completion listener, so setting it on each resume lets the
            // screen now in front receive the end of the track.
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
                    // The click checks isPlaying at that moment, so the toggle and its icon follow
                    // the player's real state even if it was changed on another screen.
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
    public Context getContext () {
        return this;
    }

    @Override
    public void onCompletion ( MediaPlayer mp ) {
        findViewById( R.id.playPause ).setBackgroundResource(R.drawable.ic_media_play);
    }
}
