/*
 * Shows a title and a body taken from two string resource ids passed as int extras, rendering each
 * through SelvotraTextView.setXml; the home button closes the screen.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import io.selvotra.android.R;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

public class TextDisplayActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_viewer);

        int titleRes = getIntent().getIntExtra("io.selvotra.android.activity.TextDisplayActivity.EXTRA_TITLE_RES", -1);
        int textRes = getIntent().getIntExtra("io.selvotra.android.activity.TextDisplayActivity.EXTRA_TEXT_RES", -1);

        // -1 is the default for an absent extra. If either id is missing, the screen ends before
        // any view is filled.
        if (titleRes == -1 || textRes == -1) {
            logger.error("title or text not found");
            finish();
            return;
        }

        {
            SelvotraTextView view = ViewUtils.findView(this, R.id.titleText);
            view.setXml(getString(titleRes));
        }

        {
            SelvotraTextView view = ViewUtils.findView(this, R.id.text);
            view.setXml(getString(textRes));
        }
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation only finishes, returning to whichever screen launched this one.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
