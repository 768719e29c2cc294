/*
 * Shows an HTML page under a title in a WebView: the title comes from the intent extras, and the
 * HTML from saved state or else from the EventTracker cache under the key passed as an extra;
 * without both the screen closes.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import io.selvotra.android.R;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.view.SelvotraTextView;

public class HtmlViewerActivity extends BaseActivity {

    /**
     * Key for keeping html across recreation, so a restored screen does not depend on the cache
     * entry still being there.
     */
    private final String htmlKey = "io.selvotra.android.activity.HtmlViewerActivity.KEY_HTML";
    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html_viewer);

        String title = getIntent().getStringExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE");
        String dataKey = getIntent().getStringExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_DATA_KEY");

        if (savedInstanceState != null) {
            html = savedInstanceState.getString(htmlKey);
        }

        // Saved state wins over the cache; the cache is read only when nothing was restored and a
        // key was given.
        if (html == null && !TextUtils.isEmpty(dataKey)) {
            html = (String) EventTracker.getInstance().getCached(dataKey);
        }

        logger.debug("html for: " + title);

        // A missing title or html, including a key with no cached value, logs an error and
        // finishes instead of showing an empty page.
        if (title != null && html != null) {
            SelvotraTextView titleText = ViewUtils.findView(this, R.id.titleText);
            WebView webView = ViewUtils.findView(this, R.id.webView);

            titleText.setXml(title);

            ViewUtils.loadHtml(this, webView, html, false);
        } else {
            logger.error("title or html not found");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(htmlKey, html);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isUpEnabled() {
        return true;
    }
}
