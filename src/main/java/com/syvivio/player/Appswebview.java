/*
 * Shows a web page in a WebView, taking the address from the launching Intent's "stuff" extra,
 * with a footer of five tappable sections, banner and interstitial ads and pull-to-refresh.
 * onCreate first reads groupchat, share, start and middle from the first database row. The footer
 * buttons use groupchat and share. The WebViewClient uses start and middle to catch links to one
 * site and open them in native screens (Albums_Activity, FinalPage, Homepage). It sends .apk links
 * to DownloadManager and store links to an external viewer. A "Search Song" title adds a search
 * box that appends the encoded query to url. onResume shows a no-connection panel whose button
 * recreates the activity.
 */
package com.syvivio.player;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.syvivio.player.DB.DatabAdapter;
import com.syvivio.player.player.MusicPlayer;

import java.io.File;

@SuppressWarnings("deprecation")
public class Appswebview extends Activity {
	private WebView appsweb; 
 	private SwipeRefreshLayout swipeLayout;
 	MovSongsAdapter adapter;
 	Cursor cursor;
  	private DatabAdapter dbhelper;
 	LinearLayout admoblayout;
 	InterstitialAd mInterstitialAd; 
 	/**
 	 * url holds the "stuff" extra: it is reloaded on pull-to-refresh and is the prefix that search
 	 * queries are appended to. start and middle come from the database and are matched against
 	 * every link the page opens.
 	 */
 	String url, livechat, groupchat, share, start, middle;
  	/**
  	 * Stays null unless the title is "Search Song"; shouldOverrideUrlLoading checks for null
  	 * before reading its text.
  	 */
  	AutoCompleteTextView textv;
  	LinearLayout homel, playerl, lyricsl, requestl, searchl;
	TextView homet, playert, lyricst, requestt, searcht;
	ImageView home,player, lyrics, request, search;
	
	@SuppressLint("NewApi")
	@Override
protected void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 setContentView(R.layout.activity_appswebview);
 // If the database read throws, start stays null, which disables both site-matching branches of
 // the link handler instead of crashing it.
 try {
 dbhelper = new DatabAdapter(this);
 dbhelper.open();
 cursor = dbhelper.fetchAlldata();
 String Groupchat = cursor.getString(cursor.getColumnIndexOrThrow("groupchat"));
 String Share = cursor.getString(cursor.getColumnIndexOrThrow("share"));
 start=cursor.getString(cursor.getColumnIndexOrThrow("start"));
 middle=cursor.getString(cursor.getColumnIndexOrThrow("middle"));
 cursor.close();
 dbhelper.close();
 groupchat=Groupchat;
 share=Share;
 }catch (Exception e) {}

 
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
	Typeface font = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
	homet.setTypeface(font);
	playert.setTypeface(font);
	lyricst.setTypeface(font);
	requestt.setTypeface(font);
	searcht.setTypeface(font);
	playerl.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(getApplicationContext(), MusicPlayer.class);
			i.putExtra("POS", "player");
			// CLEAR_TOP makes an existing MusicPlayer in the task come forward with the activities
			// above it removed, so repeated taps do not stack more players.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
		public void onClick(View arg0) {
			
			// Opens the system list of downloads, where the .apk files queued by the link handler
			// appear.
			Intent i = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
			startActivity(i);
			
			}
		});
	requestl.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String shareBody = share;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SyviVio -Free Songs Downloader");
			// The shared text is the share value read from the database; it is null if that read
			// failed.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share Via"));
			}
		});
	searchl.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Appswebview.this, Contactus.class);
			String myurl = groupchat;
			 // Contactus receives the database groupchat value under the same "stuff" key this
			 // activity reads its own address from.
			 i.putExtra("stuff", myurl);
				startActivity(i);
			}
		});

 admoblayout=(LinearLayout)findViewById(R.id.admoblayout);
 AdView mAdView = (AdView) findViewById(R.id.adView);
 AdRequest adRequest = new AdRequest.Builder().build();
 mAdView.loadAd(adRequest);
 mAdView.setAdListener(new AdListener() {
     public void onAdLoaded() {
         super.onAdLoaded();
         // The banner container becomes visible only after an ad has actually loaded.
         admoblayout.setVisibility(View.VISIBLE);
     }
 });
 
 mInterstitialAd = new InterstitialAd(this);
 mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscreenad));
 final AdRequest retryAdRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
 mInterstitialAd.loadAd(retryAdRequest);
