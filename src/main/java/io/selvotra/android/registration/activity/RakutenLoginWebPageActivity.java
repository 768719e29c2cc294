/*
 * Builds the Rakuten OAuth authorization URL shown in the base web view and watches the pages it
 * navigates to. When a URL on the configured redirect host appears, it takes the authorization
 * code from the query, returns it with the redirect URI as the activity result and closes.
 * buildAuthorizationUri has to run first, because it sets redirectUri, which the redirect check
 * reads.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import h8.ConfigManager;
import io.selvotra.android.base.activity.BaseWebActivity;

import java.util.HashMap;

public class RakutenLoginWebPageActivity extends BaseWebActivity {

    private Uri redirectUri;

    @Override
    protected Uri buildAuthorizationUri() {
        // The redirect URI is kept in a field so the later host check and the returned result use
        // exactly the string sent as redirect_uri.
        this.redirectUri = Uri.parse(ConfigManager.getInstance().getString("com-url") + "/oauth.html?provider=rakuten");
        return Uri.parse(ConfigManager.getInstance().getString("rakuten-login-url"))
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_RAKUTEN_CLIENT_ID")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("service_id", "YOUR_RAKUTEN_SERVICE_ID")
                .appendQueryParameter("scope", "memberinfo_read_name,memberinfo_read_mail,idinfo_read_openid")
                .appendQueryParameter("redirect_uri", this.redirectUri.toString())
                .build();
    }

    @Override
    protected boolean handleLoginRedirect(WebView webView, Uri uri) {
        try {
            // Only the host is compared, not the path or query, so any page on that host ends the
            // flow. A null host, or a redirectUri not yet set, throws here; the catch reports it
            // and the method returns false.
            if (uri.getHost().equals(this.redirectUri.getHost())) {
                String code = uri.getQueryParameter("code");
                // the authorization code itself is a secret and is not logged
                log.debug("code received: " + !TextUtils.isEmpty(code));
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent();
                    intent.putExtra("io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_CODE", code);
                    intent.putExtra("io.selvotra.android.activity.RakutenLoginWebPageActivity.DATA_REDIRECT_URI",
                            this.redirectUri.toString());

                    setResult(RESULT_OK, intent);
                }

                // This also runs when no code arrived, for example on a denied login. No result is
                // set then, so the caller gets the default RESULT_CANCELED.
                finish();

                return true;
            }
        } catch (Exception ex) {
            // The failing URL is attached to the report; afterwards control falls through to
            // return false.
            HashMap<String, String> debugInfo = new HashMap<>();
            debugInfo.put("url", uri != null ? uri.toString() : "null");
            log.reportException(ex, true, debugInfo);
        }

        return false;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean isPageLoadingEnabled() {
        return true;
    }

    @Override
    protected void onPageReady() {
    }
}
