package com.syvivio.player;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.syvivio.player.DB.DatabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as a phone does, with the backend stand-in up, and follows each
 * screen the app opens by itself, printing its class and shown text. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppTest {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syvivio.player");
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 4; screens++) {
            Activity activity = open(intent);
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> activity.isFinishing() || System.currentTimeMillis() > end);
            System.out.println("== " + activity.getClass().getName());
            System.out.println(visibleText(activity.getWindow().getDecorView()));
            intent = nextStarted(activity);
        }
        Cursor row = new DatabAdapter(RuntimeEnvironment.getApplication()).open().fetchAlldata();
        System.out.println("== settings row stored: start=" + row.getString(row.getColumnIndexOrThrow("start"))
                + " ver=" + row.getString(row.getColumnIndexOrThrow("ver")));
    }
}