mInterstitialAd.setAdListener(new AdListener()
 {                  
      public void onAdClosed( ) {
      // load the next ad as soon as one ad got closed
      mInterstitialAd.loadAd( retryAdRequest );
      }   
 });
 android.app.ActionBar actionBar = getActionBar();
 // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the activity.
 actionBar.setDisplayHomeAsUpEnabled(true);
 actionBar.setHomeButtonEnabled(true);
 actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
  actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle));
 swipeLayout = (SwipeRefreshLayout)   findViewById(R.id.swipe_container);
 swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
 @Override
 public void onRefresh() {
 	swipeLayout.setRefreshing(false);
	 // appsweb is assigned below, before any refresh gesture can fire; url is the original
	 // address, not the page currently shown.
	 appsweb.loadUrl(url);
 }
 
 });

 appsweb = (WebView)findViewById(R.id.appswebview);

Intent in=getIntent();
String stuff= in.getStringExtra("stuff");
String mytitle= in.getStringExtra("mytitle");
setTitle(mytitle);
try{
Intent ii=getIntent();
// A missing "full" extra makes equals throw, which the catch absorbs, so no timed interstitial is
// scheduled.
if(ii.getStringExtra("full").equals("yes")){
    Handler handler = new Handler(); 
    Runnable runnable = new Runnable() {
        public void run() {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    // Two separate checks at 10 s and 200 s; each shows the interstitial only if one has finished
    // loading by then.
    handler.postDelayed(runnable, 10000); 
    
    
    Handler handlers = new Handler(); 
    Runnable runnables = new Runnable() {
        public void run() {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    handlers.postDelayed(runnables, 200000);  
}

}catch(Exception e){
e.printStackTrace();
}

  url=stuff;
  
 appsweb.getSettings().setJavaScriptEnabled(true);
 appsweb.clearCache(true);
 appsweb.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
appsweb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   
appsweb.getSettings().setRenderPriority(RenderPriority.HIGH);
appsweb.setBackgroundColor(Color.TRANSPARENT);
appsweb.getSettings().setBuiltInZoomControls(false);
getSystemService(Context.DOWNLOAD_SERVICE);
// mkdir creates only the last directory level, so this relies on the external storage root
// existing.
final File destinationDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
if (!destinationDir.exists()) {
    destinationDir.mkdir();
}

appsweb.setWebViewClient(new WebViewClient(){
   public void onProgressChanged(WebView view, int progress) {
   setProgress(progress * 1000);
   }
   
   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	   // Replaces the failed page with the bundled error page and shows the WebView's error
	   // description in a toast.
	   appsweb.loadUrl("file:///android_asset/error.html");
	   Toast.makeText(Appswebview.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
	   }
   @Override
   public void onPageFinished(WebView view, String url) {
      swipeLayout.setRefreshing(false);
      }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
 super.onPageStarted(view, url, favicon);
   // The refresh spinner tracks page loading: on at start and off in onPageFinished.
   swipeLayout.setRefreshing(true);
   }
   
   @SuppressLint("NewApi")
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url)
{
	  // Every branch below returns true, so the WebView never navigates on its own; ordinary links
	  // are loaded explicitly in the last branch.
	  if(url.endsWith(".apk")){
		    
		    String Song_name;
		    try {
		         Song_name = view.getTitle();
		         if (Song_name == null)
	                Song_name = "App Download";
		         // Slashes become underscores so the page title works as a single file name, e.g.
		         // "Tool/Pro" is saved as "Tool_Pro.apk" in Downloads.
		         Song_name = Song_name.replace('/', '_').replace('\\', '_');
		         
		            Uri source = Uri.parse(url);
		            DownloadManager.Request request = new DownloadManager.Request(source);
		            request.setDescription("Your Downloading has been started");
		            request.setTitle(Song_name);
		            request.setMimeType("application/vnd.android.package-archive");

		          
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {              
		                request.allowScanningByMediaScanner();
		                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		            }
		            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Song_name+".apk");
		            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		          
		            manager.enqueue(request);
		            Toast.makeText(getApplicationContext(), "Download Started", Toast.LENGTH_LONG).show();   
		              // The activity closes right after queuing, and the download continues under
		              // DownloadManager.
		              Appswebview.this.finish();
		    } catch (Exception e) {
		    	
		   e.printStackTrace();
		   }
		  
		    return true;
		
	} 
   else if(start != null && (url.toLowerCase().contains(start.toLowerCase()+middle.toLowerCase()) || url.toLowerCase().replace("www.", "").contains(start.toLowerCase()+middle.toLowerCase()))){
	try{ 
	   // The match above is case-insensitive, but these replace calls are case-sensitive, so start
	   // and middle are stripped only where the case matches. What remains, such as
	   // "index.php?id=5", picks the native screen below.
	   String path =url.replace("www.", "").replace(start, "").replace(middle, "");

       // Get the text from the search box, if this page has one
       String query = "";
       if (textv != null) {
       Editable youredittext = textv.getText();
     
        // The query passed on as "titlee" is empty unless the search box exists and has text.
        query = youredittext.toString().trim();
       }
        
       if(path.startsWith("index.php")){
	   Intent intent = new Intent(Appswebview.this, Albums_Activity.class);
    	// For paths mentioning 2015 or 2016 the sort parameter is switched, so
    	// "index.php?y=2016&sort=0" is passed as "index.php?y=2016&sort=1".
    	if(path.contains("2016") || path.contains("2015")){
    		intent.putExtra("url", path.replace("sort=0", "sort=1"));	
    	}else{
    		intent.putExtra("url", path);
    	}
      intent.putExtra("titlee", query);
      startActivity(intent);
       }else if(path.startsWith("file.php")){
    	   Intent intent = new Intent(Appswebview.this, FinalPage.class);
    	   intent.putExtra("url", path);
            intent.putExtra("titlee", query);
            startActivity(intent);
            
       }else 
		if(path.equals("")){
    		   Intent intent = new Intent(Appswebview.this, Albums_Activity.class);
    		   intent.putExtra("url", "?id=0");
    		      intent.putExtra("titlee", query);
    		      startActivity(intent);
    	}
       
	}catch(Exception e){
	e.printStackTrace();
	}
   }
   else if(start != null && (url.contains(start.replace(".net/", ".net")) || url.contains(start))){
	   	Intent i = new Intent(Appswebview.this, Homepage.class);
		   String myurl = "";
		   i.putExtra("somestuff", myurl);
	    	startActivity(i);
   }else 
       if(url.contains("?id=com.") || url.contains("market://")){
	       Intent intent = new Intent(Intent.ACTION_VIEW);
	       intent.setData(Uri.parse(url));
	       startActivity(intent);

       }else{
   view.loadUrl(url);   
 }
  return true;
}
 
   
 });
ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
 boolean isConnected = activeNetwork != null
                       && activeNetwork.isConnected();
	
 // When offline, the bundled error page is loaded instead and the search box is never set up.
 if(isConnected)
 {

if(mytitle.equals("Search Song")){
	LinearLayout searchll = (LinearLayout) findViewById(R.id.searchlayout);
	textv = (AutoCompleteTextView) findViewById(R.id.editText1);
	ImageView image=(ImageView)findViewById(R.id.searchsong);
	searchll.setVisibility(View.VISIBLE);
    image.setOnClickListener(new OnClickListener() 
    {
     @Override
     public void onClick(View arg0)
     {
     // Get the text from the views
     Editable youredittext = textv.getText();
    
     String query = youredittext.toString().trim();

    if( query.length() == 0){
    Toast.makeText(Appswebview.this, "Nothing to Search", Toast.LENGTH_SHORT).show();
    }
     else
     {
       // Spaces are kept out of the encoding and then turned into "+", so "love me & you" becomes
       // "love+me+%26+you" before being appended to url.
       query=Uri.encode(query, " ").replace(" ", "+");
   appsweb.loadUrl(url+query);
   try{
   InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	// getCurrentFocus can be null, which throws here; the empty catch just leaves the keyboard
	// showing.
	imm.hideSoftInputFromWindow(Appswebview.this.getCurrentFocus().getWindowToken(), 0);
   }catch(Exception e){
	}
       }
    }

     });
    
    // Enter in the box runs the same search as the image button.
    textv.setOnKeyListener(new OnKeyListener()
    {

     @Override
     public boolean onKey(View v, int keyCode, KeyEvent event)
     {
     // Handle if its the enter key
     if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
     {
     // Get the text from the views
     Editable youredittext = textv.getText();
    
     String query = youredittext.toString().trim();
 
    if( query.length() == 0)
     {
    Toast.makeText(Appswebview.this, "Nothing to Search", Toast.LENGTH_SHORT).show();
     }
     else
     {
       query=Uri.encode(query, " ").replace(" ", "+");
   appsweb.loadUrl(url+query);
   try{
   InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(Appswebview.this.getCurrentFocus().getWindowToken(), 0);
   }catch(Exception e){
	}
       }
     
     // Returns true only for an Enter key-down, consuming it; other keys return false and still
     // reach the text field.
     return true;
     }
     return false;
     }
    });
	}else{ appsweb.loadUrl(url); }
 }
 else
{
 appsweb.loadUrl("file:///android_asset/error.html");
	  
}

 }
 
 @Override
 public void onBackPressed() {
 // The spinner is stopped, default back handling finishes the activity, and then the interstitial
 // is shown if one is loaded.
 swipeLayout.setRefreshing(false);
 super.onBackPressed();
 if (mInterstitialAd.isLoaded()) {
 mInterstitialAd.show();

 }
 }
 @Override
 protected void onResume() {
 
 
 ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
 boolean isConnected = activeNetwork != null
                       && activeNetwork.isConnected();
 // The panel is only made visible here, never hidden; after a successful retry, recreate rebuilds
 // the activity and this check runs again.
 if(!isConnected)
 {
	 LinearLayout internet = (LinearLayout)findViewById(R.id.internetnahi); 
	  internet.setVisibility(View.VISIBLE);
	  TextView textds=(TextView)findViewById(R.id.textds);
	  TextView textdss=(TextView)findViewById(R.id.textdss);
	  TextView buttnssubmit=(TextView)findViewById(R.id.buttnssubmit);
	  Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "ANTQUABI.TTF");
		textds.setTypeface(font);
		textdss.setTypeface(font);
		buttnssubmit.setTypeface(font);
		buttnssubmit.setOnClickListener(new OnClickListener() {
	 		@Override
	 		public void onClick(View arg0) {
	 			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	 		 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	 		 boolean isConnected = activeNetwork != null
	 		                       && activeNetwork.isConnected();
	 		 // Tapping while still offline does nothing, so the panel stays until connectivity
	 		 // returns.
	 		 if(isConnected){
	 			recreate();
	 		 }
	 		}
	 		});
	 
   
 }   

  super.onResume();
 }
 
 @Override
 protected void onStart() {
 super.onStart();
 // Reports this activity's start and stop to Google Analytics so it is counted as a screen
 // session.
 GoogleAnalytics.getInstance(this).reportActivityStart(this);
 }
 @Override
 protected void onStop() {
 super.onStop();
 GoogleAnalytics.getInstance(this).reportActivityStop(this);
 }
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
 
 switch (item.getItemId()) {
 // The action bar home button closes this screen; the call then still falls through to the default
 // handling.
 case android.R.id.home:
 finish();
 
 break;
 
 }
 return super.onOptionsItemSelected(item);
 }

}
