/*
 * Drives the browse screens through Robolectric against the backend that AppTest starts. The tests
 * assert on the intents each tap starts, list adapter counts, web views' last loaded URLs, queued
 * download requests and toasts. Before each test Splash runs, so the settings row it stores is
 * present, and the helpers build album intents and pull adapters, rows and web views out of the
 * screens. Network state, the launch counter and the static ad count are set directly to reach the
 * offline panel, the rate prompt and the interstitial.
 */
package com.syvivio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivio.backend.Backend;
import com.syvivio.player.DB.DatabAdapter;
import com.syvivio.player.player.DbAdapter;
import com.syvivio.player.player.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-9, 12, 14 and 16: album list, rate prompt, footer, album pages, song page, web page, contact, ads. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    /**
     * Base of the absolute album and file URLs that the album and song tests expect.
     */
    static final String SITE = "http://player-backend.example/site/mp3/";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void storeSettings() {
        startSplash();
    }

    /**
     * The album and song screens take their page from the url extra and their title from titlee,
     * the same keys the home screen puts on its intents.
     */
    private static Intent albumIntent(Class<?> screen, String url, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url).putExtra("titlee", title);
    }

    private static ListAdapter listOf(Activity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Builds a fresh row view from the adapter instead of a laid-out child, so it also works for
     * positions that are not on screen.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.mListView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Id 0 means the screen has no layout id for its web view, as in Contactus. The view is then
     * the first child of the content frame.
     */
    private static WebView webOf(Activity activity, int id) {
        return (WebView) (id != 0 ? activity.findViewById(id)
                : ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * A null active network is how offline is shown; online is a connected Wi-Fi network.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void homepageListsSiteAlbumsAndOpensThem() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        // The list fills from a background fetch, so the test waits for the first rows before
        // counting.
        waitUntil(() -> listOf(home, R.id.mListView).getCount() > 0);
        ListAdapter list = listOf(home, R.id.mListView);
        // "MP3" is too short and "About us" is off the site's Desc path.
        assertEquals(6, list.getCount());
        assertEquals("Melody Hits", ((TextView) row(home, 0).findViewById(R.id.name)).getText().toString());

        // Row 1 is an album, so the tap opens the album list with the full site URL and the album
        // title.
        row(home, 1).performClick();
        Intent album = nextStarted(home);
        assertEquals(Albums_Activity.class.getName(), album.getComponent().getClassName());
        assertEquals(SITE + "index.php?id=2016&sort=1", album.getStringExtra("url"));
        assertEquals("Hits 2016", album.getStringExtra("titlee"));

        // Row 5 links straight to a file, so it opens the song page instead of an album list.
        row(home, 5).performClick();
        Intent song = nextStarted(home);
        assertEquals(FinalPage.class.getName(), song.getComponent().getClassName());
        assertEquals(SITE + "file.php?id=1-1", song.getStringExtra("url"));
    }

    /** The rate prompt, if it is showing. */
    private static Dialog rateDialog() {
        // The shown-dialog list also keeps dismissed dialogs. So only one that is still showing
        // and holds the rate title view counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dtitle22) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void ratePromptFromTheSeventhLaunchUntilRated() {
        // Six launches counted before the screen opens bring no prompt. Opening Homepage counts
        // the seventh, which shows it.
        for (int i = 0; i < 6; i++) {
            Homepage.appLaunched(app);
        }
        assertNull(rateDialog());
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        assertEquals("Please Rate us", ((TextView) rateDialog().findViewById(R.id.dtitle22)).getText().toString());
        // "No" only closes this prompt. The next launch asks again, as the following lines show.
        rateDialog().findViewById(R.id.nocan).performClick();
        assertNull(rateDialog());

        Homepage.appLaunched(home);
        // "Yes" opens the store page for this app and stops every later prompt.
        rateDialog().findViewById(R.id.yesok).performClick();
        assertEquals("market://details?id=com.syvivio.player", nextStarted(home).getDataString());
        Homepage.appLaunched(home);
        assertNull(rateDialog());
    }

    @Test
    public void footerAndHeaderOpenTheirScreens() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        home.findViewById(R.id.requestl).performClick();
        // Sharing goes through a chooser, so the shared text is read from the intent it wraps.
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Backend.settings.get("share"), share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.searchl).performClick();
        Intent contact = nextStarted(home);
        assertEquals(Contactus.class.getName(), contact.getComponent().getClassName());
        // The contact entries put a stored settings value into the stuff extra, and Contactus
        // loads that value into its web view.
        assertEquals(Backend.settings.get("groupchat"), contact.getStringExtra("stuff"));

        home.findViewById(R.id.helptext).performClick();
        Intent help = nextStarted(home);
        assertEquals(Backend.settings.get("livechat"), help.getStringExtra("stuff"));
        Contactus chat = open(help);
        assertEquals(Backend.settings.get("livechat"), shadowOf(webOf(chat, 0)).getLastLoadedUrl());

        home.findViewById(R.id.lyricsl).performClick();
        Intent search = nextStarted(home);
        assertEquals(Appswebview.class.getName(), search.getComponent().getClassName());
        assertEquals("Search Song", search.getStringExtra("mytitle"));

        home.findViewById(R.id.playerl).performClick();
        Intent player = nextStarted(home);
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("player", player.getStringExtra("POS"));
    }

    @Test
    public void offlinePanelRetriesOnlyOnceOnline() {
        setOnline(false);
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.internetnahi).getVisibility());
        // While offline the retry tap leaves the screen alone. Once online, the same tap ends with
        // this Homepage destroyed.
        home.findViewById(R.id.buttnssubmit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(home.isDestroyed());
        setOnline(true);
        home.findViewById(R.id.buttnssubmit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isDestroyed());
    }

    @Test
    public void albumPagesLoadAsTheListScrolls() {
        // As on a phone a finger uses: in touch mode a list keeps no selected row to scroll to.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Albums_Activity album = open(albumIntent(Albums_Activity.class, SITE + "index.php?id=1&sort=0", "Melody Hits"));
        waitUntil(() -> listOf(album, R.id.mListView).getCount() > 1);
        // The first page fetched reports two pages in all, and current_page counts from 0.
        assertEquals(2, album.TotalPages);
        assertEquals(0, album.current_page);
        // 21 rows means the 20 songs of page 0 plus a footer row, which the adapter counts too.
        assertEquals(21, listOf(album, R.id.mListView).getCount());
        ListView list = album.findViewById(R.id.mListView);
        // Selecting row 19 brings the list near its end, which fetches page 1. Its 20 rows go in
        // before the footer, so row 20 is the first song of page 1.
        list.setSelection(19);
        waitUntil(() -> listOf(album, R.id.mListView).getCount() > 21);
        assertEquals(1, album.current_page);
        assertEquals(41, listOf(album, R.id.mListView).getCount());
        assertEquals("Melody Hits 21.mp3", ((TextView) row(album, 20).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void albumWithoutPageMarkerIsOnePage() {
        // A relative url whose page has no page marker leaves pages at "no pages" and TotalPages
        // at 0. The tapped song's url still comes back on the site base.
        Albums_Activity album = open(albumIntent(Albums_Activity.class, "index.php?id=7", "Old Gold"));
        waitUntil(() -> album.pages.equals("no pages"));
        waitUntil(() -> listOf(album, R.id.mListView).getCount() == 5);
        assertEquals(0, album.TotalPages);
        row(album, 0).performClick();
        assertEquals(SITE + "file.php?id=7-1", nextStarted(album).getStringExtra("url"));
    }

    @Test
    public void songPageShowsDetailsDownloadsAndAddsToPlaylist() {
        FinalPage page = open(albumIntent(FinalPage.class, SITE + "file.php?id=1-7", "Melody Hits 07.mp3"));
        TextView details = page.findViewById(R.id.Details);
        waitUntil(() -> details.getText().length() > 0);
        // Spaces before each line break are stripped first, so padding in the details text does
        // not affect the match.
        assertEquals("Song: Melody_Hits_07.mp3\nSinger: Asha Rao\nAlbum: Melody_Hits\nYear: 2014",
                details.getText().toString().replaceAll(" *\n", "\n").trim());
        assertEquals(View.VISIBLE, page.findViewById(R.id.playerll).getVisibility());

        page.findViewById(R.id.downloadlayout).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The download tap queues exactly one request, for the file URL, titled with the titlee
        // extra.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(SITE + "files/1-7.mp3", shadowOf(request).getUri().toString());
        assertEquals("Melody Hits 07.mp3", shadowOf(request).getTitle().toString());

        page.findViewById(R.id.playlistlayout).performClick();
        assertEquals("Song added to playlist", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.playlayout).performClick();
        // The play tap also adds the song, so after the playlist tap there are two rows. The last
        // row holds the file URL, and MusicPlayer is started with POS "1".
        Cursor rows = new DbAdapter(app).open().fetchAllSongs();
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        assertEquals(SITE + "files/1-7.mp3", rows.getString(rows.getColumnIndexOrThrow("songurl")));
        Intent play = nextStarted(page);
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("POS"));
    }

    @Test
    public void videoSongsDownloadAsTheirTypeIntoDownloads() {
        FinalPage page = open(albumIntent(FinalPage.class, SITE + "file.php?id=31-1", "Video Songs 01.mp4"));
        waitUntil(() -> ((TextView) page.findViewById(R.id.Details)).getText().length() > 0);
        page.findViewById(R.id.downloadlayout).performClick();
        // The .3gp file is queued by the page's link handler instead of the button. The handler
        // returns true, claiming the file link from the web view.
        FinalPage ringtones = open(albumIntent(FinalPage.class, SITE + "file.php?id=58-2", "Ringtones 02.3gp"));
        WebView web = ringtones.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "files/58-2.3gp"));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        String[][] expected = {{"files/31-1.mp4", "video/mp4", "Video Songs 01.mp4"}, {"files/58-2.3gp", "video/3gp", "Ringtones 02.3gp"}};
        for (int i = 0; i < 2; i++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            assertEquals(SITE + expected[i][0], request.getUri().toString());
            assertEquals(expected[i][1], request.getMimeType().toString());
            // Both files are saved in the public Download folder under their titles, with a video
            // MIME type that follows the extension.
            assertTrue(request.getDestination().getPath().endsWith("/Download/" + expected[i][2]));
        }
    }

    @Test
    public void screensWithoutAStoredSettingsRowLoadNothingInsteadOfCrashing() {
        // Deleting row 1 of the settings table leaves every screen below with no stored settings.
        new DatabAdapter(app).open().deleteUnique(1);
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        Albums_Activity album = open(albumIntent(Albums_Activity.class, "index.php?id=1", "Melody Hits"));
        FinalPage page = open(albumIntent(FinalPage.class, SITE + "file.php?id=1-7", "Melody Hits 07.mp3"));
        // When no progress dialog is showing, every screen's background load has finished.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(0, listOf(home, R.id.mListView).getCount());
        assertEquals("only the footer", 1, listOf(album, R.id.mListView).getCount());
        assertEquals("", ((TextView) page.findViewById(R.id.Details)).getText().toString());

        Appswebview web = open(new Intent(app, Appswebview.class).putExtra("stuff", "http://player-backend.example/ads.php")
                .putExtra("mytitle", "SyviVio"));
        WebView view = webOf(web, R.id.appswebview);
        // Without settings the handler still claims an album link, but it loads the link in the
        // same view instead of opening the album screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SITE + "index.php?id=1"));
        assertEquals(SITE + "index.php?id=1", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webPageLoadsAndSearches() {
        Intent intent = new Intent(app, Appswebview.class).putExtra("stuff", "http://player-backend.example/ads.php")
                .putExtra("mytitle", "More Popular Apps");
        Appswebview web = open(intent);
        assertEquals("More Popular Apps", web.getTitle().toString());
        assertEquals("http://player-backend.example/ads.php", shadowOf(webOf(web, R.id.appswebview)).getLastLoadedUrl());

        // Reusing the intent with a query URL and the title "Search Song" shows the search bar.
        Appswebview search = open(intent.putExtra("stuff", "http://player-backend.example/ads.php?q=").putExtra("mytitle", "Search Song"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchlayout).getVisibility());
        search.findViewById(R.id.searchsong).performClick();
        // An empty field gives a toast instead of a load. Typed text is trimmed and its spaces
        // become + before it is appended to the URL.
        assertEquals("Nothing to Search", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) search.findViewById(R.id.editText1)).setText(" old gold hits ");
        search.findViewById(R.id.searchsong).performClick();
        assertEquals("http://player-backend.example/ads.php?q=old+gold+hits",
                shadowOf(webOf(search, R.id.appswebview)).getLastLoadedUrl());
    }

    @Test
    public void webPageRoutesTheSiteLinks() {
        Appswebview web = open(new Intent(app, Appswebview.class).putExtra("stuff", "http://player-backend.example/ads.php")
                .putExtra("mytitle", "More Popular Apps"));
        WebView view = webOf(web, R.id.appswebview);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // The handler cuts the site base off album links and turns sort=0 into sort=1 before
        // opening the album list.
        client.shouldOverrideUrlLoading(view, SITE + "index.php?id=2016&sort=0");
        Intent album = nextStarted(web);
        assertEquals(Albums_Activity.class.getName(), album.getComponent().getClassName());
        assertEquals("index.php?id=2016&sort=1", album.getStringExtra("url"));

        client.shouldOverrideUrlLoading(view, SITE + "file.php?id=1-2");
        Intent song = nextStarted(web);
        assertEquals(FinalPage.class.getName(), song.getComponent().getClassName());
        assertEquals("file.php?id=1-2", song.getStringExtra("url"));

        // The site root opens the home screen and a market link opens a viewer. Other pages on the
        // host load in the same view.
        client.shouldOverrideUrlLoading(view, "http://player-backend.example/site/");
        assertEquals(Homepage.class.getName(), nextStarted(web).getComponent().getClassName());

        client.shouldOverrideUrlLoading(view, "market://details?id=com.example.app");
        assertEquals("market://details?id=com.example.app", nextStarted(web).getDataString());

        client.shouldOverrideUrlLoading(view, "http://player-backend.example/chat/live.php");
        assertEquals("http://player-backend.example/chat/live.php", shadowOf(view).getLastLoadedUrl());

        // A load error swaps in the bundled error page.
        client.onReceivedError(view, -2, "offline", "http://player-backend.example/x");
        assertEquals("file:///android_asset/error.html", shadowOf(view).getLastLoadedUrl());

        // An .apk link is queued with the download manager and closes the screen.
        client.shouldOverrideUrlLoading(view, "http://player-backend.example/update/syvivio.apk");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(web.isFinishing());
    }

    @Test
    public void adsShowOnceLoadedAndEveryTenthBack() {
        Albums_Activity album = open(albumIntent(Albums_Activity.class, "index.php?id=7", "Old Gold"));
        // The ad area shows once the ad has loaded.
        assertEquals(View.VISIBLE, album.findViewById(R.id.admoblayout).getVisibility());
        // count is static, so setting it to 8 makes the next two back taps the ninth and tenth.
        Albums_Activity.count = 8;
        album.findViewById(R.id.backbutton).performClick();
        assertEquals(9, Albums_Activity.count);
        album.findViewById(R.id.backbutton).performClick();
        // The tenth shows the interstitial, whose closing restarts the count.
        assertEquals(0, Albums_Activity.count);
    }
}
