/*
 * Shows a web page in an in-app WebView under a header with the page title, its domain and a thin
 * progress bar. The URL, title and an "ACTIVITY" mode come from Intent extras. The mode decides
 * whether the back button returns to the caller or opens DashboardActivity. The WebChromeClient
 * feeds progress values to the bar, while the WebViewClient shows and hides it as loads start,
 * finish or fail.
 */
package com.brinonia.edsrbije.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.DateTime;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.net.MalformedURLException;
import java.util.Objects;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ImageButton back;
    TextView nazivStranice, urlStranice;
    LinearProgressIndicator progressIndicator;
    SharedPreferences loginScreen;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);

        webView = findViewById(R.id.web);
        back = findViewById(R.id.back);
        nazivStranice = findViewById(R.id.nazivStranice);
        urlStranice = findViewById(R.id.urlStranice);
        progressIndicator = findViewById(R.id.progressIndicator);

        String url = getIntent().getStringExtra("URL");
        String activity = getIntent().getStringExtra("ACTIVITY");
        // TITLE is required: equals is called on it directly, so a missing extra throws
        // NullPointerException.
        String naziv = getIntent().getStringExtra("TITLE");

        nazivStranice.setText(naziv);

        // One fixed title gets a constant domain line. Any other title shows the domain parsed
        // from the URL, and a malformed URL aborts onCreate with a RuntimeException.
        if (!naziv.equals("Услови коришћења")) {
            try {
                urlStranice.setText(new DateTime().getDomainName(url));
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        } else {
            urlStranice.setText("https://elektrodistribucija.rs");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "inapp" returns to the calling screen. Any other value, including null, starts
                // DashboardActivity before closing.
                if (Objects.equals(activity, "inapp")) {
                    // Goes through the back dispatcher so registered callbacks run, then finish
                    // ensures the screen closes.
                    getOnBackPressedDispatcher().onBackPressed();
                    finish();
                } else {
                    startActivity(new Intent(WebViewActivity.this, DashboardActivity.class));
                    finish();
                }
            }
        });

        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        // Safe Browsing checks navigations against the platform's list. JavaScript and DOM storage
        // let page scripts run and keep local storage.
        webSettings.setSafeBrowsingEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // Values below 100 update the bar. At 100 the last value stays, and hiding is left
                // to onPageFinished.
                if (progress < 100) {
                    progressIndicator.setProgress(progress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown when a navigation starts. It is hidden on finish or on any received error,
                // and on newer platforms that includes sub-resource failures.
                setProgressBarVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressBarVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                setProgressBarVisibility(View.GONE);
            }
        });
    }


    private int color(int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * Null-safe, so a layout without the indicator id does not crash the client callbacks.
     */
    private void setProgressBarVisibility(int visibility) {
        if (progressIndicator != null) {
            progressIndicator.setVisibility(visibility);
        }
    }
}
