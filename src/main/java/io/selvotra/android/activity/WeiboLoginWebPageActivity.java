/*
 * Shows the Weibo OAuth authorization page in a web view. When that page redirects to the host of
 * the configured oauth.html address, the screen returns the authorization code and the redirect
 * URI as its result. getUrl must run before shouldOverrideUrlLoading, because it sets redirectUri,
 * whose host the latter compares against.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.EventTracker;

public class WeiboLoginWebPageActivity extends AbstractWebPageActivity {

    private Uri redirectUri;

    @Override
    protected Uri getUrl() {
        // Built from the "com-url" config value plus a fixed path and provider query. The same
        // string is sent as redirect_uri and later returned to the caller.
        redirectUri = Uri.parse(ConfigManager.getInstance().getValue("com-url") + "/oauth.html?provider=weibo");

        return Uri.parse("https://api.weibo.com/oauth2/authorize")
                .buildUpon()
                .appendQueryParameter("scope", "email")
                .appendQueryParameter("client_id", ConfigManager.getInstance().getValue("weibo-app-id"))
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .build();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, Uri url) {
        // Only the host is compared, so any URL on that host ends the flow. Without a code in its
        // query the screen finishes with no result set, which a caller sees as cancelled.
        if (url.getHost() != null && url.getHost().equals(redirectUri.getHost())) {
            String code = url.getQueryParameter("code");
            logger.debug("code received: " + !TextUtils.isEmpty(code));

            if (!TextUtils.isEmpty(code)) {
                Intent result = new Intent();
                result.putExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_CODE", code);
                result.putExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_REDIRECT_URI",
                        redirectUri.toString());
                setResult(RESULT_OK, result);
            }

            finish();
            // True tells the base class this URL was handled here; other hosts return false below.
            return true;
        }
        return false;
    }

    @Override
    protected boolean isLoginFlow() {
        return true;
    }

    @Override
    protected void onUserCancelled() {}

    @Override
    protected boolean isLegacyWebView() {
        return false;
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        Analytics.logScreen("rakuten-registration");
        EventTracker.getInstance().track("open", "rakuten-registration", null);
    }
}
