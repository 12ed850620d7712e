/*
 * Decides at launch where the app goes next, using settings fetched over the network. onCreate
 * acts only when a connection is active: it reads the device id, registers for push messages when
 * no id is stored yet, posts that id to a server, then starts GetSettings. Its doInBackground
 * parses the fetched rows into the shared adsList and the local database. Its onPostExecute reads
 * the stored row back and routes to an error page, to Splash_2 or to an update path. onResume
 * shows a dialog while offline and recreates the activity once a connection appears, so the fetch
 * still runs.
 */
package com.syvivio.player;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvivio.player.DB.DatabAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * Public and static so other screens can read the rows from the last fetch; GetSettings clears
     * it before each refill.
     */
    public static ArrayList<HashMap<String, String>> adsList = new ArrayList<HashMap<String, String>>();
    /**
     * JSON field names read from each element of the contents array; the same strings label the
     * values stored in each adsList row.
     */
    static final String TAG_link = "link";

    static final String TAG_pak="pak";

    static final String TAG_share="share";

    static final String TAG_middle="middle";
    static final String TAG_start="start";

    static final String TAG_livechat="livechat";
    static final String TAG_groupchat="groupchat";
    static final String TAG_APPURL = "appurl";
    private static final String TAG_CAT = "category";
    private static final String TAG_CONTENTS = "contents";
    private ProgressDialog pd;
    private Thread mSplashThread;
    Context applicationContext;
    Cursor cursor;
    /**
     * Stays null when onCreate ran without a connection; onResume relies on that to know it must
     * recreate the activity.
     */
    private DatabAdapter dbHelper;
    JSONArray settings = null;

    static final String TAG_error="error";
    static final String TAG_replace="replace";
    static final String TAG_withreplace="withreplace";
    static final String TAG_ver="ver";
    static final String TAG_title="title";
    static final String TAG_Desc="Desc";

    static final String TAG_textlink="textlink";
    static final String TAG_unique="uniquea";
    static final String TAG_ref1="ref1";
    static final String TAG_ref2="ref2";
    static final String TAG_ref3="ref3";
    static final String TAG_ref4="ref4";
    static final String TAG_ref5="ref5";
    /**
     * Preference key in the UserDetails file under which the push registration id is kept; an
     * empty value there triggers registration.
     */
    public static final String REG_ID = "regId";

    /**
     * Version string from the stored settings row, compared in onPostExecute with the installed
     * versionName.
     */
    String ver;
    RequestParams params = new RequestParams();
    /**
     * Request code passed along with the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static: set by the background registration and read by storeRegIdinServer when it builds the
     * post.
     */
    static String regId;
    GoogleCloudMessaging gcmObj;
    /**
     * Left as it was when getDeviceId throws, for example when the phone-state permission is not
     * granted.
     */
    static String imei;
    PackageInfo pInfo;

    String category;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        applicationContext = getApplicationContext();
        // Everything in onCreate, including the settings fetch, runs only with a connected
        // network; otherwise dbHelper stays null and onResume handles the offline case.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            dbHelper = new DatabAdapter(this);
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences prefs = getSharedPreferences("UserDetails",
                        Context.MODE_PRIVATE);
                String registrationId = prefs.getString(REG_ID, "");
                // Registration runs only when no id was saved before, so after one successful save
                // later launches skip it.
                if (TextUtils.isEmpty(registrationId)) {
                    // Check device for Play Services APK; register only if it is available
                    if (checkPlayServices())
                        registerInBackground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started whatever the outcome of registration; the two background tasks run
            // independently of each other.
            new GetSettings(this).execute();
        }
    }
    /**
     * Runs the blocking register call off the main thread. onPostExecute, back on the main thread,
     * saves and uploads the id only when regId is non-empty, so an IOException, which leaves regId
     * as it was, ends the flow without a message.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
                    }
                    regId = gcmObj.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(regId)) {
                    storeRegIdinSharedPref(applicationContext, regId);
                }
            }
        }.execute(null, null, null);

    }

    /**
     * Writes the id with commit before posting it, so the next launch finds it stored and skips
     * registration even when the post fails.
     */
    private void storeRegIdinSharedPref(Context context, String regId) {
        SharedPreferences prefs = getSharedPreferences("UserDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID, regId);
        editor.commit();
        storeRegIdinServer();
    }

    /**
     * Sends regId and imei as form parameters. The success handler does nothing, and failures show
     * a toast only for 404 or 500; other status codes pass without notice.
     */
    private void storeRegIdinServer() {
        params.put("regId", regId);
        params.put("imei", imei);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(
                "https://player-backend.example/gcm/register.php",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                    }

                    // When the response returned by REST has Http response
                    // code
                    // other than '200' such as '404', '500' or '403' etc
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        // When Http response code is '404'
                        if (statusCode == 404) {
                            Toast.makeText(applicationContext,
                                    "Requested resource not found",
                                    Toast.LENGTH_LONG).show();
                        }
                        // When Http response code is '500'
                        else if (statusCode == 500) {
                            Toast.makeText(applicationContext,
                                    "Something went wrong at server end",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Returns true only when Play services report SUCCESS. A fixable problem shows the system
     * error dialog; an unfixable one shows a toast and finishes the activity. Both failures return
     * false, so no registration is attempted.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(
                        applicationContext,
                        "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Checked on every resume, including the first one after onCreate, so a launch without a
        // connection shows this dialog straight away.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            final Dialog dialog = new Dialog(this, R.style.cust_dialog);
            dialog.setContentView(R.layout.mydialog);
            // Touches outside do not dismiss it, and the Close label is hidden, so Settings is the
            // only button shown.
            dialog.setCanceledOnTouchOutside(false);
            TextView dtitle = (TextView) dialog.findViewById(R.id.dtitle22);
            TextView ddesc = (TextView) dialog.findViewById(R.id.ddesc22);
            TextView dok = (TextView) dialog.findViewById(R.id.yesok);
            TextView dcancel = (TextView) dialog.findViewById(R.id.nocan);

            dtitle.setText("Unable to connect");

            Typeface face22 = Typeface.createFromAsset(getAssets(), "ANTQUABI.TTF");
            dok.setTypeface(face22);
            dtitle.setTypeface(face22);
            ddesc.setTypeface(face22);
            dcancel.setTypeface(face22);

            ddesc.setText("You need a network connection to use this application. Please turn on mobile network or Wi-Fi in Settings.");
            dok.setText("Settings");
            dcancel.setText("Close");
            dcancel.setVisibility(View.GONE);
            // Opens the system settings screen. On return onResume runs again and either shows the
            // dialog anew or, now online, recreates the activity.
            dok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(i);
                    dialog.dismiss();


                }
            });

            dialog.show();
        } else if (dbHelper == null) {
            // Started offline and now online: rebuild the screen so onCreate runs the fetch.
            recreate();
        }
        super.onResume();
    }

    /**
     * Reports whether a package with this name is installed, using the NameNotFoundException that
     * getPackageInfo throws for unknown packages.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Fetches the settings JSON off the main thread and stores each row, then routes the user from
     * onPostExecute on the main thread.
     */
    private class GetSettings extends AsyncTask<Void, Void, Void> {

        Activity con;

        public GetSettings(Activity con)
        {
            this.con = con;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The endpoint comes from a string resource with every occurrence of "ads" replaced by
            // "home"; a resource ending in ads.php is requested as home.php.
            String siteurl = getString(R.string.title_activity_spladh);
            String url =siteurl.replace("ads","home");
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, 1);

            Log.d("Response: ", "> " + jsonStr);

            // A null response skips parsing entirely; onPostExecute then works from whatever the
            // database already holds.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node

                    category = jsonObj.get(TAG_CAT).toString();
                    settings = jsonObj.getJSONArray(TAG_CONTENTS);
                    // Cleared only after both top-level keys parsed, so a response lacking them
                    // keeps the previous list.
                    adsList.clear();

                    // looping through all settings rows
                    for (int i = 0; i < settings.length(); i++) {
                        // Each field is read with getString, so every element must carry all
                        // twenty keys; a missing one throws and ends the loop.
                        JSONObject c = settings.getJSONObject(i);
                        String start = c.getString(TAG_start);
                        String middle = c.getString(TAG_middle);
                        String replace = c.getString(TAG_replace);
                        String replacewith = c.getString(TAG_withreplace);
                        String ver = c
                                .getString(TAG_ver);
                        String title = c.getString(TAG_title);
                        String desc = c.getString(TAG_Desc);
                        String link = c.getString(TAG_link);
                        String textlink = c.getString(TAG_textlink);
                        String pak =  c.getString(TAG_pak);
                        String unique = c.getString(TAG_unique);
                        String share = c.getString(TAG_share);
                        String livechat= c.getString(TAG_livechat);
                        String groupchat= c.getString(TAG_groupchat);
                        String error= c.getString(TAG_error);
                        String ref1 = c
                                .getString(TAG_ref1);
                        String ref2 = c.getString(TAG_ref2);
                        String ref3 = c.getString(TAG_ref3);
                        String ref4 = c
                                .getString(TAG_ref4);
                        String ref5 =  c.getString(TAG_ref5);

                        // uniquea must be a decimal integer string; "12" gives id 12 for the
                        // database calls below.
                        int uniqueid = Integer.parseInt(unique);

                        // tmp hashmap for a single row
                        HashMap<String, String> row = new HashMap<String, String>();

                        // adding each child node to HashMap, value => key
                        row.put(start, "start");
                        // Because the field value is the key, two fields with the same value share
                        // one entry and the later tag wins: with start and middle both "0", the
                        // row holds only "0" mapped to "middle".
                        row.put(middle, "middle");
                        row.put(replace, "replace");
                        row.put(replacewith, "withreplace");
                        row.put(ver, "ver");
                        row.put(title, "title");
                        row.put(desc, "Desc");
                        row.put(link, "link");
                        row.put(textlink, "textlink");
                        row.put(pak, "pak");
                        row.put(unique, "uniquea");
                        row.put(share, "share");
                        row.put(livechat, "livechat");
                        row.put(groupchat, "groupchat");
                        row.put(error, "error");
                        row.put(ref1, "ref1");
                        row.put(ref2, "ref2");
                        row.put(ref3, "ref3");
                        row.put(ref4, "ref4");
                        row.put(ref5, "ref5");

                        // adding the row to adsList
                        adsList.add(row);

                        // The database is opened and closed for each row. A failure in the two
                        // deletes is logged and the insert still runs; a failure in open or in the
                        // insert goes to the outer catch, which closes the helper and moves on to
                        // the next row.
                        try
                        {
                            dbHelper.open();
                            try {
                                dbHelper.deleteUnique(uniqueid);
                                dbHelper.delete(unique);

                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            dbHelper.Addtodatabase(title, start, middle,replace,replacewith,ver,desc,link,textlink,pak,share,livechat,groupchat,error,ref1,ref2,ref3,ref4,ref5,uniqueid);
                            dbHelper.close();
                        }
                        catch(Exception e)
                        {
                            dbHelper.close();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // versionName of this installed app is what the stored ver must equal for the
                // normal path.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String version = pInfo.versionName;
            String error = null;
            try
            {
                // Reads ver and error from the cursor that fetchAlldata returns.
                dbHelper.open();
                cursor=dbHelper.fetchAlldata();
                ver = cursor.getString(cursor.getColumnIndexOrThrow("ver"));
                 error = cursor.getString(cursor.getColumnIndexOrThrow("error"));
                cursor.close();
                dbHelper.close();
            }
            catch(Exception e)
            {
                // No settings row could be stored or read: stay here rather than route on nothing.
                Toast.makeText(getApplicationContext(), "error1 ", Toast.LENGTH_LONG).show();
                return;
            }
            // Routing order: a stored error value containing "error" comes first and is opened as
            // a page in Appswebview with the title Error. Otherwise a matching version goes to
            // Splash_2, and anything else is treated as an outdated install.
            if(error.contains("error"))
            {
                Splash.this.finish();
                Intent i = new Intent(Splash.this, Appswebview.class);
                String mytitle="Error";
                String myurl=error;
                i.putExtra("stuff", myurl);
                i.putExtra("mytitle", mytitle);
                startActivity(i);
                // Show error page

            }
           else if (version.equals(ver))
            {
                  finish();
                Intent ui = new Intent(Splash.this,Splash_2.class);
                startActivity(ui);
            }
            else
            {
                String link = null;
                String pak = null;
                try
                {
                    dbHelper.open();
                    cursor=dbHelper.fetchAlldata();
                    link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                    pak = cursor.getString(cursor.getColumnIndexOrThrow("pak"));
                    cursor.close();
                    dbHelper.close();
                }
                catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(), "error1 ", Toast.LENGTH_LONG).show();
                }
                // Launches the app named by pak when it is installed. Otherwise a link containing
                // "?id=com." is opened with ACTION_VIEW, and any other link leads to XYZ; only
                // that last case finishes this activity.
                if(appInstalledOrNot(pak)) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pak);
                    startActivity(intent);
                }
                else
                {
                   if(link.contains("?id=com.") )
                   {
                       Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW);
                       marketIntent.setData(Uri.parse(link));
                       startActivity(marketIntent);
                   }
                    else {
                       Splash.this.finish();
                       Intent ui = new Intent(Splash.this, XYZ.class);
                       startActivity(ui);
                   }

                }
                // Shown after whichever of the three update routes ran.
                Toast.makeText(getApplicationContext(), "Please Update", Toast.LENGTH_LONG).show();
            }
        }
    }
}
