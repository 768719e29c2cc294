/*
 * Runs the Feide OAuth sign-in in a web view and returns the result to the caller. getUrl builds
 * the authorization request with an "openid" scope and stores the redirect URI. shouldInterceptUrl
 * waits for a navigation to that redirect host; if the navigation carries a code, the activity
 * finishes with RESULT_OK plus the code and redirect URI as extras.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.activity.AbstractWebPageActivity;
import io.selvotra.android.business.data.PublicConfig;

import java.util.HashMap;

public class FeideLoginWebPageActivity extends AbstractWebPageActivity {

    /**
     * Written by getUrl and read by shouldInterceptUrl, so getUrl must run before any
     * interception.
     */
    private Uri redirectUri;

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Set before super so leaving via back is reported as cancelled.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected Uri getUrl() {
        redirectUri = Uri.parse(PublicConfig.getInstance().getStringConfig("com-url") + "/oauth.html?provider=feide");

        String clientId = PublicConfig.getInstance().getStringConfig("feide-app-id");

        return Uri.parse("https://auth.dataporten.no/oauth/authorization")
                .buildUpon()
                .appendQueryParameter("scope", "openid")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .build();
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected void onUserCancelled2() {
        // no-op.
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri url) {
        try {

            // Any URL on the redirect host ends the activity; only the host is matched, not the
            // path.
            if (url.getHost() != null && url.getHost().equals(redirectUri.getHost())) {
                String code = url.getQueryParameter("code");

                log.debug("code received: " + !TextUtils.isEmpty(code));

                // With no code the activity still finishes, leaving the default RESULT_CANCELED.
                if (!TextUtils.isEmpty(code)) {
                    Intent i = new Intent();
                    i.putExtra("io.selvotra.android.activity.FeideLoginWebPageActivity.DATA_CODE", code);
                    i.putExtra("io.selvotra.android.activity.FeideLoginWebPageActivity.DATA_REDIRECT_URI", redirectUri.toString());

                    setResult(RESULT_OK, i);
                }

                finish();

                return true;
            }
        } catch (Exception ex) {
            // Failures, e.g. a null URL or redirectUri, are reported together with the URL, and
            // false is returned.
            HashMap<String, String> extra = new HashMap<>();
            extra.put("url", url != null ? url.toString() : "null");
            log.report(ex, true, extra);
        }

        return false;
    }

}
