/*
 * Plays a track named by the launching intent's "song_name" and "link" extras and records both in
 * Player. When playerStarted reports playback it opens NowPlay and finishes itself. The link is
 * trimmed before playing but stored untrimmed in Player.currentUri. The intent must carry extras;
 * getExtras returns null otherwise and the getString calls throw.
 */
package com.privenia.kuasha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class NotificationActivity extends AppCompatActivity implements PlayInterface {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        String name = getIntent().getExtras().getString( "song_name" );
        String message = getIntent().getExtras().getString( "link" );
        Player.trackName = name;
        Player.currentUri = message;
        Player.play( message.trim(), this );
        Log.i( "printlogmessage", name + "   " + message );
    }

    @Override
    public void playerStarted() {
        Intent i = new Intent( this, NowPlay.class );
        startActivity( i );
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
