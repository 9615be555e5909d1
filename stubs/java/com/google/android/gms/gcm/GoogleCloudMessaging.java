// Stand-in for the GCM client (play-services-gcm is not served): the token scope for messaging.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
