/*
 * Turns a push message into a tappable notification. The two data fields are read and copied into
 * an intent for NotificationActivity, which is wrapped in a PendingIntent. The notification is
 * then posted on the "episodes" channel, which is created first on Android 8 and up. A message
 * lacking either field is dropped and nothing is shown.
 */
package com.privenia.kuasha.GcmUtility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.privenia.kuasha.NotificationActivity;
import com.privenia.kuasha.R;

/**
 * Receives push messages. One that carries "song_name" and "link" posts a notification whose tap
 * opens NotificationActivity to play that link.
 */
public class PushListener extends GcmListenerService {
    private static final String CHANNEL = "episodes";

    @Override
    public void onMessageReceived ( String from, Bundle data ) {
        String name = data.getString( "song_name" );
        String link = data.getString( "link" );
        if ( name == null || link == null ) {
            return;
        }
        Intent intent = new Intent( this, NotificationActivity.class );
        // The activity is started from a service context, which has no task of its own.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "song_name", name );
        intent.putExtra( "link", link );
        // With request code 0 and FLAG_UPDATE_CURRENT, each new message rewrites the extras of the
        // one shared PendingIntent.
        PendingIntent pending = PendingIntent.getActivity( this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        NotificationManager manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
        if ( Build.VERSION.SDK_INT >= 26 ) {
            manager.createNotificationChannel( new NotificationChannel( CHANNEL, "New episodes", NotificationManager.IMPORTANCE_DEFAULT ) );
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder( this, CHANNEL )
                .setSmallIcon( R.drawable.ic_play_arrow_24dp )
                .setContentTitle( getString( R.string.title ) )
                .setContentText( name )
                .setAutoCancel( true )
                .setContentIntent( pending );
        // The fixed id 0 makes each new episode replace the notification still on screen.
        manager.notify( 0, builder.build() );
    }
}
