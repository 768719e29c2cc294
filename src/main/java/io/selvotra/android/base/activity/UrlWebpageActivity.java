/*
 * Shows the page whose URL string arrives in an intent extra, with JavaScript, page history,
 * external-link handling and link interception all switched off. Every link therefore loads inside
 * the WebView. Back always leaves the screen and calls onUserCancelled2, which only logs.
 */
package io.selvotra.android.base.activity;

import android.net.Uri;
import android.webkit.WebView;

public class UrlWebpageActivity extends AbstractWebPageActivity {

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    protected Uri getUrl() {
        return Uri.parse(getIntent().getStringExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL"));
    }

    @Override
    protected boolean isWebHistoryEnabled() {
        return false;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return false;
    }

    @Override
    protected boolean handleExternalUri(Uri uri) {
        return false;
    }

    @Override
    protected void onUserCancelled2() {
        log.debug("onUserCancelled()");
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        return false;
    }
}
