/*
 * Opens the payment page in a web view and watches its navigations to decide when payment has
 * ended. The start URL is the configured "pay-link" with the payment token, the catalog and the
 * course language code added as query parameters. A navigation to the host of the configured
 * "com-url" counts as success. The activity then returns RESULT_OK with its own launch intent,
 * plus a course uuid when the URL asks to activate a course, and finishes.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.R;
import io.selvotra.android.utils.ConfigManager;

public class PayAppPaymentWebpageActivity extends AbstractWebPageActivity {

    @Override
    protected Uri buildPaymentUri() {
        return Uri.parse(ConfigManager.getInstance().get("pay-link")).buildUpon()
                .appendQueryParameter("token", getIntent().getStringExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_TOKEN"))
                .appendQueryParameter("catalog", getIntent().getStringExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_CATALOG"))
                .appendQueryParameter("locale", getString(R.string.course_language_code))
                .build();
    }

    @Override
    protected void onUserCancelled() {
        log.info("onUserCancelled()");
        setResult(RESULT_CANCELED);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, Uri url) {
        String host = url.getHost();

        // An error parameter is only logged; the navigation is still checked below and otherwise
        // left to load.
        String error = url.getQueryParameter("error");

        if (error != null) {
            log.error(new IllegalStateException("PcHome payment error: " + error), true);
        }

        String comUrl = ConfigManager.getInstance().get("com-url");

        // if coming from specific site then the payment has succeeded
        if (!TextUtils.isEmpty(comUrl) && host != null && isComHost(comUrl, host)) {
            // The launch intent is reused as the result, so the caller gets back the token and
            // catalog extras along with any course uuid added below.
            Intent result = getIntent();

            String action = url.getQueryParameter("action");

            // Only the action "activate-course" with a non-empty course_uuid adds the uuid; any
            // other action still reports success without it.
            if (!TextUtils.isEmpty(action) && action.equals("activate-course")) {
                String courseUuid = url.getQueryParameter("course_uuid");

                if (!TextUtils.isEmpty(courseUuid)) {
                    result.putExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.RESULT_COURSE_UUID", courseUuid);
                }
            }

            setResult(RESULT_OK, result);
            finish();

            return true;
        }

        return false;
    }

    /**
     * When the config value has no scheme, Uri.parse finds no host, so the host is taken as the
     * text before the first slash: a value written as a host followed by a path gives that host.
     * The match ignores case.
     */
    private static boolean isComHost(String comUrl, String host) {
        String comHost = Uri.parse(comUrl).getHost();
        if (comHost == null) {
            int slash = comUrl.indexOf('/');
            comHost = slash >= 0 ? comUrl.substring(0, slash) : comUrl;
        }
        return comHost.equalsIgnoreCase(host);
    }

    @Override
    protected boolean keepsHistory() {
        return true;
    }

    @Override
    protected boolean isCloseOnFinish() {
        return true;
    }
}
