/*
 * launch stores the URL in the intent under EXTRA_URL, and onCreate reads it back under the same
 * key and loads it in a WebView.
 */
package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnolix.manscamera.R;

/**
 * Shows a web page, such as the privacy policy or the user agreement.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void launch(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps links opening inside this WebView instead of passing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
