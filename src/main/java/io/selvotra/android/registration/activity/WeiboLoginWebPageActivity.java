/*
 * Runs the Weibo OAuth authorization page in a web view and hands the resulting authorization code
 * back to the caller as an activity result. getUrl builds the authorize URL and records the
 * redirect URI. shouldInterceptUrl watches navigation for the redirect host and either finishes at
 * once or, when the activity is not resumed, stores the code for onResume to deliver. Links with
 * the sinaweibo scheme are passed to an external app at most once per resume.
 */
package io.selvotra.android.registration.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.activity.AbstractWebPageActivity;
import io.selvotra.android.business.data.PublicConfig;

import java.util.HashMap;

public class WeiboLoginWebPageActivity extends AbstractWebPageActivity {

    /**
     * Set by getUrl. shouldInterceptUrl compares hosts against it and finishWithCode returns it to
     * the caller, so getUrl must run before either of them.
     */
    private Uri redirectUri;
    /**
     * Code captured while the activity was not resumed; onResume delivers it and finishes.
     */
    private String code;

    /**
     * Keeps the external app from being launched more than once. It is reset on each resume, so
     * coming back from the app allows a new launch.
     */
    private boolean appStarted = false;

    /**
     * Only sets the result; the callers call finish() themselves.
     */
    private void finishWithCode(String code) {
        Intent data = new Intent();
        data.putExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_CODE", code);
        data.putExtra("io.selvotra.android.activity.WeiboLoginWebPageActivity.DATA_REDIRECT_URI", redirectUri.toString());

        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onUserCancelled2() {
        // nop
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag here lets a later sinaweibo link start the app again after the user
        // returns.
        appStarted = false;
        if (!TextUtils.isEmpty(code)) {
            finishWithCode(code);
            finish();
        }
    }

    @Override
    protected Uri getUrl() {
        // Only the host of this URI is matched later, so any page on that host counts as the
        // redirect.
        redirectUri = Uri.parse(PublicConfig.getInstance().getStringConfig("com-url") + "/oauth.html?provider=weibo");

        return Uri
                .parse("https://api.weibo.com/oauth2/authorize")
                .buildUpon()
                .appendQueryParameter("scope", "email")
                .appendQueryParameter("client_id", PublicConfig.getInstance().getStringConfig("weibo-app-id"))
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .build();
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri url) {
        try {
            // Only the host is compared. For example, a redirect to
            // .../oauth.html?provider=weibo&code=abc yields the code "abc".
            if (url.getHost() != null && url.getHost().equals(redirectUri.getHost())) {
                String code = url.getQueryParameter("code");
                log.debug("code received: " + !TextUtils.isEmpty(code));

                // When resumed with no code, the page finishes without setting a result here.
                if (isResumed()) {
                    if (!TextUtils.isEmpty(code)) {
                        finishWithCode(code);
                    }

                    finish();
                    return true;
                } else {
                    // delivered in onResume()
                    this.code = code;
                }
            } else if ("sinaweibo".equals(url.getScheme())) {
                if (!appStarted) {
                    log.debug("starting app");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, url));
                    } catch (ActivityNotFoundException nf) {
                        log.error(nf);
                    }
                }
                // Set even if the launch failed, so the link is still consumed rather than loaded
                // in the web view.
                appStarted = true;
                return true;
            }
        } catch (Exception e) {
            HashMap<String, String> data = new HashMap<>();
            data.put("url", url != null ? url.toString() : "null");
            log.report(e, true, data);
        }

        return false;
    }

}
