/*
 * Shows one web page in a WebView, configured by intent extras: "title" sets the toolbar text,
 * "url_name" is the page loaded, "toolbar_color_name" is an optional color resource, and
 * "javascript_name" is an optional script. A loading overlay is shown until the page finishes.
 * Whether a script is given chooses which of two WebView clients is installed. The WebView is torn
 * down in onDestroy, and both the close button and Back end the activity.
 */
package com.cyrazo.licensedmp3downloader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyrazo.licensedmp3downloader.R;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    private View loadingView;


    /**
     * Clears history and cache, loads a blank page to stop the current content, then destroys the
     * view. The field is nulled so that nothing can touch the destroyed view.
     */
    private void releaseWebView() {
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        webView = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
        String urlName = getIntent().getStringExtra("url_name");
        int toolbarColorName = getIntent().getIntExtra("toolbar_color_name", 0);
        // The default of 0 means no color resource was passed, so the toolbar keeps its layout
        // color.
        if (toolbarColorName > 0) {
            findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, toolbarColorName));
        }
        String javascriptName = getIntent().getStringExtra("javascript_name");
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Serves cached copies whenever they exist, even stale ones, and only goes to the network
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With no script, this client loads every link into this same WebView itself and returns
        // true to mark the navigation as handled.
        if (TextUtils.isEmpty(javascriptName)) {
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingView.setVisibility(View.GONE);
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } else {
            // With a script, this client lets the WebView handle navigation itself (it returns
            // false) and discards each script result.
            webView.setWebViewClient(new WebViewClient() {

                private static void onJavascriptResult(String value) {
                }

                public void onLoadResource(WebView view, String url) {
                    // Runs on every resource the page loads, not once per page, so the script may
                    // run many times while a single page loads.
                    view.evaluateJavascript(javascriptName, value -> onJavascriptResult(value));
                    super.onLoadResource(view, url);
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingView.setVisibility(View.GONE);
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        }
        // With no URL nothing loads, onPageFinished never fires, and the loading overlay stays
        // visible.
        if (!TextUtils.isEmpty(urlName)) {
            webView.loadUrl(urlName);
        }
    }

    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Closes the activity instead of going back through the WebView's history.
     */
    public void onBackPressed() {
        finish();
    }
}
