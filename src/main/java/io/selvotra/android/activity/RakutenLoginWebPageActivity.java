package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import io.selvotra.android.base.activity.AbstractWebPageActivity;

import io.selvotra.android.business.data.PublicConfig;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;

/**
 * Web login that returns the authorization code to the caller as a result extra.
 */
public class RakutenLoginWebPageActivity extends AbstractWebPageActivity {
    private Uri redirectUri;

    @Override
    protected Uri getUrl() {
        // redirectUri is set here and read in shouldOverrideUrlLoading, so this method must run
        // before any URL is intercepted.
        this.redirectUri = Uri.parse(PublicConfig.getInstance().getStringConfig("com-url") + "/oauth.html?provider=rakuten");
        Uri loginUri = Uri.parse(PublicConfig.getInstance().getStringConfig("rakuten-login-url"));

        return loginUri.buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("service_id", "YOUR_SERVICE_ID")
                .appendQueryParameter("scope", "memberinfo_read_name,memberinfo_read_mail,idinfo_read_openid")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        // Only the host is compared, so any URL on the redirect host ends the flow.
        if (uri.getHost().equals(this.redirectUri.getHost())) {
            String code = uri.getQueryParameter("code");
            this.log.debug("code received: " + !TextUtils.isEmpty(code));

            // Without a code no result is set, and the caller never sees RESULT_OK.
            if (!TextUtils.isEmpty(code)) {
                Intent i = new Intent();
                i.putExtra("io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE", code);
                this.setResult(RESULT_OK, i);
            }

            this.finish();
            return true;
        }

        return false;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected void onUserCancelled2() {
    }

    @Override
    public boolean requiresSignIn() {
        return true;
    }

    protected void onLoginFinished() {
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        MixpanelAnalytics.trackScreen("App Screen Loaded", "rakuten-registration", null);
        Analytics.track("open", "rakuten-registration", null);
    }

    protected boolean isProgressVisible() {
        return false;
    }
}
