/*
 * Shows a paged list of links scraped from a web page and loads further pages as the user scrolls.
 * onCreate reads a stored row of strings (URL prefix parts, CSS selectors, share text, group
 * value), wires the footer tabs and ads, builds the page URL from the launching intent, and starts
 * a Description task only when a network is active. Each Description run fetches one page with
 * Jsoup, turns the elements matched by ref2 into rows, reads the page count from ref3 on the first
 * page, and appends the rows to arraylist, the list the adapter wraps. current_page, TotalPages
 * and arraylist are shared between the task and the scroll listener, and the static count sets how
 * often an interstitial ad is shown.
 */
package com.syvivio.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.syvivio.player.DB.DatabAdapter;
import com.syvivio.player.player.MusicPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Albums_Activity extends Activity {
    MovSongsAdapter adapter;
    ArrayList<HashMap<String, String>> arraylist;
    private ListView mListView;
    /**
     * Strings copied from the stored row in onCreate; all stay null when that read fails.
     */
    String url, ref2, ref3,descrr,start,middle,livechat,groupchat,share;
    String pages = "ok";
    /**
     * current_page is zero-based and is sent as the page parameter; TotalPages is the last page
     * index, so "1 of 5" gives 4 and pages 0 to 4 are loaded.
     */
    public int current_page = 0, TotalPages = 0;
    LinearLayout homel, playerl, lyricsl, requestl, searchl, admoblayout;
    TextView homet, playert, lyricst, requestt, searcht;
    ImageView home, player, lyrics, request, search;
    ProgressDialog mProgressDialog;
    TextView text;
    ImageView vv;
    public static String SONGNAME = "songname";
    public static String URL="url";
    InterstitialAd mInterstitialAd;
    private DatabAdapter dbhelper;
    Cursor cursor;
    /**
     * Static, so it is shared by every instance of this activity; back presses and page loads
     * advance it, and an interstitial is attempted when it reaches a multiple of 10.
     */
    static int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);


        // Any failure here, such as no row or a missing column, is swallowed and leaves the
        // configuration fields null.
        try {


            dbhelper = new DatabAdapter(this);
            dbhelper.open();
            cursor = dbhelper.fetchAlldata();

            String start1 = cursor.getString(cursor
                    .getColumnIndexOrThrow("start"));
            String middle2 = cursor.getString(cursor
                    .getColumnIndexOrThrow("middle"));
            String rref = cursor.getString(cursor
                    .getColumnIndexOrThrow("ref2"));
            String rref3 = cursor.getString(cursor
                    .getColumnIndexOrThrow("ref3"));
            String deesc = cursor.getString(cursor
                    .getColumnIndexOrThrow("Desc"));
            String group = cursor.getString(cursor
                    .getColumnIndexOrThrow("groupchat"));
            String share2 = cursor.getString(cursor
                    .getColumnIndexOrThrow("share"));
            cursor.close();
            dbhelper.close();




            // The fields are assigned only after every column has been read and both handles
            // closed, so a failure part way leaves all of them null rather than a partial set.
            groupchat = group;
            share = share2;
            ref3 = rref3;
            ref2 = rref;
            middle = middle2;
            start = start1;
            descrr = deesc;

        } catch (Exception e) {
        }

        homel = (LinearLayout) findViewById(R.id.homel);
        playerl = (LinearLayout) findViewById(R.id.playerl);
        lyricsl = (LinearLayout) findViewById(R.id.lyricsl);
        requestl = (LinearLayout) findViewById(R.id.requestl);
        searchl = (LinearLayout) findViewById(R.id.searchl);


        home = (ImageView) findViewById(R.id.ftrhome);
        player = (ImageView) findViewById(R.id.ftrplayer);
        lyrics = (ImageView) findViewById(R.id.ftrlyrics);
        request = (ImageView) findViewById(R.id.ftrrequest);
        search = (ImageView) findViewById(R.id.ftrsearch);

        homet = (TextView) findViewById(R.id.homeetext);
        playert = (TextView) findViewById(R.id.playertext);
        lyricst = (TextView) findViewById(R.id.lyricstext);
        requestt = (TextView) findViewById(R.id.requesttext);
        searcht = (TextView) findViewById(R.id.searchtext);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer holds the spinner and the "Loading Page" text shown beneath the list while a
        // page is fetched; it is inflated with no parent and attached only when a network is
        // active.
        View footerView = inflater.inflate(R.layout.loadingfooter, null, false);
        text = (TextView) footerView.findViewById(R.id.loadingtext);
        vv = (ImageView) footerView.findViewById(R.id.bufferingcircle);
        // Turns the spinner about its own centre, one full turn per second, repeating without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
        anim.setDuration(1000); //in milliseconds
        vv.setAnimation(anim);
        vv.startAnimation(anim);

        Typeface tf3 = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
        text.setTypeface(tf3);
        homet.setTypeface(tf3);
        playert.setTypeface(tf3);
        lyricst.setTypeface(tf3);
        requestt.setTypeface(tf3);
        searcht.setTypeface(tf3);


        // Player tab: CLEAR_TOP brings an existing MusicPlayer to the top instead of stacking
        // another, and POS "player" is passed as an extra.
        playerl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), MusicPlayer.class);
                i.putExtra("POS","player");
                i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(i.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        homel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), Homepage.class);
                startActivity(i);
            }
        });
        lyricsl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system downloads screen.
                startActivity(new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        });

        requestl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The shared text comes from the stored row and is null when that row could not be
                // read.
                String shareBody = share;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent
                        .putExtra(Intent.EXTRA_SUBJECT, "SyviVio -Free Songs Downloader");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }

        });
        // Passes the stored groupchat value to Contactus under the "stuff" key.
        searchl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Albums_Activity.this,
                        Contactus.class);
                String myurl=groupchat;
                i.putExtra("stuff", myurl);
                startActivity(i);
            }
        });

        // The banner container is made visible only once a banner ad has loaded.
        admoblayout = (LinearLayout) findViewById(R.id.admoblayout);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admoblayout.setVisibility(View.VISIBLE);
            }

        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(
                R.string.fullscreenad));
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(
                "YOUR_DEVICE_HASH").build();
        mInterstitialAd.loadAd(adRequest1);

        // After an interstitial is closed, a new one is requested and count returns to 0, so the
        // next ten counted actions pass before another is attempted.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(adRequest1);
                count = 0;

            }
        });


        TextView titlet = (TextView) findViewById(R.id.titletext);
        titlet.setTypeface(tf3);

        ImageView back = (ImageView) findViewById(R.id.backbutton);
        ImageView moreapps = (ImageView) findViewById(R.id.moreapps);

        // Finishes first, then counts; for example count 9 becomes 10 and a loaded interstitial is
        // shown.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Albums_Activity.this.finish();
                count++;
                if (count % 10 == 0) {
                    if (mInterstitialAd.isLoaded()) {

                        mInterstitialAd.show();
                    }
                }

            }
        });
        moreapps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Albums_Activity.this,
                        Appswebview.class);
                String mytitle = "More Popular Apps";
                String myurl = getString(R.string.title_activity_spladh);
                i.putExtra("stuff", myurl);
                i.putExtra("mytitle", mytitle);
                startActivity(i);

            }
        });

        // When the "full" extra is "yes", two interstitial attempts are scheduled, 10 and 200
        // seconds later; when the extra is absent, the call on null throws and the catch skips the
        // scheduling.
        try {
            Intent ii = getIntent();
            String ce = ii.getStringExtra("full");
            if (ce.equals("yes")) {

                Handler handler5 = new Handler();
                handler5.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }, 10000);
                Handler handler7 = new Handler();
                handler7.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }, 200000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent ii = getIntent();

        url = ii.getStringExtra("url");
        titlet.setText(ii.getStringExtra("titlee"));
        // Values that do not contain descrr are treated as relative and get the start and middle
        // prefix from the stored row. Without a stored row the value is used as it is.
        if (descrr != null && !(url.contains(descrr))) {
            url = start + middle + url;
        }

        arraylist = new ArrayList<HashMap<String, String>>();
        mListView = (ListView) findViewById(R.id.mListView);

        // With no active network neither the task nor the adapter is created; onResume then shows
        // the offline panel.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null || activeNetwork.isConnected() != true) {
        } else {

            new Description().execute();

            // The adapter wraps the same list the task fills. onPostExecute adds the rows and
            // calls notifyDataSetChanged.
            adapter = new MovSongsAdapter(this, arraylist);
            mListView.setAdapter(adapter);
            mListView.addFooterView(footerView);
        }

    }

    /**
     * Shows the offline panel on every resume without a network; its button calls recreate only
     * once a network is active, which runs onCreate again and starts the first page load.
     */
    @Override
    protected void onResume() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null || activeNetwork.isConnected() != true) {
            LinearLayout internetnahi = (LinearLayout) findViewById(R.id.internetnahi);
            internetnahi.setVisibility(View.VISIBLE);

            TextView textds = (TextView) findViewById(R.id.textds);
            TextView textdss = (TextView) findViewById(R.id.textdss);
            TextView buttnssubmit = (TextView) findViewById(R.id.buttnssubmit);

            Typeface face = Typeface.createFromAsset(
                    getApplicationContext().getAssets(), "ANTQUABI.TTF");

            textds.setTypeface(face);
            textdss.setTypeface(face);
            buttnssubmit.setTypeface(face);
            buttnssubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork == null
                            || activeNetwork.isConnected() != true) {

                    } else {

                        recreate();

                    }

                }
            });

        }
        super.onResume();

    }

    /**
     * Reports activity start and stop to the analytics tracker so screen time is recorded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Loads one page per execution; the scroll listener starts a new instance for each further
     * page.
     */
    private class Description extends AsyncTask<Void, Void, Void> {
        String desc = "1";
        // Rows are gathered off the UI thread and handed to the list's adapter in onPostExecute.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();


        @Override
        protected void onPreExecute() {

            // Create a progressdialog
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Albums_Activity.this);


            // Converts the zero-based counters to one-based numbers for display; for current_page
            // 2 and TotalPages 4 the text reads "Loading Page :3 Of 5". The dialog is shown only
            // for the first page, and later pages show just the footer.
            int s = current_page + 1;
            int d = TotalPages +1;
            if(s==1){
                mProgressDialog.setMessage("Loading Page :"+s+" Of "+d);
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

            }

            vv.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            text.setText("Loading Page :"+s+" Of "+d+"");

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Appends the zero-based page number to the URL, waits up to 12 seconds, follows
                // redirects and sends a desktop browser user agent with a referrer.
                Elements html = Jsoup
                        .connect(url+ "&page=" + current_page)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) "
                                        + "Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com")
                        .timeout(12000).followRedirects(true).execute().parse()
                        .select("html");

                // here the list in web page starts
                Elements links = html.select(ref2);
                // Each element matched by ref2 becomes one row, holding its text under SONGNAME
                // and its href attribute under URL.
                for (Element link : links) {
                    desc = desc + "\n" + link.text();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(SONGNAME, link.text());
                    map.put(URL, link.attr("href"));

                    rows.add(map);
                }
                Elements pg = html.select(ref3);
                pages = pg.text();

                // The page count is parsed only for the first page; later pages keep the
                // TotalPages found then.
                if (current_page == 0) {
                    if (pages.toLowerCase().contains("1 of ")) {

                        int start = pages.toLowerCase().indexOf("1 of ");
                        // The end index is clamped to the text length, so a one-digit count at the
                        // very end, such as "1 of 5", still parses; only digits are kept, so
                        // "1 of 5Next" gives 5.
                        pages = pages.substring(start + 5, Math.min(start + 7, pages.length())).replaceAll("\\D", "");
                        // Only the two characters after "1 of " are read, so "Page 1 of 12" gives
                        // "12" and TotalPages 11.
                        TotalPages = Integer.parseInt(pages) - 1;
                    } else {
                        // Without a "1 of " marker the list is treated as a single page, and the
                        // scroll listener never starts another load.
                        pages = "no pages";
                        TotalPages = 0;

                    }

                }

            } catch (Exception e) {
                // On a network failure, or without a stored row to read by, the page adds no rows
                // and onPostExecute still runs, hiding the footer.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread, so the rows gathered in doInBackground are appended to the
            // shared list and the adapter is told to redraw.
            vv.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            arraylist.addAll(rows);
            adapter.notifyDataSetChanged();
            mProgressDialog.dismiss();
            // A fresh listener replaces the old one after each page, which resets its loading flag
            // and previousTotal.
            mListView.setOnScrollListener(new loadatend());

        }

    }

    /**
     * Triggers the next page load when the user scrolls within visibleThreshold items of the end
     * of the list.
     */
    private class loadatend implements OnScrollListener {

        private int visibleThreshold = 10;
        private int previousTotal = 0;
        private boolean loading = true;

        public loadatend() {


        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // While loading, nothing is triggered; the flag clears the first time the item count
            // exceeds previousTotal, which with a fresh listener is the first scroll over a
            // non-empty list.
            if (loading) {
                if (totalItemCount > previousTotal) {

                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Near the end when the items hidden outside the window are no more than first visible
            // plus 10; with 31 items, 8 visible and the first at 13, 31 - 8 = 23 is at most 23, so
            // a load starts.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                // Loads only while a later page index remains, so current_page stops at
                // TotalPages.
                if (current_page < TotalPages) {

                    current_page++;
                    if (current_page > TotalPages) {
                        Toast.makeText(getApplicationContext(), "No More Content to Display", Toast.LENGTH_SHORT).show();
                    } else {
                        new Description().execute();
                        // Each extra page load counts toward the interstitial frequency shared
                        // with the back actions.
                        count++;
                        if (count % 10 == 0) {
                            if (mInterstitialAd.isLoaded()) {

                                mInterstitialAd.show();
                            }
                        }

                    }
                    // Blocks further loads until the item count grows past previousTotal.
                    loading = true;
                }
            }
        }

    }


    /**
     * Tests count before incrementing it, so an interstitial is attempted when count is already a
     * multiple of 10; for example the first back press with count 0 shows a loaded ad and sets
     * count to 1.
     */
    @Override
    public void onBackPressed() {
        if (count % 10 == 0) {
            count++;
            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();
            }
        }
        super.onBackPressed();
    }
}
