/*
 * Terms of service screen: sets up the action bar with an up button, loads the API host's /terms
 * page into the layout's WebView, and sends a screen view to the app tracker.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;
import com.pellalor.android.core.util.PellalorModule;

/**
 * Shows the terms of service page of the API host.
 */
public class WebTermsOfServiceActivity extends BootstrapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_terms_of_service);

        WebView webView = (WebView) findViewById(R.id.wv_web);
        // Links open inside this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(PellalorModule.getApiHost() + "/terms");

        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        // Named "Terms of Service" in analytics, apart from the translated title.
        t.setScreenName("Terms of Service");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        // Every other menu item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
