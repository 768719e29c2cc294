/*
 * Runs a four-page pitch for starting a trial, with a continue button that asks the account API to
 * start the trial and a close button, or Back, that asks for confirmation before leaving.
 * TrialPagerAdapter builds one PagerFragment per position and passes it an illustration attribute
 * and a text key through its arguments. PagerFragment reads those arguments back when it builds
 * its view. Every button press and page showing is reported to both Analytics and EventTracker
 * under the "Trial" category, with screens numbered from the pager position plus one. Leaving
 * through the confirmation dialog stores a value under a trial-declined preference key.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.AccountService;
import io.selvotra.android.api.ApiCallback;
import io.selvotra.android.api.model.Account;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.LoginResponse;
import io.selvotra.android.dialog.ConfirmationDialog;
import io.selvotra.android.fragment.BaseFragment;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.utils.PreferenceStore;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.CirclePageIndicator;
import io.selvotra.android.view.SelvotraTextView;

public class OnDemandTrialActivity extends BaseActivity implements ConfirmationDialog.ConfirmationListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_trial);

        final ViewPager pager = ViewUtils.findView(this, R.id.pager);

        // Event names number screens from 1, so a press while the pager shows position 2 logs
        // "ConfirmationScreen3ClickStartTrial". The request is started before the events are
        // logged, and the screen stays open until its callback answers.
        ViewUtils.findView(this, R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTrial();
                Analytics.logEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "ClickStartTrial", null);
                EventTracker.getInstance().trackEvent("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "ClickStartTrial");
            }
        });

        // The close button never finishes the activity itself; it only opens the dialog, and
        // onConfirmed does the closing.
        ViewUtils.findView(this, R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirmation();
                Analytics.logEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "ClickX", null);
                EventTracker.getInstance().trackEvent("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "ClickX");
            }
        });

        pager.setAdapter(new TrialPagerAdapter(getSupportFragmentManager()));
        CirclePageIndicator indicator = ViewUtils.findView(this, R.id.circleIndicator);
        // The indicator is styled with two theme colours and a 4 dp size converted to pixels for
        // this display, then bound to the pager so it follows the current page.
        indicator.setStyle(ThemeUtils.getThemeColor(this, R.attr.source_primary),
                              ThemeUtils.getThemeColor(this, R.attr.source_tertiary),
                              ThemeUtils.dpToPx(this, 4f));
        indicator.setViewPager(pager);
        // Only b does work in this listener: it logs the "Show" event for the page given by its
        // position argument, using the same one-based numbering as the click events.
        pager.a(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                Analytics.logEvent("Trial", "ConfirmationScreen" + (position + 1) + "Show", null);
                EventTracker.getInstance().trackEvent("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "Show");
            }

            @Override
            public void a(int state) {

            }
        });

        // send initial analytics. the page change listeners won't fire.
        Analytics.logEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "Show", null);
        EventTracker.getInstance().trackEvent("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1) + "Show");
    }

    /**
     * Loading is switched on only after the request is queued, and the callback clears it on both
     * success and error.
     */
    private void startTrial() {
        log.info("startTrial()");

        AccountService.getInstance().getApi().startTrial(DataManager.getInstance().getUserUuid()).enqueue(new ApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                Account.ContactSupport contactSupport = response.getContactSupport();

                // A response without contact-support data still closes the screen, but skips the
                // local updates and the "Activated" event, so activation is only recorded when
                // that data is present.
                if (contactSupport != null) {
                    // The contact-support data is stored before the course state refresh and the
                    // sync request, so both run after the account holds it.
                    DataManager.getInstance().setContactSupport(contactSupport);
                    CourseStateManager.getInstance().refresh();
                    CourseDataSync.getInstance().requestSync();

                    Analytics.logEvent("Trial", "Activated", null);
                }

                setLoading(false);
                finish();
            }

            @Override
            public void onError(String message, int code) {
                // On error the loading state is cleared and the screen stays open, so the user can
                // press continue again.
                setLoading(false);
                Toast.makeText(OnDemandTrialActivity.this, R.string.register_error_server, Toast.LENGTH_SHORT).show();
            }
        });

        setLoading(true);
    }

    private void showExitConfirmation() {
        ConfirmationDialog dialog = new ConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.trial_start_on_demand_cancel_confirmation_text));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.trial_start_on_demand_cancel_confirmation_title));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.trial_start_on_demand_cancel_confirmation_btn_ok));
        args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.trial_start_on_demand_cancel_confirmation_btn_cancel));

        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ConfirmTrialExitDialog");
    }

    /**
     * Called when the user accepts the exit dialog. finish() only schedules the close, so the
     * preference write below still runs.
     */
    @Override
    public void onConfirmed() {
        log.info("onConfirmed()");
        finish();

        // Stores the text that ViewUtils.formatDate returns under the trial-declined preference
        // key; leaving through the dialog is the only path here that writes it.
        PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts", ViewUtils.formatDate(new org.a.a.b_2()));
    }

    /**
     * Declining the dialog only logs, leaving the pitch open on the same page.
     */
    @Override
    public void onDenied() {
        log.info("onDenied()");
    }

    /**
     * Back is redirected to the same confirmation as the close button, so the screen cannot be
     * dismissed without answering the dialog.
     */
    @Override
    public void onBackPressed() {
        showExitConfirmation();
    }

    /**
     * Supplies the pages: a builds a new PagerFragment for the given position, and b returns 4,
     * matching the four cases below.
     */
    private class TrialPagerAdapter extends o {

        TrialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position) {
            PagerFragment df = new PagerFragment();
            Bundle args = new Bundle();

            // Each case pairs a theme attribute for the picture with a text key. Any position
            // outside 0 to 3 gets empty arguments, and PagerFragment then leaves its title,
            // description and icon as inflated.
            switch (position) {
                case 0:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_selvotra_unlimited);
                    args.putString(PagerFragment.getExtraKey(), "selvotra_unlimited");
                    break;
                case 1:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_voice);
                    args.putString(PagerFragment.getExtraKey(), "voice");
                    break;
                case 2:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_challenges);
                    args.putString(PagerFragment.getExtraKey(), "challenges");
                    break;
                case 3:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_new);
                    args.putString(PagerFragment.getExtraKey(), "new");
                    break;
                default:
                    break;
            }

            df.setArguments(args);
            return df;
        }

        @Override
        public int b() {
            return 4;
        }
    }

    /**
     * Shows one page of the pitch from the illustration attribute and text key in its arguments.
     * It must be created with those arguments, as the adapter does, since it reads nothing else.
     */
    public static class PagerFragment extends BaseFragment {
        /**
         * The two keys are shared with the adapter: EXTRA_ILLUSTRATION is read directly and
         * EXTRA_KEY through getExtraKey.
         */
        private static String EXTRA_ILLUSTRATION = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_ILLUSTRATION";
        private static String EXTRA_KEY = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_KEY";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup v = (ViewGroup) inflater.inflate(R.layout.on_demand_trial_doorslam_page, container, false);

            SelvotraTextView title = ViewUtils.findView(v, R.id.title);
            SelvotraTextView desc = ViewUtils.findView(v, R.id.desc);
            ImageView icon = ViewUtils.findView(v, R.id.icon);

            String key = null;
            int illustration = 0;

            // Without arguments the key stays null and the illustration 0, so nothing is set on
            // the views below. A missing illustration entry also reads as 0 from getInt.
            if (getArguments() != null) {
                key = getArguments().getString(EXTRA_KEY);
            }

            if (getArguments() != null) {
                illustration = getArguments().getInt(EXTRA_ILLUSTRATION);
            }

            if (!TextUtils.isEmpty(key)) {
                // Both texts come from the same two string resources on every page; the page's key
                // is passed as a parameter to setResourceTextWithParams.
                title.setResourceTextWithParams(R.string.trial_start_on_demand_title, key, null);
                desc.setResourceTextWithParams(R.string.trial_start_on_demand_text, key, null);
            }

            if (illustration != 0) {
                // The argument is a theme attribute, not a drawable, so it is first resolved
                // against the host activity's theme.
                icon.setImageResource(ThemeUtils.getThemeResourceId(getActivity(), illustration));
            }

            return v;
        }

        static String getExtraKey() {
            return EXTRA_KEY;
        }
    }
}
