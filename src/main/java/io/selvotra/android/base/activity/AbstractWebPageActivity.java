/*
 * Hosts a single web page in a WebView for subclasses, which supply the start URL, the JavaScript
 * switch, a cancel hook and link interception. onCreate sets up the layout, a WebViewClient that
 * shows and hides a loading view around each page load, and the view settings. It then either
 * restores saved WebView state or loads the URL. A tapped link goes first to handleExternalUri,
 * then to shouldInterceptUrl, and the WebView loads it only if both decline. Back presses step
 * through page history while that is allowed; otherwise they call onUserCancelled2 before leaving.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import core.Layouts;
import core.Ids;

import app.guessinput.MarkupParser;

import app.util.UiUtils;

import java.util.List;

public abstract class AbstractWebPageActivity extends BaseActivity {
    /**
     * Set once in onCreate from getUrl. It is left null only when the activity finishes straight
     * away.
     */
    protected Uri url;

    private WebView webView;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    protected abstract Uri getUrl();
    protected abstract boolean isJavaScriptEnabled();

    @Override
    public void onBackPressed() {
        // The activity is left only when history is disabled or there is nothing to go back to.
        // onUserCancelled2 runs on that leaving path and never on in-page back steps.
        if (isWebHistoryEnabled() && webView != null && webView.canGoBack()) {
            // go back inside the webpage history
            webView.goBack();
        } else {
            onUserCancelled2();
            super.onBackPressed();
        }
    }

    protected abstract void onUserCancelled2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_webpage);

        webView = UiUtils.findActivityView(this, Ids.webpage_content);
        View progressView = UiUtils.findActivityView(this, Ids.webpage_loading);

        url = getUrl();

        // A subclass returning null ends the activity before any client, settings or loading are
        // set up.
        if (url == null) {
            finish();
            return;
        }

        log.debug("url: " + url.toString());

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // the load is never allowed to proceed on SSL errors
                handler.cancel();
                // The loading view is hidden here because the load stops at this point.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String u) {
                Uri uri = Uri.parse(u);
                if (handleExternalUri(uri)) {
                    log.debug("open url external: " + u);
                    return true;
                }
                if (shouldInterceptUrl(view, uri)) {
                    log.debug("url intercepted: " + u);
                    return true;
                } else {
                    // Falls back to the default WebViewClient decision, which lets the WebView
                    // load the link itself.
                    return super.shouldOverrideUrlLoading(view, u);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                log.debug("onPageStarted(): " + url);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log.debug("onPageFinished(): " + url);
                progressView.setVisibility(View.GONE);
            }
        });

        // Wide viewport plus overview mode fit the page to the screen width on load. Zoom works by
        // pinch only, since the on-screen controls are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setDomStorageEnabled(true);

        // check if we are stored in the savedInstanceState
        if (savedInstanceState != null) {
            // On recreation, the saved back/forward state is restored instead of reloading url.
            // The loading view is not shown up front on this path.
            webView.restoreState(savedInstanceState);
        } else {
            // load the url
            progressView.setVisibility(View.VISIBLE);
            webView.loadUrl(url.toString());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has set the content view. The optional title extra is passed through
        // MarkupParser before it is shown.
        if (getIntent().hasExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE")) {
            MarkupParser markupParser = new MarkupParser(this);
            toolbar.setTitle(markupParser.parse(getIntent().getStringExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE")));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's history into the same bundle that onCreate later hands to
        // restoreState.
        webView.saveState(outState);
    }

    protected abstract boolean shouldInterceptUrl(WebView view, Uri uri);

    /**
     * Subclasses return false to make back always leave the activity.
     */
    protected boolean isWebHistoryEnabled() {
        return true;
    }

    protected boolean handleExternalUri(Uri uri) {
        // Opens a link in an external app only when its host contains the fixed domain fragment
        // and some path segment equals "tos-text". For example, /help/tos-text on that host starts
        // ACTION_VIEW and returns true. Any other link returns false and stays with the WebView.
        if (uri.getHost() != null && uri.getHost().contains("courseapp.example")) {
            // open TOS page with external browser
            List<String> path = uri.getPathSegments();
            if (path != null) {
                for (String s : path) {
                    if ("tos-text".equals(s)) {
                        Intent openintent = new Intent(Intent.ACTION_VIEW);
                        openintent.setData(uri);
                        startActivity(openintent);
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
