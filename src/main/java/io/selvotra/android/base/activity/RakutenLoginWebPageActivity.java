/*
 * Runs an authorization-code login in a web view. getUrl reads two config values to build the
 * login address and stores the redirect address it sends as redirect_uri. shouldInterceptUrl then
 * checks each URI against that redirect's host. On a match, any non-empty code goes back to the
 * caller under EXTRA_DATA_CODE with RESULT_OK, and the activity finishes whether or not a code
 * came.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import app.analytics2.Analytics;
import io.selvotra.android.business.data.PublicConfig;
import app.analytics2.MixpanelAnalytics;

/**
 * Web Page Activity for handling Rakuten login.
 */

public class RakutenLoginWebPageActivity extends AbstractWebPageActivity {
    private static final String EXTRA_DATA_CODE = "io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE";

    /**
     * Set by getUrl and read by shouldInterceptUrl for its host, so getUrl must have run before
     * any URI is checked.
     */
    private Uri redirectUri;

    protected boolean isLoginEnabled() {
        return true;
    }

    protected void clearSession() {
        return;
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        MixpanelAnalytics.trackScreen("App Screen Loaded", "rakuten-registration", null);

        Analytics.logEvent("rakuten-registration", "open", null);
    }

    @Override
    protected Uri getUrl() {
        // Rebuilt on each call, so the stored redirect matches the redirect_uri of the latest
        // request.
        this.redirectUri = Uri.parse(
                PublicConfig.getInstance().getStringConfig("com-url")
                        + "/oauth.html?provider=rakuten");

        return Uri.parse(PublicConfig.getInstance().getStringConfig("rakuten-login-url"))
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("service_id", "YOUR_SERVICE_ID")
                .appendQueryParameter("scope", "memberinfo_read_name,memberinfo_read_mail,idinfo_read_openid")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        boolean ret = false;

        // Only the host is compared, so any path or query on that host ends the flow; a missing or
        // empty code finishes without setting a result.
        if (uri.getHost() != null && uri.getHost().equals(this.redirectUri.getHost())) {
            String code = uri.getQueryParameter("code");
            log.debug("code received: " + !TextUtils.isEmpty(code));
            if (!TextUtils.isEmpty(code)) {
                Intent i = new Intent();
                i.putExtra(EXTRA_DATA_CODE, code);
                setResult(RESULT_OK, i);
            }
            finish();
            ret = true;
        }

        return ret;
    }

    protected boolean shouldShowHeader() {
        return false;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected void onUserCancelled2() {
        // no-op: leaving gives the caller the default cancelled result.
    }


}
