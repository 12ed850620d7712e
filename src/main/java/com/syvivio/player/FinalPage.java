/*
 * Shows a details page for one song or video chosen elsewhere, with play, add-to-playlist and
 * download actions. onCreate reads scraping settings from a local database row and builds the page
 * URL from the launching intent, then starts the Description task when a network is up. The task
 * fetches the page with Jsoup and stores the description HTML in desc and a download link in dwn.
 * The click handlers it wires turn that link into a full URL by prefixing start and middle, then
 * hand media files to the system DownloadManager or load other URLs in the detail webview, whose
 * client again sends media URLs to downloads. A footer bar, banner and interstitial ads, an ad
 * webview and analytics start/stop reports surround this flow.
 */
package com.syvivio.player;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.syvivio.player.player.DbAdapter;
import com.syvivio.player.player.MusicPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Most state lives in fields so that onCreate, the Description task and the anonymous click
 * handlers can share it; onCreate must fill them before the task or any handler reads them.
 */
public class FinalPage extends Activity {

	ArrayList<HashMap<String, String>> arraylist;
	/**
	 * Static copies of the replace and withreplace columns from the settings row, assigned at the
	 * end of the database block in onCreate.
	 */
	static String replace,replacewith;
	private ListView mListView;
	/**
	 * Opened in onCreate and used by the play and add-to-playlist handlers to insert rows and read
	 * them back through fetchAllSongs.
	 */
	private static DbAdapter databaseHelper;
	MovSongsAdapter adapter;
	/**
	 * Column name the play handler reads from the fetchAllSongs cursor to find the position of the
	 * song just added.
	 */
	public static String SONGNAME = "songname";
	public static String URL = "url";
	static WebView adswebview;
	LinearLayout admoblayout;
	private DatabAdapter dbhelper;
	Cursor cursor;
	ImageView request,search,home,player,lyrics;
	LinearLayout playerll,lyricsl,requestl,searchl,homel,playerl;
	TextView requestt,searcht,homet,playert,lyricst;
	/**
	 * Title taken from the "titlee" extra; the download code uses it as both the DownloadManager
	 * title and, after downloadFileName, the saved file name.
	 */
	String naam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_page);

		// If opening the database, fetchAlldata or any getColumnIndexOrThrow call throws, the
		// empty catch swallows it and none of the fields below are assigned, so start, middle,
		// ref4, ref5, descrr, groupchat and share stay null.
		try {
			dbhelper = new DatabAdapter(FinalPage.this);
			dbhelper.open();
			cursor = dbhelper.fetchAlldata();
			String start = cursor.getString(cursor.getColumnIndexOrThrow("start"));
			String ref4 = cursor.getString(cursor.getColumnIndexOrThrow("ref4"));
			String ref5 = cursor.getString(cursor.getColumnIndexOrThrow("ref5"));
			String desc = cursor.getString(cursor.getColumnIndexOrThrow("Desc"));
			String replace = cursor.getString(cursor.getColumnIndexOrThrow("replace"));
			String withreplace = cursor.getString(cursor.getColumnIndexOrThrow("withreplace"));
			String starturl = cursor.getString(cursor.getColumnIndexOrThrow("start"));
			String middle = cursor.getString(cursor.getColumnIndexOrThrow("middle"));
			String groupchat = cursor.getString(cursor.getColumnIndexOrThrow("groupchat"));
			String share = cursor.getString(cursor.getColumnIndexOrThrow("share"));
			cursor.close();
			dbhelper.close();

			// The values are copied into fields only after the cursor and database are closed, so
			// later code never touches the cursor.
			this.groupchat = groupchat;
			this.share = share;
			this.middle = middle;
			this.start = start;
			this.ref4 = ref4;
			this.ref5 = ref5;
			// url briefly holds the start column, but it is overwritten from the "url" extra
			// further down before the task or any handler reads it.
			this.url = starturl;
			descrr = desc;
			FinalPage.replace = replace;
			FinalPage.replacewith = withreplace;
		} catch (Exception e) {
		}

		TextView titlet = (TextView) findViewById(R.id.titletext);
		tv2 = (TextView) findViewById(R.id.downloadbutton);
		TextView playmp2 = (TextView) findViewById(R.id.playmp3text);
		TextView addtolist = (TextView) findViewById(R.id.addtoplaylist);
		playerll = (LinearLayout) findViewById(R.id.playerll);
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
		
		
		// One typeface is loaded from assets here and reused for the footer labels and, further
		// down, for the title and action labels.
		Typeface tf = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
		homet.setTypeface(tf);
		playert.setTypeface(tf);
		lyricst.setTypeface(tf);
		requestt.setTypeface(tf);
		searcht.setTypeface(tf);
		
		// Footer "player" entry opens MusicPlayer with POS "player"; CLEAR_TOP removes activities
		// above an existing MusicPlayer in the task instead of stacking a new one on top of them.
		playerl.setOnClickListener(new OnClickListener() {

		     @Override
		     public void onClick(View v) {
		    	 Intent i = new Intent(getApplicationContext(), MusicPlayer.class);
		   		i.putExtra("POS", "player");
	   			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	   			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   		startActivity(i);
		     }
		});
		
		homel.setOnClickListener(new OnClickListener() {

		     @Override
		     public void onClick(View v) {
		    	Intent i = new Intent(getApplicationContext(),
						Homepage.class);
		    	startActivity(i);
		     }
		});
		
		// This footer entry opens the system list of downloads, where the files queued by this
		// screen appear.
		lyricsl.setOnClickListener(new OnClickListener() {

		     @Override
		     public void onClick(View v) {
		    	Intent myIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);  
		    	startActivity(myIntent);
		     }
		});
		
		// Shares the share text from the settings row; if that row could not be read, share is
		// null and so is the shared text.
		requestl.setOnClickListener(new OnClickListener() {

		     @Override
		     public void onClick(View v) {
		    	 String shareBody = share;
		    	Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					"SyviVio -Free Songs Downloader");
			sharingIntent.putExtra(
					android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent,
					"Share Via"));
		     }
		});
		
		// Opens Contactus and passes the groupchat value from the settings row under the "stuff"
		// extra.
		searchl.setOnClickListener(new OnClickListener() {

		     @Override
		     public void onClick(View v) {
		    	Intent i = new Intent(FinalPage.this, Contactus.class);
				String myurl = groupchat;
				i.putExtra("stuff", myurl);
				startActivity(i);
		     }
		});
		

		  // The banner container becomes visible only once onAdLoaded fires, so no empty space is
		  // shown when no ad loads.
		  admoblayout = (LinearLayout) findViewById(R.id.admoblayout);
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					admoblayout.setVisibility(View.VISIBLE);
				}
			});
		
		// After each close the interstitial is reloaded so one is ready for the next show, and
		// Albums_Activity.count is reset to 1, which restarts the every-eighth-back-press cycle
		// used by the back button.
		final AdRequest adRequest1;
		 mInterstitialAd = new InterstitialAd(this);
         mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscreenad));
         adRequest1 = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
         mInterstitialAd.loadAd(adRequest1);
         mInterstitialAd.setAdListener(new AdListener() {
             @Override
             public void onAdClosed() {
                     mInterstitialAd.loadAd(adRequest1);
                     Albums_Activity.count =1;
             }                                   
         	
         });
		

	
		
		
		
		// Separate webview for the ad page, with a transparent background so it blends into the
		// layout.
		adswebview = (WebView) findViewById(R.id.webview22);
		adswebview.getSettings().setJavaScriptEnabled(true);
		adswebview.setBackgroundColor(0x00000000);
		
		// Disable the zoom controls on large devices
		adswebview.getSettings().setBuiltInZoomControls(
				false);

		// Clear the cache on every tenth load of the ads page
		if (cl % 10 == 0) {
			adswebview.clearCache(true);
		}
		// cl is static, so the count spans every FinalPage created in the process: the first one
		// (cl 0) clears, then the 11th (cl 10), the 21st, and so on.
		cl++;

		adswebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.endsWith(".apk")) {
					String Song_name = view.getTitle();
					if (Song_name == null)
						Song_name = "Download";
					Uri source = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(source);
					request.setDescription("Your Downloading has been started");
					request.setTitle(Song_name);
					request.setMimeType("application/vnd.android.package-archive");
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// set destination
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, downloadFileName(Song_name + ".apk"));
					DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);
				} else if (url.contains("?id=com.") || url.contains("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
					return true;
				}
				return true;
			}
		});
		// The ad page address comes from a string resource.
		adswebview.loadUrl(getString(R.string.title_activity_spladh2));
		
		
		
		
		
		
		
		


		// Detail webview; its cache is cleared on every creation, unlike the ad view's every-tenth
		// schedule.
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.clearCache(true);

		webview.setBackgroundColor(0x00000000);
		// Disable the zoom controls on large devices
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setWebViewClient(new WebViewClient() {
			public void onProgressChanged(WebView view,
					int progress) {
			}

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description, String failingUrl) {
				Toast.makeText(FinalPage.this,
						"Oh no! " + description, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// mProgressDialog is created in Description.onPreExecute; this webview only loads
				// URLs from handlers wired in onPostExecute, so the dialog exists before any page
				// event here.
				mProgressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Matching is case-sensitive on the spellings .mp3 and .Mp3; a URL that matches
				// none of the branches is loaded in the webview instead.
				if (url.endsWith(".mp3") || url.endsWith(".Mp3")) {
					// The title and file name come from naam, not the page, and no extension is
					// added, so the saved name is exactly naam with slashes replaced.
					String Song_name = naam;
					Uri source = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(source);
					request.setDescription("Your Downloading has been started");
					request.setTitle(Song_name);
					request.setMimeType("audio/mp3");
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// set destination
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));
					DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);

					Toast.makeText(FinalPage.this,
							"Your Song " + naam + " Started Downloading",
							Toast.LENGTH_SHORT).show();
					// Turns the downloads footer icon to its active image as a cue; unlike the
					// download button handler, nothing resets it here.
					lyrics.setImageResource(R.drawable.flyrics_active);

					return true;
				} else if (url.endsWith(".mp4") || url.endsWith(".Mp4")) {
					String Song_name = naam;
					Uri source = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(source);
					request.setDescription("Your Downloading has been started");
					request.setTitle(Song_name);
					request.setMimeType("video/mp4");
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// set destination
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));
					DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);

					Toast.makeText(FinalPage.this,
							"Your Song " + naam + " Started Downloading",
							Toast.LENGTH_SHORT).show();
					lyrics.setImageResource(R.drawable.flyrics_active);

					return true;
				} else if (url.endsWith(".3gp") || url.endsWith(".3Gp")) {
					String Song_name = naam;
					Uri source = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(source);
					request.setDescription("Your Downloading has been started");
					request.setTitle(Song_name);
					request.setMimeType("video/3gp");
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// set destination
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));
					DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);

					Toast.makeText(FinalPage.this,
							"Your Song " + naam + " Started Downloading",
							Toast.LENGTH_SHORT).show();
					lyrics.setImageResource(R.drawable.flyrics_active);

					return true;
				} else if (url.endsWith(".apk")) {
					// APK links use the page title as both download title and base file name, with
					// ".apk" appended before sanitising.
					String Song_name = view.getTitle();
					Uri source = Uri.parse(url);
					DownloadManager.Request request = new DownloadManager.Request(source);
					request.setDescription("Your Downloading has been started");
					request.setTitle(Song_name);
					request.setMimeType("application/vnd.android.package-archive");
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// set destination
					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, downloadFileName(Song_name + ".apk"));
					DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
					manager.enqueue(request);
				} else {
					view.loadUrl(url);
					return true;
				}
				return true;
			}
		});

		titlet.setTypeface(tf);
		playmp2.setTypeface(tf);
		addtolist.setTypeface(tf);
		// The back arrow finishes the screen and counts presses in the shared
		// Albums_Activity.count; the interstitial shows only when the count is a multiple of 8 and
		// an ad is loaded. For example, after a close resets the count to 1, the seventh later
		// press makes it 8 and shows the ad.
		ImageView back1 = (ImageView) findViewById(R.id.backbutton);
		ImageView appicon = (ImageView) findViewById(R.id.moreapps);

		databaseHelper = new DbAdapter(getApplicationContext());
		databaseHelper.open();

		back1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				Albums_Activity.count++;
				if (Albums_Activity.count % 8 == 0) {
					if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
}
				}

			}
		});
		// Opens Appswebview on the address from a string resource, with a fixed page title.
		appicon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(FinalPage.this, Appswebview.class);
				String mytitle = "More Popular Apps";
				String myurl = getString(R.string.title_activity_spladh);
				i.putExtra("stuff", myurl);
				i.putExtra("mytitle", mytitle);
				startActivity(i);
			}
		});

		// The "titlee" extra is dereferenced with trim here and again in onPostExecute, so the
		// launching intent must supply it.
		Intent ii = getIntent();
		url = ii.getStringExtra("url");
		titlet.setText(ii.getStringExtra("titlee"));
		naam = ii.getStringExtra("titlee");
		// The second check lowercases the title, so the row stays visible for any casing of .mp3;
		// for example "Song.MP3 " trims and lowercases to "song.mp3". Other titles hide the player
		// row.
		if(!ii.getStringExtra("titlee").trim().endsWith(".mp3") && !ii.getStringExtra("titlee").trim().toLowerCase().endsWith(".mp3"))
			playerll.setVisibility(View.GONE);
		// When the Desc setting is present and the url does not contain it, the url is treated as
		// relative and prefixed with start and middle; for example start "S", middle "M" and url
		// "a/1" give "SMa/1". With descrr null the url is used as given.
		if (descrr != null && !url.contains(descrr)) {

			url = start + middle + url;
		}

		// The fetch starts only with an active connection; otherwise onResume shows the offline
		// panel and nothing here runs again until the activity is recreated.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
		new Description().execute();

	
		}
	}

	/**
	 * Runs after onCreate and on every return to the screen; when offline it shows the offline
	 * panel, whose retry button recreates the activity only once a connection exists and otherwise
	 * does nothing.
	 */
	@Override
    protected void onResume() {
		 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		 if (activeNetwork == null || !activeNetwork.isConnected()) {
	        LinearLayout l1 = (LinearLayout) findViewById(R.id.internetnahi);
	        l1.setVisibility (View.VISIBLE);
	        TextView textds = (TextView) findViewById(R.id.textds);
	        TextView textdss = (TextView) findViewById(R.id.textdss);
	        TextView buttnssubmit = (TextView) findViewById(R.id.buttnssubmit);
	        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
					"ANTQUABI.TTF");
	        textds.setTypeface(tf);
	        textdss.setTypeface(tf);
	        buttnssubmit.setTypeface(tf);
	        buttnssubmit.setOnClickListener(new OnClickListener() {

	            public void onClick(View view) {
	            	ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	       		 NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	       		 if (activeNetwork != null && activeNetwork.isConnected()) {
	       	      recreate();
	       		 }

	            }
	        });
	    }
	        super.onResume();
    }
	
	/**
	 * Fetches the page at url off the main thread, stores the extracted description and link in
	 * desc and dwn, then on the main thread fills the details text and wires the play, playlist
	 * and download handlers, which rely on dwn being set.
	 */
	private class Description extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in a field because the detail webview client shows and dismisses
			// it on later page loads. The player row and download label stay hidden until the
			// result arrives.
			mProgressDialog = new ProgressDialog(FinalPage.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
			playerll.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request sends a desktop browser user agent and a referrer, waits up to 12000
				// ms and follows redirects.
				Connection.Response res = Jsoup
						.connect(url)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").timeout(12000)
						.followRedirects(true).execute();
				Document doc = res.parse();
				// ref4 selects the details block inside the html element and ref5 selects download
				// links within it.
				Elements html = doc.select("html");
				Elements details = html.select(ref4);
				Elements downloadLinks = details.select(ref5);
				// desc gets the inner HTML of every matched details element; dwn gets the href of
				// the first matched link that has one, or an empty string when none match. If the
				// request or parse throws, desc keeps "" and dwn keeps "1".
				desc = details.html();
				dwn = downloadLinks.attr("href");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			TextView tv1 = (TextView) findViewById(R.id.Details);
			Intent ii = getIntent();
			// A title ending in .mp3, in any case, shows the player row; one ending in .3gp or
			// .mp4 hides it; any other title shows it only when the fetched description mentions
			// .mp3.
			if (ii.getStringExtra("titlee").trim().endsWith(".mp3") || ii.getStringExtra("titlee").trim().toLowerCase().endsWith(".mp3")) {
				playerll.setVisibility(View.VISIBLE);

			}
			else if (ii.getStringExtra("titlee").trim().toLowerCase().endsWith(".mp3") || ii.getStringExtra("titlee").trim().toLowerCase().endsWith(".3gp")
					|| ii.getStringExtra("titlee").trim().toLowerCase().endsWith(".mp4")) {

				playerll.setVisibility(View.GONE);

			}
			else
			{
				if (desc.toLowerCase().contains(".mp3")) {

					playerll.setVisibility(View.VISIBLE);

				}
			}
			// The download label is shown even when the fetch failed, in which case the handlers
			// build their link from the default dwn.
			tv2.setVisibility(View.VISIBLE);
			LinearLayout playll = (LinearLayout) findViewById(R.id.playlayout);
			LinearLayout addplaylist = (LinearLayout) findViewById(R.id.playlistlayout);
			final LinearLayout downloadlayout = (LinearLayout) findViewById(R.id.downloadlayout);
			// The description is cut a fixed distance after a label. If "Year:" starts at index
			// 20, ind is 30 and the label plus five more characters are kept. "Bitrate :" plus 17
			// keeps 8 characters after that 9-character label, and "File Size" plus 22 keeps 13
			// after it. Math.min stops the cut at the end of the string.
			if (desc.contains("Year")) {
				int ind = desc.indexOf("Year:") + 10;
				desc = desc.substring(0, Math.min(ind, desc.length())).trim();
			} else if (desc.contains("Bitrate")) {
				int ind = desc.indexOf("Bitrate :") + 17;
				desc = desc.substring(0, Math.min(ind, desc.length())).trim();
			} else {

				// Without any of the three labels, ind is the full length and the whole
				// description is kept, only trimmed.
				int ind = desc.contains("File Size") ? desc.indexOf("File Size") + 22 : desc.length();
				desc = desc.substring(0, Math.min(ind, desc.length())).trim();
			}

			// The kept text is still HTML, so Html.fromHtml renders its tags instead of showing
			// them.
			tv1.setText(Html.fromHtml(desc));
			Typeface tf = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
			tv1.setTypeface(tf);
			tv2.setTypeface(tf);

			// Adds the song to the playlist database and opens MusicPlayer at its row. The search
			// has no break, so the last row whose song name equals the title ignoring case wins;
			// for example with matches at rows 0 and 2 of 3, POS is "2". With no match, POS equals
			// the row count, one past the last index.
			playll.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Intent ii = getIntent();

					// Only spaces are encoded, so "a b.mp3" becomes "a%20b.mp3"; the link is then
					// prefixed with start and middle like the page url. After a failed fetch this
					// yields start + middle + "1".
					String url = dwn.replace(" ", "%20");

					url = start + middle + url;
					String title = ii.getStringExtra("titlee");
					databaseHelper.AddtoPlaylist("", ii.getStringExtra("titlee"), ii.getStringExtra("titlee"), ii.getStringExtra("titlee"),
							url, "", "", "TAGART");
           			int playpostion;
           			Cursor cursor = databaseHelper.fetchAllSongs();
           			playpostion = cursor.getCount();
           			for (int i = 0; i <=cursor.getCount()- 1; i++) {
           				cursor.moveToPosition(i);
           				String songnames = cursor.getString(cursor
           						.getColumnIndexOrThrow(SONGNAME));
           				if (title.toLowerCase().equals(songnames.toLowerCase())) {
           					playpostion = cursor.getPosition();

           				}
           			}
           			cursor.close();
           			Intent iff = new Intent(FinalPage.this, MusicPlayer.class);
           			iff.putExtra("POS", playpostion + "");
           			startActivity(iff);

           		}
           	});
			



			// Same link building as the play handler, but it only stores the row and shows a
			// confirmation without opening the player.
			addplaylist.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Intent ii = getIntent();
					String url = dwn.replace(" ", "%20");

					url = start + middle + url;
					databaseHelper.AddtoPlaylist("", ii.getStringExtra("titlee"), ii.getStringExtra("titlee"), ii.getStringExtra("titlee"),
							url, "", "", "TAGART");
					Toast.makeText(getApplicationContext(),
									"Song added to playlist", Toast.LENGTH_SHORT)
							.show();

				}
			});
			
			
			

			// Builds the same full link and picks a branch by file ending, checking three
			// spellings each of .mp3, .mp4 and .3gp. Media links are queued with DownloadManager
			// into the public Downloads directory, the footer downloads icon shows as active for
			// 2500 ms, and any failure is caught and shown in a toast.
			downloadlayout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String url = dwn.replace(" ", "%20");

					url = start + middle + url;

					final  File destinationDir = new File(
							Environment.getExternalStorageDirectory(),
							Environment.DIRECTORY_DOWNLOADS);

					// mkdir creates only the last path level, and its result is not checked; the
					// download request names the same public Downloads directory.
					if (!destinationDir.exists()) {
						destinationDir.mkdir();
					}

					
					if (url.endsWith(".mp3") || url.endsWith(".Mp3") || url.endsWith(".MP3")) {
						try {
							Uri source = Uri.parse(url);
							DownloadManager.Request request = new DownloadManager.Request(source);
							request.setDescription("Your Downloading has been started");
							request.setTitle(naam);
							request.setMimeType("audio/mp3");
							// Only the mp3 branch guards the media scanner and notification
							// settings separately, so a failure there is logged and the download
							// is still queued.
							try {
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// set destination
							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));

							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(request);

							Toast.makeText(FinalPage.this,
									"Your Song " + naam + " Started Downloading",
									Toast.LENGTH_SHORT).show();
							lyrics.setImageResource(R.drawable.flyrics_active);
							// The Handler posts to the main thread that runs this click, so the
							// icon reset after 2500 ms touches the view on the UI thread.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							    public void run() {
							        lyrics.setImageResource(R.drawable.flyrics);
							    }
							}, 2500);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FinalPage.this, "Error " + e, 10)
									.show();
						}
					}
					else if (url.endsWith(".mp4") || url.endsWith(".Mp4") || url.endsWith(".MP4")) {
						try {
							
							Uri source = Uri.parse(url);
							DownloadManager.Request request = new DownloadManager.Request(source);
							request.setDescription("Your Downloading has been started");
							request.setTitle(naam);
							request.setMimeType("video/mp4");
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							}
							// set destination
							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));

							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(request);

							Toast.makeText(FinalPage.this,
									"Your Song " + naam + " Started Downloading",
									Toast.LENGTH_SHORT).show();
							lyrics.setImageResource(R.drawable.flyrics_active);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							    public void run() {
							        lyrics.setImageResource(R.drawable.flyrics);
							    }
							}, 2500);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FinalPage.this, "Error " + e, 10)
									.show();
						}
					}
					else if (url.endsWith(".3gp") || url.endsWith(".3Gp") || url.endsWith(".3GP")) {
						try {
							
							Uri source = Uri.parse(url);
							DownloadManager.Request request = new DownloadManager.Request(source);
							request.setDescription("Your Downloading has been started");
							request.setTitle(naam);
							request.setMimeType("video/3gp");
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								request.allowScanningByMediaScanner();
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							}
							// set destination
							request.setDestinationInExternalPublicDir(
									Environment.DIRECTORY_DOWNLOADS, downloadFileName(naam));

							// get download service and enqueue file
							DownloadManager manager = (DownloadManager) FinalPage.this.getSystemService(Context.DOWNLOAD_SERVICE);
							manager.enqueue(request);

							Toast.makeText(FinalPage.this,
									"Your Song " + naam + " Started Downloading",
									Toast.LENGTH_SHORT).show();
							lyrics.setImageResource(R.drawable.flyrics_active);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							    public void run() {
							        lyrics.setImageResource(R.drawable.flyrics);
							    }
							}, 2500);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FinalPage.this, "Error " + e, 10)
									.show();
						}
					}
					else {
						// Links that are not media files open in the detail webview, whose client
						// shows the progress dialog and may route later clicked links to
						// downloads.
						webview.loadUrl(url);

					}
				}
			});

			// The dialog from onPreExecute is dismissed only after the text and all handlers are
			// set up.
			mProgressDialog.dismiss();
		}
	}

	  InterstitialAd mInterstitialAd;
	/**
	 * Static counter shared across instances; drives the ad webview's cache clearing on every
	 * tenth creation.
	 */
	static int cl = 0;
	ProgressDialog mProgressDialog;
	String url;
	TextView tv2;
	/**
	 * Starts as an empty string so the trimming and contains checks in onPostExecute still run
	 * when the fetch fails.
	 */
	String desc = "";
	String ref4;
	String ref5;
	String middle;
	String start;
	String descrr;
	String livechat, groupchat, share;
	static WebView webview;
	/**
	 * Starts as "1", which is what the handlers use when the fetch throws before assigning it.
	 */
	String dwn = "1";

	/**
	 * Turns a title into a single file name under Downloads: both slash types become underscores
	 * and a name of exactly "." or ".." becomes "_" or "__"; null is returned as null. For example
	 * "a/b\c" becomes "a_b_c".
	 */
	private static String downloadFileName(String name) {
		if (name == null) {
			return null;
		}
		String fileName = name.replace('/', '_').replace('\\', '_');
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports the visible span of this screen to Google Analytics; onStop below reports the
	    // matching end.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
}
