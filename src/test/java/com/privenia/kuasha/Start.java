package com.privenia.kuasha;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches MainActivity under Robolectric, the host (with the catalogue stand-in) set up, and prints
 * what the screen shows (README: mvn -q test -Dtest=Start).
 */
public class Start extends Host {
    @Test
    public void run() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        View noint = activity.findViewById(R.id.noint);
        idleUntil(() -> list.getCount() > 0 || noint.getVisibility() == View.VISIBLE);
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        if (noint.getVisibility() == View.VISIBLE) {
            System.out.println("No connection. [Retry] [My downloads]");
        }
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(row(list, i));
        }
    }
}
