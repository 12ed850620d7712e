/*
 * Reads the textlink and link columns from the database once, at creation. It then shows textlink
 * as a single centred label, and a tap hands link to whatever app handles ACTION_VIEW for it.
 * Nothing is re-read later, so changes to the stored row show only on the next launch of this
 * screen.
 */
package com.syvivio.player;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.syvivio.player.DB.DatabAdapter;

/**
 * The update screen: shows the stored textlink, and a tap opens the stored link.
 */
public class XYZ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabAdapter dbhelper = new DatabAdapter(this);
        dbhelper.open();
        Cursor cursor = dbhelper.fetchAlldata();
        // Both strings are copied out before dbhelper.close. link is final because the click
        // listener captures it and uses it after onCreate has returned.
        String textlink = cursor.getString(cursor.getColumnIndexOrThrow("textlink"));
        final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        dbhelper.close();

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setText(textlink);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
        setContentView(text);
    }
}
