/*
 * Shows a title and a body text whose string resource ids arrive as int extras on the launching
 * intent, rendering each string as markup through setXml. The activity closes itself when either
 * id is absent or when the toolbar home button is pressed.
 */
package io.selvotra.android.base.activity;

import android.os.Bundle;
import android.view.MenuItem;

import io.selvotra.android.base.BaseResources;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

public class TextDisplayActivity extends BaseActivity {
    private static final String EXTRA_TITLE_RES = "io.selvotra.android.activity.TextDisplayActivity.EXTRA_TITLE_RES";
    private static final String EXTRA_TEXT_RES = "io.selvotra.android.activity.TextDisplayActivity.EXTRA_TEXT_RES";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(BaseResources.BaseLayouts.activity_text_viewer);

        // A missing extra falls back to -1, which serves as the marker for "not supplied".
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE_RES, -1);
        int textRes = getIntent().getIntExtra(EXTRA_TEXT_RES, -1);

        // Both ids are required, so finishing here avoids calling getString with an invalid
        // resource id.
        if (titleRes == -1 || textRes == -1) {
            log.log("title or text not found");
            finish();
            return;
        }

        SelvotraTextView ltv;

        ltv = (SelvotraTextView) UiUtils.findActivityView(this, BaseResources.BaseIds.titleText);
        ltv.setXml(getString(titleRes));

        ltv = (SelvotraTextView) UiUtils.findActivityView(this, BaseResources.BaseIds.text);
        ltv.setXml(getString(textRes));
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here; every other item goes to the base class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }
}
