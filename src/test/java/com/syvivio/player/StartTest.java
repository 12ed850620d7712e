/*
 * Drives the launch screen, Splash, through each route it takes once the backend's settings row
 * arrives, then checks the terms screen that follows it. Tests change Backend.settings before
 * starting Splash, so the served values pick the route. startSplash waits until Splash finishes or
 * shows the update toast, and nextStarted then reads the screen Splash asked for. Network state,
 * installed packages and launcher lookups are set on Robolectric's shadows beforehand, so Splash
 * sees them as it would on a phone.
 */
package com.syvivio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivio.backend.Backend;
import com.syvivio.player.DB.DatabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-4 and 15: the offline dialog, the settings fetch and its routing, push registration, terms, update screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * The settings database, preferences and package manager that the tests inspect all belong to
     * this application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers only a package name with the shadow package manager, so a lookup of that package
     * finds it but no activity is attached to it.
     */
    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * With no active network, Splash shows its offline dialog instead of fetching. Its confirm
     * button must open the system Settings screen, and a later resume with the network back must
     * continue to the terms screen.
     */
    @Test
    public void offlineStartShowsDialogWhoseSettingsOpensSystemSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so the second half of the test can restore it.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The controller is kept, not just the activity, so the same Splash can later be paused
        // and resumed.
        ActivityController<Splash> started = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = started.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unable to connect", ((TextView) dialog.findViewById(R.id.dtitle22)).getText().toString());
        dialog.findViewById(R.id.yesok).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(splash).getAction());

        // Back from Settings with a network, the start goes on as an online one does.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Pausing and resuming replays a return from Settings, and the test relies on the resume
        // checking the network again.
        started.pause().resume();
        // Peeking leaves the started intent queued, so nextStarted below can still take it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Splash_2.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * With an empty settings map the backend serves no row. Splash must show the error1 toast,
     * trailing space included, stay open and start nothing.
     */
    @Test
    public void settingsWithoutARowKeepTheSplash() {
        Backend.settings.clear();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil(() -> "error1 ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    /**
     * With the default settings, the served row is stored locally and Splash moves on to the terms
     * screen.
     */
    @Test
    public void onlineStartStoresTheSettingsRowAndOpensTerms() {
        Splash splash = startSplash();
        Cursor row = new DatabAdapter(app).open().fetchAlldata();
        // Compares against the value actually served, so the check holds whatever the default
        // start value is.
        assertEquals(Backend.settings.get("start"), row.getString(row.getColumnIndexOrThrow("start")));
        assertEquals("div.list a", row.getString(row.getColumnIndexOrThrow("ref1")));
        // A single stored row is expected, not one row per fetch.
        assertEquals(1, row.getCount());
        assertEquals(Splash_2.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * A non-empty error column sends Splash to the web page screen, with the error URL in stuff
     * and the title Error.
     */
    @Test
    public void errorRowOpensTheErrorPage() {
        Backend.settings.put("error", "http://player-backend.example/error.php");
        Intent next = nextStarted(startSplash());
        assertEquals(Appswebview.class.getName(), next.getComponent().getClassName());
        assertEquals("http://player-backend.example/error.php", next.getStringExtra("stuff"));
        assertEquals("Error", next.getStringExtra("mytitle"));
    }

    /**
     * A served ver of 2.0 is the newer-version case. When link is a market link, Splash opens it
     * directly with a view intent.
     */
    @Test
    public void newerVersionWithStoreLinkOpensTheStore() {
        Backend.settings.put("ver", "2.0");
        Backend.settings.put("link", "market://details?id=com.syvivio.player");
        Intent next = nextStarted(startSplash());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=com.syvivio.player", next.getDataString());
    }

    /**
     * With the default link the update goes through XYZ. XYZ must show textlink and open link in a
     * view intent when tapped.
     */
    @Test
    public void newerVersionWithDirectLinkOpensUpdateScreen() {
        Backend.settings.put("ver", "2.0");
        Intent next = nextStarted(startSplash());
        assertEquals(XYZ.class.getName(), next.getComponent().getClassName());
        XYZ xyz = open(next);
        // The text view is reached as the first child of the content frame, since it is looked up
        // without an id.
        TextView text = (TextView) ((ViewGroup) xyz.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Backend.settings.get("textlink"), text.getText().toString());
        text.performClick();
        Intent view = nextStarted(xyz);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Backend.settings.get("link"), view.getDataString());
    }

    /**
     * When the package named in pak is installed and resolves a launcher activity, the
     * newer-version route launches that activity.
     */
    @Test
    public void newerVersionWithUpdateInstalledLaunchesIt() {
        String pak = Backend.settings.get("pak");
        Backend.settings.put("ver", "2.0");
        installPackage(pak);
        // Installing the package registers no activities, so this resolve info gives the launcher
        // query its answer: pak plus .Main.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pak);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pak;
        info.activityInfo.name = pak + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);
        Intent next = nextStarted(startSplash());
        assertEquals(new ComponentName(pak, pak + ".Main"), next.getComponent());
    }

    /**
     * Registration depends on Google Play services. The first start, without the gms package, must
     * store no id and post nothing. After the package is installed, a second start must store an
     * id prefixed with the app's package name and post that same id to the backend.
     */
    @Test
    public void registersWithGcmAndPostsTheIdOnlyWithPlayServices() {
        startSplash();
        assertTrue(app.getSharedPreferences("UserDetails", 0).getString(Splash.REG_ID, "").isEmpty());
        assertTrue(Backend.registrations.isEmpty());

        installPackage("com.google.android.gms");
        startSplash();
        // Registration and posting run on their own threads, so the test waits until the backend
        // has recorded a registration.
        waitUntil(() -> !Backend.registrations.isEmpty());
        String regId = app.getSharedPreferences("UserDetails", 0).getString(Splash.REG_ID, "");
        assertTrue(regId.startsWith("com.syvivio.player:"));
        assertEquals(regId, Backend.registrations.get(0).get("regId"));
    }

    /**
     * Splash_2 opens the terms page in the web screen and refuses to continue while the box is
     * unchecked. Agreeing stores RUNFIRST5 as false and opens Homepage, and a later start forwards
     * to Homepage without any tap.
     */
    @Test
    public void termsScreenAsksForConsentOnceThenForwards() {
        Splash_2 terms = Robolectric.buildActivity(Splash_2.class).setup().get();
        terms.findViewById(R.id.terms).performClick();
        Intent page = nextStarted(terms);
        assertEquals(Appswebview.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/terms.html", page.getStringExtra("stuff"));

        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(false);
        // With the box unchecked, the tap only shows a toast and the screen stays open.
        terms.findViewById(R.id.yesok).performClick();
        assertEquals("Please read and agree terms/conditions", ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isFinishing());

        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.yesok).performClick();
        // The flag is read with a default of true, so reading false proves it was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("RUNFIRST5", true));
        assertEquals(Homepage.class.getName(), nextStarted(terms).getComponent().getClassName());

        Splash_2 again = Robolectric.buildActivity(Splash_2.class).setup().get();
        // The second start forwards after a delay, and the test expects 300 ms of main-looper time
        // to cover it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(again.isFinishing());
        assertEquals(Homepage.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
