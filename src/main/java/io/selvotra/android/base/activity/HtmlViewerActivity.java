/*
 * Shows an HTML tip in a WebView, with a title in the toolbar. The HTML is passed in through
 * ObjectStore under a key from the intent, taken out on first creation, and kept in the saved
 * instance state after that. Without a title or HTML, the screen finishes at once.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import app.guessinput.MarkupParser;
import app.util.ObjectStore;
import app.util.UiUtils;

import res.IdRes;
import res.LayoutRes;

public class HtmlViewerActivity extends BaseActivity {
    /**
     * This is the Bundle key for saved state; the local htmlKey in onCreate is a different value,
     * the ObjectStore key read from the intent.
     */
    private final String htmlKey = "io.selvotra.android.activity.HtmlViewerActivity.KEY_HTML";
    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityHtmlViewer);

        Intent intent = getIntent();

        String title = intent.getStringExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE");
        String htmlKey = intent.getStringExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_DATA_KEY");

        if (savedInstanceState != null) {
            html = savedInstanceState.getString(this.htmlKey);
        }

        if (html == null && !TextUtils.isEmpty(htmlKey)) {
            // remove takes the entry out of ObjectStore, so a recreated activity depends on the
            // saved-state copy read just above.
            html = (String) ObjectStore.getInstance().remove(htmlKey);
        }

        log.addExtra("html for: " + title);

        if (title == null || html == null) {
            log.captureMessage("title or html not found");
            finish();
        } else {
            WebView webView = UiUtils.findActivityView(this, IdRes.webView);

            // display tip
            UiUtils.loadGrammarTip(HtmlViewerActivity.this, webView, html, getThemeMode());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();

        String title = intent.getStringExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE");

        MarkupParser markupParser = new MarkupParser(this);

        // The title extra is read again here and passed through MarkupParser before it is set on
        // the toolbar.
        toolbar.setTitle(markupParser.parse(title));
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(htmlKey, html);

        super.onSaveInstanceState(outState);
    }
}
