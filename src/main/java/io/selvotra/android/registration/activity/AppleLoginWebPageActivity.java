/*
 * Runs Sign in with Apple inside a web view and hands the outcome back to the calling activity.
 * getUrl builds the authorization URL and records the redirect URI. shouldInterceptUrl then
 * watches navigation for that redirect host, pulls out the authorization code and an optional user
 * name, and finishes with RESULT_OK carrying those values as extras. A back press, or reaching the
 * redirect host without a code, ends without an OK result.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.activity.AbstractWebPageActivity;
import io.selvotra.android.business.data.PublicConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginWebPageActivity extends AbstractWebPageActivity {

    /**
     * Set by getUrl; shouldInterceptUrl relies on getUrl having run first, since it compares hosts
     * against this value.
     */
    private Uri redirectUri;

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller sees a cancelled result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected Uri getUrl() {
        // Built from the configured "com-url" base; its host is the only one this activity
        // intercepts.
        redirectUri = Uri.parse(PublicConfig.getInstance().getStringConfig("com-url") + "/oauth?provider=apple");

        String clientId = PublicConfig.getInstance().getStringConfig("apple-app-id");

        return Uri.parse("https://appleid.apple.com/auth/authorize")
                .buildUpon()
                .appendQueryParameter("scope", "email name")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("response_mode", "form_post")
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

            // Only the host is compared, so any URL on the redirect host ends the activity, with
            // or without a code.
            if (url.getHost() != null && url.getHost().equals(redirectUri.getHost())) {
                String code = url.getQueryParameter("code");
                // The user parameter is expected to hold JSON with a nested "name" object.
                String name = url.getQueryParameter("user");

                log.debug("code received: " + !TextUtils.isEmpty(code) + ", user: " + name);

                // Without a code no result is set here, so the caller receives the default
                // RESULT_CANCELED.
                if (!TextUtils.isEmpty(code)) {
                    Intent i = new Intent();
                    i.putExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_CODE", code);
                    i.putExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_REDIRECT_URI", redirectUri.toString());

                    if (!TextUtils.isEmpty(name)) {
                        try {
                            // Joins the present name parts with single spaces, e.g.
                            // {"name":{"firstName":"Ann","lastName":"Lee"}} gives "Ann Lee".
                            // optString yields "" for a missing key, so absent parts are skipped.
                            JSONObject j = new JSONObject(name);
                            j = j.getJSONObject("name");

                            StringBuilder n = new StringBuilder();

                            String firstName = j.optString("firstName");
                            if (!TextUtils.isEmpty(firstName)) {
                                n.append(firstName);
                            }

                            String middleName = j.optString("middleName");
                            if (!TextUtils.isEmpty(middleName)) {
                                n.append(" ");
                                n.append(middleName);
                            }

                            String lastName = j.optString("lastName");
                            if (!TextUtils.isEmpty(lastName)) {
                                n.append(" ");
                                n.append(lastName);
                            }

                            i.putExtra("io.selvotra.android.activity.AppleLoginWebPageActivity.DATA_NAME", n.toString());
                        } catch (JSONException e) {
                            // Malformed user JSON drops only the name extra; the code and redirect
                            // URI are still returned.
                            log.error(e);
                        }
                    }

                    setResult(RESULT_OK, i);
                }

                finish();

                // True tells the caller that this URL was handled here.
                return true;
            }
        } catch (Exception ex) {
            // Any exception, such as a missing host or an unset redirectUri, is reported together
            // with the URL, and false is returned.
            HashMap<String, String> extra = new HashMap<>();
            extra.put("url", url != null ? url.toString() : "null");
            log.report(ex, true, extra);
        }

        return false;
    }

}
