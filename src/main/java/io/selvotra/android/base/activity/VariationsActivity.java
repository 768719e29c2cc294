/*
 * Shows the active course's variations in a CoursesFragment limited to variations, and closes
 * after reporting an error when there is no active course or no variation list. On first creation
 * only, it adds that fragment and may show a one-time trial confirmation popup. The popup needs
 * the seen flag to be unset, ViewUtils.canShowVariationsTrial to allow it, and the user to lack
 * full access. The seen flag is stored and an analytics event sent as soon as the popup is shown.
 */
package io.selvotra.android.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.selvotra.android.base.R;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.PS;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.fragment.CoursesFragment;
import io.selvotra.android.base.utils.AccessUtils;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.ViewUtils;

public class VariationsActivity extends BaseActivity {

    @Override
    protected void onTrackScreen() {
        super.onTrackScreen();

        Analytics.getInstance().trackScreen("variations");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_variations);

        final Course course = DataManager.getInstance().getActiveCourse();

        // A course without variations has nothing to list here, so the screen ends straight away.
        if (course == null || course.variations == null) {
            log.error(new Exception("no course or variations available"), true);
            finish();
            return;
        }

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Fragment cf = new CoursesFragment();
            Bundle args = new Bundle();
            args.putBoolean("io.selvotra.android.base.fragment.CoursesFragment.EXTRA_VARIATIONS_ONLY", true);
            cf.m(args);

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.a(R.id.fragmentContainer, cf);
            t.a();

            // show course specialisation trial dialog
            if (!PS.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_VARIATIONS_TRIAL_POPUP_SEEN", false) && ViewUtils.canShowVariationsTrial()) {

                // The seen flag is set only inside this branch, so users with full access are
                // checked again on every fresh creation.
                if (!AccessUtils.getInstance().hasFullAccess()) {
                    ConfirmationDialog dialog = new ConfirmationDialog();
                    Bundle dialogArgs = new Bundle();
                    dialogArgs.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.specialised_courses_trial_popup_title));
                    dialogArgs.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.specialised_courses_trial_popup_txt));
                    dialogArgs.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.specialised_courses_trial_popup_btn));
                    dialog.m(dialogArgs);
                    dialog.setListener(new VariationsTrialListener(this));
                    dialog.a(getSupportFragmentManager(), "trialPopupDialog");

                    // Stored as soon as the popup is shown, whatever the user picks, so it never
                    // shows twice.
                    PS.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VARIATIONS_TRIAL_POPUP_SEEN", true);
                    Analytics.getInstance().trackEvent("Variations", "VariationTrialConfirmationView", null);
                }
            }
        }
    }

    /**
     * Returning true asks BaseActivity to show a back button on this screen.
     */
    @Override
    protected boolean showsBackButton() {
        return true;
    }

}
