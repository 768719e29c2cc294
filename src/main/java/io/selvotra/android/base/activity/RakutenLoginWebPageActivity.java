package io.selvotra.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.AppConfig;
import io.selvotra.android.base.utils.EventTracker;

/**
 * Web Page Activity for handling Rakuten login.
 */

public class RakutenLoginWebPageActivity extends WebPageActivity {
    /**
     * Key under which the authorization code is returned to the caller in the result intent.
     */
    private static final String EXTRA_DATA_CODE = "io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE";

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

    /**
     * Also stores redirectUri, which shouldOverrideUrl compares against, so this must run before
     * any page navigation is checked.
     */
    @Override
    protected Uri buildLoginUrl() {
        this.redirectUri = Uri.parse(
                AppConfig.getInstance().getValue("com-url")
                        + "/oauth.html?provider=rakuten");

        return Uri.parse(AppConfig.getInstance().getValue("rakuten-login-url"))
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("service_id", "YOUR_SERVICE_ID")
                .appendQueryParameter("scope", "memberinfo_read_name,memberinfo_read_mail,idinfo_read_openid")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, Uri uri) {
        boolean ret = false;

        // Matches on host only, so any URL on the redirect host ends this screen, whatever its
        // path. Without a non-empty "code" no result is set, and the caller gets the default
        // cancelled result.
        if (uri.getHost().equals(this.redirectUri.getHost())) {
            String code = uri.getQueryParameter("code");
            log.debug("code received: " + !TextUtils.isEmpty(code));
            if (!TextUtils.isEmpty(code)) {
                Intent i = new Intent();
                i.putExtra(EXTRA_DATA_CODE, code);
                setResult(RESULT_OK, i);
            }
            finish();
            // Returning true reports the redirect URL as handled here.
            ret = true;
        }

        return ret;
    }

    @Override
    protected boolean shouldShowHeader() {
        return false;
    }


}
