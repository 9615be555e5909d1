/*
 * Fills list rows from a JSONArray and picks each row's text by a mode number fixed at
 * construction. getCount returns the array's length, not the superclass's own (empty) item list,
 * so the array alone sets how many rows getView is asked for. Each row reuses the recycled view
 * when one is given; otherwise it inflates single_list_row.
 */
package com.privenia.kuasha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends ArrayAdapter {
    private JSONArray data;
    /**
     * Mode chosen by the caller: 0 reads monthyear.month.month and monthyear.year.year, 110 reads
     * name, and any other value, such as the 4 used for episodes, reads title.
     */
    private int state;

    public CustomAdapter( Context context, int resource, JSONArray datas, int stat ) {
        super( context, resource );
        data = datas;
        state = stat;
    }

    @Override
    public int getCount () {
        return data.length();
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent ) {
        if ( convertView == null ) {
            // Inflating with attachToRoot false lets the ListView attach the row itself.
            convertView = LayoutInflater.from( getContext() ).inflate( R.layout.single_list_row, parent, false );
        }
        TextView textView = (TextView)convertView.findViewById(R.id.text);
        try {
            JSONObject temp = data.getJSONObject( position );
            // state 0: month list, 110: favourites, otherwise: episodes
            if ( state == 0 ) {
                    JSONObject monthYear = temp.getJSONObject("monthyear");
                    JSONObject month = monthYear.getJSONObject( "month" );
                    JSONObject year = monthYear.getJSONObject("year");
                // For example, month "March" and year "2015" give the text "March, 2015".
                textView.setText( month.getString( "month" ) + ", " + year.getString( "year" ) );
                } else if ( state == 110 ) {
                textView.setText(temp.getString( "name" ));
                    }
            else {
                textView.setText( temp.getString( "title" ) );
            }
        } catch ( JSONException e ) {
            // setText is skipped when an entry lacks the key, so a recycled row keeps the text it
            // showed before.
            e.printStackTrace();
        }
        return convertView;
    }

}
