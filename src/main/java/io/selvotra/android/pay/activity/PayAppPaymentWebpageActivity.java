/*
 * Loads a payment web page whose address comes from configuration plus the launch token, the
 * catalog and the course language, and checks each navigation. Any URL carrying an error parameter
 * is reported. A navigation to the configured host ends the screen with RESULT_OK, and user
 * cancellation sets RESULT_CANCELED.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.activity.AbstractWebPageActivity;
import io.selvotra.android.business.data.PublicConfig;

import java.util.HashMap;
import java.util.Map;

public class PayAppPaymentWebpageActivity extends AbstractWebPageActivity {

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        String host = uri.getHost();

        // The error is reported with the full URL but does not end the check; the host test below
        // still decides the outcome.
        String s = uri.getQueryParameter("error");
        if (s != null) {
            Map<String, String> data = new HashMap<>();
            data.put("url", uri.toString());

            log.report(new IllegalStateException("PcHome payment error: " + s), true, data);
        }

        String comHost = PublicConfig.getInstance().getStringConfig("com-url");
        if (host != null && !TextUtils.isEmpty(comHost) && comHost.contains(host)) {

            // The launching intent is returned as the result data. The course uuid is added only
            // for an activate-course action that carries a non-empty course_uuid.
            final Intent intent = getIntent();

            String action = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(action) && action.equals("activate-course")) {

                String courseId = uri.getQueryParameter("course_uuid");
                if (!TextUtils.isEmpty(courseId)) {
                    intent.putExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.RESULT_COURSE_UUID",
                            courseId);
                }
            }

            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected Uri getUrl() {
        Uri url = Uri.parse(PublicConfig.getInstance().getStringConfig("pay-link"));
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
    protected void onUserCancelled2() {
        log.info("onUserCancelled()");
        setResult(RESULT_CANCELED);
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    protected boolean usesWebViewTitle() {
        return true;
    }

    protected boolean shouldShowProgress() {
        return true;
    }
}
