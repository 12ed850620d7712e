/*
 * Builds the app's home screen: it loads one stored settings row from the local database into
 * fields, wires the header and footer buttons to other screens and a share chooser, and, when a
 * network is active, counts the launch for the rating prompt and downloads a web page in the
 * background to list its matching links. The settings must be read before the fetch starts,
 * because the background task builds its request and filters from url, ref1 and descrr. One list
 * object is shared by this activity, its adapter and the task, which fills it once loading ends.
 */
package com.syvivio.player;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.syvivio.player.DB.DatabAdapter;
import com.syvivio.player.player.MusicPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Homepage extends Activity 
{
	/**
	 * At 0 the time test in appLaunched passes whenever the clock hasn't moved back since the
	 * first launch was stored, so only the launch count decides when the prompt appears.
	 */
	private static final int DAYS_UNTIL_PROMPT = 0 ;
	/**
	 * With 6 launches stored, the next call to appLaunched counts 7, reaches this value and shows
	 * the dialog.
	 */
	private static final int LAUNCH_UNTIL_PROMPT = 7 ;
	private static final String APP_TITLE = "SyviVio";
	private static final String APP_PACKAGE_NAME = "com.syvivio.player";

	public static int count = 1;
	/**
	 * The adapter reads rows through these two constants, so their values must match the literal
	 * keys the Description task puts into each row map.
	 */
	public static String SONGNAME = "songname";
	public static String URL = "url";
	static String replace,replacewith;
	private ListView mListView;
	ProgressDialog mProgressDialog;
	ArrayList<HashMap<String, String>> arraylist;
	MovSongsAdapter adapter;
	LinearLayout playerl,lyricsl,requestl,homel,searchl,admoblayout;
	TextView playert,lyricst,requestt,searcht,homet,help;
	ImageView player,lyrics,request,home,search;
	private DatabAdapter dbhelper;
	Cursor cursor;
	/**
	 * Copied from the stored row in onCreate: url is the page fetched, ref1 the selector for
	 * links, descrr the text a link's lowercased href must contain, livechat and groupchat the
	 * values passed to Contactus, share the text the share button sends; all stay null if the read
	 * fails.
	 */
	String url,ref1,descrr,livechat,groupchat,share;

	/**
	 * Returns at once after Rate Now has been chosen; otherwise it adds one to the launch count
	 * and, from the threshold on, shows the dialog on every call, since Later saves no flag.
	 * Showing the dialog doesn't wait for the user, so the count is committed here first, and the
	 * same editor commits the Rate Now flag later.
	 */
	public static void appLaunched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"rate_app", 0);
		if (prefs.getBoolean("dontshowagain222", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
		// A stored 0 means no first launch is recorded, so the current time is saved once and then
		// kept on later launches.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_first_launch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCH_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT) {
				showRateDialog(mContext, editor);
			}
		}

		editor.commit();
	}


	/**
	 * The dialog can't be closed by tapping outside it; Rate Now opens the store page for
	 * APP_PACKAGE_NAME and saves the flag that stops appLaunched from prompting again, while Later
	 * only closes it.
	 */
	public static void showRateDialog(final Context mContext,final SharedPreferences.Editor editor) {
		final Dialog dialog;
		dialog = new Dialog(mContext,R.style.cust_dialog);
		dialog.setContentView(R.layout.mydialog);
		dialog.setCanceledOnTouchOutside(false);
		TextView dtitle=(TextView)dialog.findViewById(R.id.dtitle22);
		TextView ddesc=(TextView)dialog.findViewById(R.id.ddesc22);
		TextView dok=(TextView)dialog.findViewById(R.id.yesok);
		TextView dcancel=(TextView)dialog.findViewById(R.id.nocan);
		dtitle.setText("Please Rate us");
		Typeface face22=Typeface.createFromAsset(mContext.getAssets(), "ANTQUABI.TTF");
		dok.setTypeface(face22);	
		dtitle.setTypeface(face22);	
		ddesc.setTypeface(face22);	
		dcancel.setTypeface(face22);
		ddesc.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate the app. Thank you for your support!");
		dok.setText("Rate Now");
		dcancel.setText("Later");

		dok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ APP_PACKAGE_NAME)));
				dialog.dismiss();
				editor.putBoolean("dontshowagain222", true);
				editor.commit();
			}
		});
		dcancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}	

	/**
	 * Sets up ads, settings, header and footer, then starts the list load only when a network is
	 * connected; without one the list isn't set up here, and onResume shows the offline panel
	 * instead.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		admoblayout = (LinearLayout) findViewById(R.id.admoblayout);
		
		//Admob add
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    mAdView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            super.onAdLoaded();
	            // The ad area is made visible only after an ad has loaded, so a failed request
	            // leaves it as the layout declares it.
	            admoblayout.setVisibility(View.VISIBLE);
	        }
	    });
		
		try
		{
			// Every column goes into locals first and is copied to fields only after all reads
			// succeed, so a failure leaves each field null rather than half set.
			dbhelper = new DatabAdapter(this);
			dbhelper.open();
			cursor = dbhelper.fetchAlldata();	
			String uurl,rref,desc,replacee,withreplacee,live,group,share22;

			uurl = cursor.getString(cursor.getColumnIndexOrThrow("start"));
			rref = cursor.getString(cursor.getColumnIndexOrThrow("ref1"));
			desc = cursor.getString(cursor.getColumnIndexOrThrow("Desc"));
			replacee = cursor.getString(cursor.getColumnIndexOrThrow("replace"));
			withreplacee = cursor.getString(cursor.getColumnIndexOrThrow("withreplace"));
			live = cursor.getString(cursor.getColumnIndexOrThrow("livechat"));
			group = cursor.getString(cursor.getColumnIndexOrThrow("groupchat"));
			share22 = cursor.getString(cursor.getColumnIndexOrThrow("share"));
			cursor.close();
			dbhelper.close();

			groupchat=group;
			share=share22;
			ref1 = rref;
			url = uurl;
			descrr = desc;
			replace=replacee;
			replacewith=withreplacee;
			livechat = live;

		}
		catch(Exception e)
		{
			// settings stay unset if the stored row can't be read
		}

		TextView titlet=(TextView)findViewById(R.id.titletext);
		Typeface face22=Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
		titlet.setTypeface(face22);

		ImageView back=(ImageView)findViewById(R.id.backbutton);
		ImageView moreapps=(ImageView)findViewById(R.id.moreapps);
		ImageView logo=(ImageView)findViewById(R.id.logo);
		back.setVisibility(View.GONE);
		logo.setVisibility(View.VISIBLE);
		moreapps.setImageResource(R.drawable.email);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.FILL_PARENT);
		moreapps.setLayoutParams(layoutParams);


		//footer
		homel=(LinearLayout)findViewById(R.id.homel);
		playerl=(LinearLayout)findViewById(R.id.playerl);
		lyricsl=(LinearLayout)findViewById(R.id.lyricsl);
		requestl=(LinearLayout)findViewById(R.id.requestl);
		searchl=(LinearLayout)findViewById(R.id.searchl);

		home=(ImageView)findViewById(R.id.ftrhome);
		player=(ImageView)findViewById(R.id.ftrplayer);
		lyrics=(ImageView)findViewById(R.id.ftrlyrics);
		request=(ImageView)findViewById(R.id.ftrrequest);
		search=(ImageView)findViewById(R.id.ftrsearch);

		homet=(TextView)findViewById(R.id.homeetext);
		playert=(TextView)findViewById(R.id.playertext);
		lyricst=(TextView)findViewById(R.id.lyricstext);
		requestt=(TextView)findViewById(R.id.requesttext);
		searcht=(TextView)findViewById(R.id.searchtext);
		help=(TextView)findViewById(R.id.helptext);
		// The footer's lyrics slot is relabelled and given a search icon, so it works as a web
		// search button.
		lyricst.setText("Search");
		lyrics.setImageResource(R.drawable.footersearchhhhh);

		homet.setTypeface(face22);
		playert.setTypeface(face22);
		lyricst.setTypeface(face22);
		requestt.setTypeface(face22);
		searcht.setTypeface(face22);
		help.setTypeface(face22);
		help.setText("Help/Contact");
		help.setVisibility(View.VISIBLE);

		homet.setTextColor(Color.parseColor("#ed1651"));
		home.setImageResource(R.drawable.fhome_active);

		playerl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i=new Intent(getApplicationContext(),MusicPlayer.class);
				i.putExtra("POS", "player");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

		});

		lyricsl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i=new Intent(Homepage.this,Appswebview.class);
				String mytitle="Search Song";
				// Fixed search page passed to Appswebview under "stuff", with the screen title
				// under "mytitle".
				String myurl="https://www.google.co.in/?gws_rd=ssl#q=site:telugump3downloads.net%2F+";
				i.putExtra("stuff",myurl);
				i.putExtra("mytitle", mytitle);
				startActivity(i);
			}
		});

		requestl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) 
			{
				// share comes from the stored row; if that read failed, the chooser is sent with
				// null text.
				String shareBody = share;
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,APP_TITLE +" -Free Songs Downloader");
				sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
				startActivity(Intent.createChooser(sharingIntent,"Share Via"));			
			}
		});

		searchl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i=new Intent(Homepage.this,Contactus.class);
				// Group chat goes to Contactus under the same "stuff" key that the header icon and
				// Help use for the live chat value.
				String myurl=groupchat;
				i.putExtra("stuff",myurl);
				startActivity(i);
			}
		});

		moreapps.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(Homepage.this,Contactus.class);
				String myurl=livechat;
				i.putExtra("stuff",myurl);
				startActivity(i);
			}
		});		

		help.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(Homepage.this,Contactus.class);
				String myurl=livechat;
				i.putExtra("stuff",myurl);
				startActivity(i);
			}
		});

		titlet.setText("");
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
		{
			// The rating counter advances only on launches that find a connected network, since
			// appLaunched is called only here.
			appLaunched(this);
			// The adapter shares this list with the task. onPostExecute adds the fetched rows to it
			// and calls notifyDataSetChanged.
			arraylist = new ArrayList<HashMap<String, String>>();		
			mListView = (ListView) findViewById(R.id.mListView);
			// execute runs onPreExecute at once but posts onPostExecute to this main thread, which
			// can't run it until onCreate returns, so adapter is assigned before onPostExecute
			// uses it.
			new Description().execute();		
			adapter = new MovSongsAdapter(Homepage.this, arraylist);
			mListView.setAdapter(adapter);		
		}


	}

	/**
	 * Each resume without a connection shows the offline panel; its button calls recreate only
	 * once a network is up, rerunning onCreate so the list loads, and otherwise does nothing.
	 */
	@Override
	protected void onResume() 
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) 
		{
			LinearLayout buttnssubmit=(LinearLayout)findViewById(R.id.internetnahi);
			buttnssubmit.setVisibility(View.VISIBLE);
			TextView textds=(TextView)findViewById(R.id.textds);
			TextView textdss=(TextView)findViewById(R.id.textdss);
			TextView buttnssubmitbtn=(TextView)findViewById(R.id.buttnssubmit);
			Typeface face22=Typeface.createFromAsset(getApplicationContext().getAssets(), "ANTQUABI.TTF");
			textds.setTypeface(face22);                                                       	
			textdss.setTypeface(face22);                                                     	
			buttnssubmitbtn.setTypeface(face22);                                


			buttnssubmitbtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
					if (activeNetwork != null && activeNetwork.isConnected()) 
					{
						recreate();
					}
				}
			});
		}
		super.onResume();
	}

	/**
	 * Paired with onStop so analytics gets a start and a stop report for each time this screen is
	 * visible.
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


	//using jsoup
	private class Description extends AsyncTask<Void, Void, Void> 
	{	
		String desc="1";
		// Rows are gathered off the UI thread and handed to the list's adapter in onPostExecute.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		/**
		 * The dialog stored in mProgressDialog is dismissed by onPostExecute, which runs whether
		 * the fetch succeeded or not.
		 */
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Homepage.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Fetches url with a browser user agent, a referrer, a 12-second timeout and
				// redirects followed; timeouts and error status codes throw into the catch below.
				Document doc = Jsoup.connect(url)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.timeout(12000) 
						.followRedirects(true)
						.execute()
						.parse();

				Elements html = doc.select("html");
				// ref1 is a jsoup CSS selector read from the stored row and applied inside the
				// html element.
				Elements links=html.select(ref1);
				for (Element link : links)
				{
					desc=desc+"\n"+link.text();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("songname", link.text());
					map.put("url", link.attr("href"));
					// Keeps a link only if its text is longer than three characters and its
					// lowercased href contains descrr: text "Song" with such an href is kept,
					// "Hit" is dropped. Only the href is lowercased, so a descrr with capitals
					// never matches.
					if(link.text().length()>3)
					{
						if(link.attr("href").toLowerCase().contains(descrr))
						{
							rows.add(map);
						}					
					}				
				}			
			}
			catch (Exception e)
			{
				// On a network error, or with no stored settings to fetch by, the list keeps
				// whatever was added, and onPostExecute still closes the dialog.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the main thread, so the adapter's list changes and the ListView is notified
			// on the thread that draws it.
			arraylist.addAll(rows);
			adapter.notifyDataSetChanged();
			mProgressDialog.dismiss();
		}
	}
}
