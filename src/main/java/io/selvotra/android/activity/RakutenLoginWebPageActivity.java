/*
 * Runs an OAuth authorization-code login in a web page and returns the code to the caller.
 * getLoginUrl builds the authorize URL and also stores the redirect URI, which
 * shouldOverrideUrlLoading later compares by host, so getLoginUrl must run before any URL is
 * checked. A load on the redirect host ends the activity, with RESULT_OK and the code extra only
 * if a code came back.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.EventTracker2;

public class RakutenLoginWebPageActivity extends AbstractWebPageActivity {
    private Uri redirectUri;

    @Override
    protected Uri getLoginUrl() {
        // The redirect targets oauth.html under the configured com-url; only its host is compared
        // later.
        this.redirectUri = Uri.parse(ConfigManager.getInstance().getString("com-url") + "/oauth.html?provider=rakuten");
        Uri loginUri = Uri.parse(ConfigManager.getInstance().getString("rakuten-login-url"));

        return loginUri.buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("service_id", "YOUR_SERVICE_ID")
                .appendQueryParameter("scope", "memberinfo_read_name,memberinfo_read_mail,idinfo_read_openid")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, Uri uri) {
        // Host-only match: any path or query on that host, for example a redirect carrying no
        // code, ends the flow.
        if (this.redirectUri.getHost().equals(uri.getHost())) {
            String code = uri.getQueryParameter("code");
            this.logger.debug("code received: " + !TextUtils.isEmpty(code));

            // Without a code no result is set, so the caller receives the default RESULT_CANCELED.
            if (!TextUtils.isEmpty(code)) {
                Intent i = new Intent();
                i.putExtra("io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE", code);
                this.setResult(RESULT_OK, i);
            }

            this.finish();
            // Returning true tells the base class the URL was handled here.
            return true;
        }

        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onLoginFinished() {
    }

    @Override
    protected void trackScreenView() {
        super.trackScreenView();

        Analytics.trackScreen("rakuten-registration");
        EventTracker2.getInstance().track("open", "rakuten-registration", null);
    }

    @Override
    protected boolean isProgressVisible() {
        return false;
    }
}
