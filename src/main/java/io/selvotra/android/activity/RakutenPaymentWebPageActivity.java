/*
 * Hosts the Rakuten payment web page, opened for a result by the products list. It loads a
 * configured URL with the product id added as the sid query parameter. shouldInterceptUrl watches
 * navigation: confirmation paths on the starting host set paymentConfirmed, and a redirect to
 * either course app domain returns RESULT_OK and closes the page. paymentConfirmed then decides
 * whether a cancel counts as success and whether back closes the page.
 */
package io.selvotra.android.activity;

import android.net.Uri;
import android.webkit.WebView;
import io.selvotra.android.base.activity.AbstractWebPageActivity;

import java.util.Locale;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.business.data.PublicConfig;

public class RakutenPaymentWebPageActivity extends AbstractWebPageActivity {

    private boolean paymentConfirmed = false;

    @Override
    protected Uri getUrl() {
        Uri u = Uri.parse(PublicConfig.getInstance().getStringConfig("rakuten-edu-login-url"));

        String productId = getIntent().getStringExtra(
                "io.selvotra.android.activity.RakutenPaymentWebPageActivity.EXTRA_PRODUCT_ID");

        // For product id X, "sid=X" is appended to whatever query the configured URL already has.
        return u.buildUpon().appendQueryParameter("sid", productId).build();
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void onUserCancelled2() {
        if (paymentConfirmed) {
            // getIntent() hands the launch extras back, including the order id the caller reads.
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    protected boolean shouldFinishOnBack() {
        if (paymentConfirmed) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean shouldInterceptUrl(WebView view, Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        boolean result = false;

        // URIs without a host are never intercepted.
        if (host == null) {
            return false;
        }

        // in case it is the final redirect, finish this activity
        if (isHostOrSubdomain(host, "courseapp.example") || isHostOrSubdomain(host, "courseapp-legacy.example")) {
            setResult(RESULT_OK, getIntent());

            finish();

            result = true;
        } else if (host.equalsIgnoreCase(url.getHost()) && path != null) {
            if (path.contains("/reduuser/complete") || path.contains("/reduuser/purchased")) {
                log.debug("user has reached the confirmation site");

                paymentConfirmed = true;
            }
        }

        return result;
    }

    /**
     * "pay.courseapp.example" and "courseapp.example" match, but "xcourseapp.example" does not,
     * because a dot must come before the domain. Lowercasing with Locale.US keeps the result
     * independent of the device locale.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        String h = host.toLowerCase(Locale.US);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    @Override
    protected boolean isJavaScriptEnabled() {
        return true;
    }

    protected boolean isSecureFlow() {
        return true;
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        MixpanelAnalytics.trackScreen("App Screen Loaded", "rakuten-payment-flow", null);
        Analytics.trackEvent("open", "rakuten-payment-flow", null);
    }
}
