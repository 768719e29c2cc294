/*
 * Opens the web page whose address arrives as a string extra, reusing AbstractWebPageActivity with
 * every boolean hook overridden here returning false and a cancel hook that only logs.
 */
package io.selvotra.android.activity;

import android.net.Uri;
import android.webkit.WebView;

public class UrlWebpageActivity extends AbstractWebPageActivity {
    @Override
    protected Uri getUrl() {
        // Precondition: the caller must supply the URL extra, because its value is parsed without
        // a null check.
        return Uri.parse(getIntent().getStringExtra("io.selvotra.android.activity.UrlWebpageActivity.EXTRA_URL"));
    }

    @Override
    protected boolean shouldLoadUri(Uri uri) {
        return false;
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, Uri uri) {
        return false;
    }

    @Override
    protected void onUserCancelled() {
        logger.debug("onUserCancelled()");
    }

    @Override
    protected boolean isLoginFlow() {
        return false;
    }

    @Override
    protected boolean shouldShowProgress() {
        return false;
    }

    @Override
    protected boolean isLegacyWebView() {
        return false;
    }
}
