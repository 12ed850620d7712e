/*
 * Shows a terms screen with links to bundled terms and privacy pages, then sends the user on to
 * Homepage. A default preference flag, RUNFIRST5, picks the path. While it is absent or true, the
 * user must tap yesok with the checkbox ticked, which stores false. Once it is false, later
 * launches skip the prompt and open Homepage after 200 ms.
 */
package com.syvivio.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class Splash_2 extends Activity {
    TextView yesok;
    TextView iagreeeed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_2);

        TextView terms = (TextView) findViewById(R.id.terms);
        TextView privacy = (TextView) findViewById(R.id.privacy);

         yesok = (TextView) findViewById(R.id.yesok);
        Typeface face22 = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
        yesok.setTypeface(face22);

        final CheckBox  checkbox = (CheckBox) findViewById(R.id.checkbox);
        // Starts ticked, so a single tap on yesok accepts unless the user unticks it first.
        checkbox.setChecked(true);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appswebview gets the page under the extra stuff and its title under mytitle, the
                // same keys Splash uses for its error page.
                Intent in=new Intent(getApplicationContext(),Appswebview.class);
                String mytitle="Terms and Conditions";
                String myurl="file:///android_asset/terms.html";
                in.putExtra("stuff", myurl);
                in.putExtra("mytitle", mytitle);
                startActivity(in);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getApplicationContext(),Appswebview.class);
                String mytitle="Privacy Policy";
                String myurl="file:///android_asset/pricavy.html";
                in.putExtra("stuff", myurl);
                in.putExtra("mytitle", mytitle);
                startActivity(in);
            }
        });

        final  SharedPreferences wmbPreference22 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true, so a fresh install or cleared preferences shows the prompt.
        boolean isFirst22 = wmbPreference22.getBoolean("RUNFIRST5", true);
        if (isFirst22)
        {
            yesok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (!checkbox.isChecked())
                    {
                       Toast.makeText(getApplicationContext(), "Please read and agree terms/conditions", Toast.LENGTH_LONG).show();

                    }

                    else {
                        // Writing false with commit before leaving sends every later launch down
                        // the delayed path.
                        SharedPreferences.Editor editor = wmbPreference22.edit();
                        editor.putBoolean("RUNFIRST5", false);
                        editor.commit();
                        finish();
                        Intent i = new Intent(Splash_2.this, Homepage.class);
                        startActivity(i);

                    }



                }});
        }
        else
        {
            checkbox.setChecked(true);


            // Created on the main thread, so the Runnable runs there after 200 ms; on this path
            // the screen waits for no input.
            Handler handler = new Handler();

            // Open the home page after a short delay
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    {
                        finish();
                        Intent i = new Intent(Splash_2.this, Homepage.class);
                        // Only this path adds the somestuff extra, with an empty value; the
                        // first-run path starts Homepage without it.
                        i.putExtra("somestuff","");
                        startActivity(i);

                    }
                }



            }, 200); // delay in milliseconds
        }
    }
}
