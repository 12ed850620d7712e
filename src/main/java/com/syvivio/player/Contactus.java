package com.syvivio.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the live-chat or group-chat page handed over as "stuff".
 */
public class Contactus extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        // Links on the chat page open in place.
        webview.setWebViewClient(new WebViewClient());
        setContentView(webview);
        webview.loadUrl(getIntent().getStringExtra("stuff"));
    }
}
