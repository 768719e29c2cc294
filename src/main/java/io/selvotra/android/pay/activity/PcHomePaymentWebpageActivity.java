/*
 * A web page screen with a toolbar and JavaScript that loads the configured purchase URL with the
 * payment code and a fixed locale. It turns the page's final redirect into an activity result. A
 * load of a host contained in the configured com-url ends the screen with RESULT_OK, carrying the
 * course uuid when the action is activate-course. A user cancel sets RESULT_CANCELED.
 */
package io.selvotra.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.activity.AbstractWebPageActivity;
import io.selvotra.android.business.data.PublicConfig;

import java.util.HashMap;
import java.util.Map;

public class PcHomePaymentWebpageActivity extends AbstractWebPageActivity {
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    protected boolean overridesUrlLoading() {
        return true;
    }

    @Override
    protected Uri getUrl() {
        String url = PublicConfig.getInstance().getStringConfig("pchome-purchase-url");
        // With no configured URL, this returns null instead of building one.
        if (url == null) {
            return null;
        }

        return Uri.parse(url).buildUpon().appendQueryParameter("code", this.getIntent().getStringExtra("io.selvotra.android.activity.PcHomePaymentWebpageActivity.EXTRA_CODE")).appendQueryParameter("locale", "zh-Hant").build();
    }

    @Override
    protected void onUserCancelled2() {
        log.log("onUserCancelled()");
        this.setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        log.log("shouldOverrideUrlLoading(): " + uri);
        try {
            String host = uri.getHost();

            // An error parameter is reported, but the URL is still checked below.
            String error = uri.getQueryParameter("error");
            if (error != null) {
                Map<String, String> dd = new HashMap<>();
                dd.put("url", uri.toString());
                log.report(new IllegalStateException("PcHome payment error: " + error), true, dd);
            }

            String urlCom = PublicConfig.getInstance().getStringConfig("com-url");
            // The host test is a substring check against the configured string. A null host throws
            // inside contains and ends in the catch, so the URL is not intercepted.
            if (!TextUtils.isEmpty(urlCom) && urlCom.contains(host)) {
                // The launching intent is reused as the result data, so the course uuid extra is
                // added to it.
                Intent i = this.getIntent();
                String action = uri.getQueryParameter("action");
                if (!TextUtils.isEmpty(action) && action.equals("activate-course")) {
                    String courseStr = uri.getQueryParameter("course_uuid");
                    if (!TextUtils.isEmpty(courseStr)) {
                        i.putExtra("io.selvotra.android.activity.PcHomePaymentWebpageActivity.RESULT_COURSE_UUID", courseStr);
                    }
                }
                this.setResult(Activity.RESULT_OK, i);
                this.finish();
                return true;
            }
        } catch (Exception ex) {
            HashMap<String, String> dd = new HashMap<>();
            dd.put("url", uri != null ? uri.toString() : "null");
            log.report(ex, true, dd);
        }

        // Any other URL, or one whose handling threw, is not intercepted.
        return false;
    }
}
