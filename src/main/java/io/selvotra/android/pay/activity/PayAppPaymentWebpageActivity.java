package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.activity.WebPageActivity;
import io.selvotra.android.base.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment web page. Navigating to any host contained in the "com-url" config value ends it with
 * RESULT_OK.
 */
public class PayAppPaymentWebpageActivity extends WebPageActivity {

    @Override
    protected boolean shouldOverrideUrl(WebView view, Uri uri) {
        String host = uri.getHost();

        // An error parameter is logged for any host and does not by itself stop the navigation.
        String s = uri.getQueryParameter("error");
        if (s != null) {
            Map<String, String> data = new HashMap<>();
            data.put("url", uri.toString());

            log.error(new IllegalStateException("PcHome payment error: " + s), true, data);
        }

        String comHost = AppConfig.getInstance().getValue("com-url");
        if (host != null && !TextUtils.isEmpty(comHost) && comHost.contains(host)) {

            final Intent intent = getIntent();

            String action = uri.getQueryParameter("action");
            // A course uuid is passed back only for "activate-course" with a non-empty uuid.
            if (!TextUtils.isEmpty(action) && action.equals("activate-course")) {

                String courseId = uri.getQueryParameter("course_uuid");
                if (!TextUtils.isEmpty(courseId)) {
                    intent.putExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.RESULT_COURSE_UUID",
                            courseId);
                }
            }

            // The launching intent, with its original extras, is returned as the result data.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        // Returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    protected Uri buildPaymentUri() {
        Uri url = Uri.parse(AppConfig.getInstance().getValue("pay-link"));
        url = url.buildUpon()
                .appendQueryParameter("token",
                        getIntent().getStringExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_TOKEN"))
                .appendQueryParameter("catalog",
                        getIntent().getStringExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_CATALOG"))
                .appendQueryParameter("locale", getString(StringIds.course_language_code))
                .build();

        return url;
    }

    @Override
    protected void onUserCancelled() {
        log.info("onUserCancelled()");
        // This only sets the result; finishing is left to the base class.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected boolean usesWebViewTitle() {
        return true;
    }

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }
}
