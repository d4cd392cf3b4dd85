/*
 * Opens a page that titles itself from one intent extra and loads another in a WebView with
 * JavaScript enabled. A loader covers the page from creation until the WebViewClient reports
 * either a finished page or an error; an error also shows a toast. The back row in the header runs
 * the normal back behaviour.
 */
package com.renvanex.kaarwa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a service link (DSI / PSF feedback, probing sheet): the "name" extra is the title and the
 * "url" extra is loaded in the WebView.
 */
public class ServiceWebPage extends AppCompatActivity {

    private static final String TAG = "ServiceWebPage";
    RelativeLayout rlLoaderServicePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_service_page);

        rlLoaderServicePage = (RelativeLayout) findViewById(R.id.rlLoaderServicePage);
        // Shown before loading starts; both client callbacks hide it, so it clears whether the
        // load succeeds or fails.
        rlLoaderServicePage.setVisibility(View.VISIBLE);

        String name = getIntent().getStringExtra("name");
        String url = getIntent().getStringExtra("url");

        ((TextView) findViewById(R.id.service_page_title)).setText(name);
        ((LinearLayout) findViewById(R.id.service_page_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView_service_page);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Setting a client also keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                rlLoaderServicePage.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                rlLoaderServicePage.setVisibility(View.GONE);
                Toast.makeText(ServiceWebPage.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });
        // Loading starts only after the client is set, so the first page's finish and error events
        // reach it.
        webView.loadUrl(url);
    }
}
