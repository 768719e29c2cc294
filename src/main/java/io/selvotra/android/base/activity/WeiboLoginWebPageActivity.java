/*
 * Runs a Weibo authorization-code login in a web view. buildLoginUrl builds the authorize address
 * with the app id from configuration and stores the redirect address it sends. shouldOverrideUrl
 * ends the flow when the web view reaches that redirect's host. Any code found there is returned
 * as RESULT_OK together with the exact redirect URI, so the caller holds both values used in the
 * request.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.AppConfig;
import io.selvotra.android.base.utils.EventTracker;

/**
 * Web Page Activity for handling Weibo login.
 */

public class WeiboLoginWebPageActivity extends WebPageActivity {
    private static final String EXTRA_DATA_CODE = "io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_CODE";
    private static final String EXTRA_DATA_REDIRECT_URI = "io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_REDIRECT_URI";

    /**
     * Set in buildLoginUrl and read in shouldOverrideUrl, which therefore depends on buildLoginUrl
     * having run first.
     */
    private Uri redirectUri;

    @Override
    protected boolean isLoginEnabled() {
        return true;
    }

    @Override
    protected void clearSession() {
        return;
    }

    @Override
    protected void onScreenOpened() {
        super.onScreenOpened();

        AnalyticsTracker.getInstance().trackScreen("rakuten-registration");

        EventTracker.getInstance().logEvent("open", "rakuten-registration", null);
    }

    @Override
    protected Uri buildLoginUrl() {
        this.redirectUri = Uri.parse(
                AppConfig.getInstance().getValue("com-url")
                        + "/oauth.html?provider=weibo");

        return Uri.parse("https://api.weibo.com/oauth2/authorize")
                .buildUpon()
                .appendQueryParameter("scope", "email")
                .appendQueryParameter("client_id", AppConfig.getInstance().getValue("weibo-app-id"))
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, Uri uri) {
        boolean ret = false;

        // Only the host is compared; a missing or empty code still finishes, but without setting a
        // result.
        if (uri.getHost() != null && uri.getHost().equals(this.redirectUri.getHost())) {
            String code = uri.getQueryParameter("code");
            log.debug("code received: " + !TextUtils.isEmpty(code));
            if (!TextUtils.isEmpty(code)) {
                Intent i = new Intent();
                i.putExtra(EXTRA_DATA_CODE, code);
                // This is the same string placed in the request's redirect_uri parameter, returned
                // unchanged.
                i.putExtra(EXTRA_DATA_REDIRECT_URI, this.redirectUri.toString());
                setResult(RESULT_OK, i);
            }
            finish();
            ret = true;
        }

        return ret;
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }


}
