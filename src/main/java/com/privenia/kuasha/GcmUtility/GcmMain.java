package com.privenia.kuasha.GcmUtility;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Registers the device for push messages off the main thread: it takes the instance token and
 * subscribes it to the new-episode topic, since the app has no server of its own for tokens.
 */
public class GcmMain {
    private static final String SENDER_ID = "000000000000";
    private static final String TOPIC = "/topics/episodes";

    public GcmMain ( final Context context ) {
        new Thread() {
            @Override
            public void run () {
                try {
                    String token = InstanceID.getInstance( context ).getToken( SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null );
                    GcmPubSub.getInstance( context ).subscribe( token, TOPIC, null );
                    Log.i( "GcmMain", "registered for " + TOPIC );
                } catch ( IOException e ) {
                    Log.e( "GcmMain", "registration failed", e );
                }
            }
        }.start();
    }
}
