package com.privenia.kuasha;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import catalogue.CatalogueServer;

/**
 * The start: launches MainActivity under Robolectric against the catalogue stand-in and prints
 * what the screen shows (README: mvn -q test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        CatalogueServer server = Host.start();
        AppCompatActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.months);
        View noint = activity.findViewById(R.id.noint);
        Host.idleUntil(() -> list.getCount() > 0 || noint.getVisibility() == View.VISIBLE);
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        if (noint.getVisibility() == View.VISIBLE) {
            System.out.println("No connection. [Retry] [My downloads]");
        }
        for (int i = 0; i < list.getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            System.out.println(row.getText());
        }
        server.stop();
    }
}
