package com.privenia.kuasha.Analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics tracker that every screen reports to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Makes the tracker on first use and hands the same one on after that.
     */
    public synchronized Tracker getDefaultTracker () {
        if ( mTracker == null ) {
            mTracker = GoogleAnalytics.getInstance( this ).newTracker( "UA-00000000-0" );
        }
        return mTracker;
    }
}
