package io.selvotra.android.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import shared.app.modules.api.model.SubscriptionInfo;
import shared.app.modules.api.model.SubscriptionResponse;
import shared.app.modules.pay.Attrs;
import shared.app.modules.pay.Layouts;
import shared.app.modules.pay.Strings;
import shared.app.modules.pay.ViewIds;

import io.selvotra.android.base.AttrIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.api.ApiCallback;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.models.Course;
import io.selvotra.android.base.dialog.ConfirmationDialog;
import io.selvotra.android.base.dialog.LoadingDialog;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.sync.SyncManager;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.PreferenceStore;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.TaskScheduler;
import io.selvotra.android.base.utils.UserSession;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.utils.WordListStore;
import io.selvotra.android.base.view.CirclePageIndicator;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * Four-page pager that promotes the trial. Continue starts the trial on the server. Close and back
 * both go through a confirmation, and confirming it records a decline.
 */
public class OnDemandTrialActivity extends BasePayActivity implements ConfirmationDialog.Callback {

    public static class PagerFragment extends BaseFragment {
        /**
         * Shared by the adapter and the fragment. The same constant is used on both the writing
         * and the reading side.
         */
        private static String illustrationExtraKey = "io.selvotra.android.activity" +
                ".TrialStartDoorslamActivity" + ".PagerFragment.EXTRA_ILLUSTRATION";
        private static String titleExtraKey = "io.selvotra.android.activity" +
                ".TrialStartDoorslamActivity.PagerFragment.EXTRA_KEY";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {

            ViewGroup v = (ViewGroup) inflater.inflate(Layouts
                    .on_demand_trial_doorslam_page, container, false);
            SelvotraTextView title = (SelvotraTextView) ViewHelper.findView(v, ViewIds.title);
            SelvotraTextView desc = (SelvotraTextView) ViewHelper.findView(v, ViewIds.desc);
            ImageView icon = (ImageView) ViewHelper.findView(v, ViewIds.icon);

            // Missing arguments fall back to a null title and illustration 0, which leaves the
            // layout's defaults in place.
            String titleExtra = getArguments() != null ? getArguments()
                    .getString(titleExtraKey) : null;
            int illustrationExtra = getArguments() != null ? getArguments().getInt
                    (illustrationExtraKey) : 0;

            if (!TextUtils.isEmpty(titleExtra)) {
                // The same key selects both the title and the description.
                title.setXmlWithKey(StringIds.trial_start_on_demand_title, titleExtra, null);
                desc.setXmlWithKey(StringIds.trial_start_on_demand_text, titleExtra, null);
            }

            if (illustrationExtra != 0) {
                // The value is a theme attribute id, resolved to a drawable resource for the
                // current theme.
                icon.setImageResource(ResourceUtils.getResIdFromAttr(getContext(), illustrationExtra));
            }
            return v;
        }
    }

    private class TrialPagesAdapter extends FragmentPagerAdapter {

        TrialPagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PagerFragment f = new PagerFragment();
            Bundle args = new Bundle();

            // Positions 0 to 3 match getCount(). Any other position would get empty arguments and
            // show the layout defaults.
            switch (position) {
                case 0:
                    args.putInt(PagerFragment.illustrationExtraKey, Attrs
                            .illustration_selvotra_unlimited);
                    args.putString(PagerFragment.titleExtraKey, "selvotra_unlimited");
                    break;
                case 1:
                    args.putInt(PagerFragment.illustrationExtraKey, AttrIds.illustration_voice);
                    args.putString(PagerFragment.titleExtraKey, "voice");
                    break;
                case 2:
                    args.putInt(PagerFragment.illustrationExtraKey, Attrs
                            .illustration_challenges);
                    args.putString(PagerFragment.titleExtraKey, "challenges");
                    break;
                case 3:
                    args.putInt(PagerFragment.illustrationExtraKey, Attrs.illustration_new);
                    args.putString(PagerFragment.titleExtraKey, "new");
                    break;
            }

            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            // This count must stay in step with the cases in getItem().
            return 4;
        }

    }

    static class CloseButtonClickListener implements View.OnClickListener {

        private final OnDemandTrialActivity activity;
        private final ViewPager pager;

        CloseButtonClickListener(OnDemandTrialActivity activity, ViewPager pager) {
            this.activity = activity;
            this.pager = pager;
        }

        @Override
        public void onClick(View v) {
            activity.showCancelConfirmation();

            // Pages are numbered from one for analytics. For example, index 0 is reported as
            // "ConfirmationScreen1ClickX".
            AnalyticsTracker.getInstance().trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1)
                    + "ClickX", null);
            EventTracker.getInstance().track("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() +
                    1) + "ClickX");
        }
    }

    static class ContinueClickListener implements View.OnClickListener {

        private final OnDemandTrialActivity activity;
        private final ViewPager pager;

        ContinueClickListener(OnDemandTrialActivity activity, ViewPager pager) {
            this.activity = activity;
            this.pager = pager;
        }

        @Override
        public void onClick(View v) {
            activity.startTrial();

            AnalyticsTracker.getInstance().trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1)
                    + "ClickStartTrial", null);
            EventTracker.getInstance().track("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() +
                    1) + "ClickStartTrial");
        }
    }

    private static class StartTrialCallback extends ApiCallback<SubscriptionResponse> {

        private final OnDemandTrialActivity activity;

        StartTrialCallback(OnDemandTrialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SubscriptionResponse response) {
            // If no subscription comes back, nothing is updated locally, but the course-state step
            // below still runs.
            SubscriptionInfo subscriptionInfo = response.getSubscription();
            if (subscriptionInfo != null) {

                if ("trial".equals(subscriptionInfo.getType())) {
                    j.a.a.f0.b_2 lastTrialNotification = PreferenceStore
                            .getInstance().getDateTime("global.subscriptions.trial_notification_ts");
                    j.a.a.b_2 lastCountdownNotification = subscriptionInfo.getTrialNotificationTs();

                    // The stored notification timestamp is replaced only when the server sends
                    // one, and either nothing is stored yet or the stored value's a() check
                    // against the new one holds.
                    if (lastCountdownNotification != null && (lastTrialNotification == null || lastTrialNotification.a
                            (lastCountdownNotification))) {
                        PreferenceStore.getInstance().put("global.subscriptions" + ".trial_notification_ts",
                                lastCountdownNotification);
                    }
                }

                // The new subscription is applied first, then the word list is reset and a sync
                // requested so both pick it up.
                CourseManager.getInstance().updateSubscription(subscriptionInfo);
                WordListStore.getInstance().reset();
                SyncManager.getInstance().requestSync();
                AnalyticsTracker.getInstance().trackEvent("Trial", "Activated", null);
            }

            // With an active course, the progress dialog is hidden and the screen closed only
            // after the course state reloads. Without one, the screen closes at once.
            Course c = CourseManager.getInstance().getActiveCourse();
            if (c != null) {
                activity.updateCourseState(c);
            } else {
                activity.hideProgress();
                activity.finish();
            }
        }

        @Override
        public void onError(String error, int responseCode) {
            // The activity stays open after an error, so the trial can be started again.
            activity.hideProgress();
            Toast.makeText(activity, Strings.register_error_server, Toast.LENGTH_SHORT).show();
        }
    }

    private static class UpdateCourseStateRunnable implements Runnable {

        private final OnDemandTrialActivity activity;
        private final Course course;

        UpdateCourseStateRunnable(OnDemandTrialActivity activity, Course c) {
            this.activity = activity;
            this.course = c;
        }

        @Override
        public void run() {
            final WordListStore.State state = WordListStore.getInstance().loadState(course, course
                    .uuid, CourseManager.getInstance().getUserData());
            activity.hideProgress();

            // Both the success flag and the data are required. On failure the activity stays open
            // with a toast, so the user can retry or close.
            if (state.isSuccess() && state.getData() != null) {
                activity.log.info("updateCourseState(): success");
                UserSession.getInstance().setOutdated(false);
                activity.finish();
            } else {
                activity.log.info("getState(): error: " + (state.getError() != null ? state.getError().getMessage() : "null"));
                Toast.makeText(activity, Strings.register_error_server, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog reports its result through the ConfirmationDialog.Callback methods of this
     * activity.
     */
    final void showCancelConfirmation() {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        Bundle params = new Bundle();
        params.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
                getString(StringIds.trial_start_on_demand_cancel_confirmation_text));
        params.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE",
                getString(StringIds.trial_start_on_demand_cancel_confirmation_title));
        params.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString
                (StringIds.trial_start_on_demand_cancel_confirmation_btn_ok));
        params.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString
                (StringIds.trial_start_on_demand_cancel_confirmation_btn_cancel));

        confirmationDialog.setArguments(params);
        confirmationDialog.show(getSupportFragmentManager(), "ConfirmTrialExitDialog");
    }

    final void startTrial() {
        log.info("startTrial()");

        final k.b_2 cr = ApiClient.getInstance().getService().startTrial("2");
        cr.a(new StartTrialCallback(this));

        // Cancelling the progress dialog also cancels the pending request
        addCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                cr.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the user must confirm in the dialog first.
        showCancelConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_on_demand_trial);

        final ViewPager pager = (ViewPager) ViewHelper.findView(this, ViewIds.pager);
        View continueButton = (View) ViewHelper.findView(this, ViewIds.continueButton);
        continueButton.setOnClickListener(new ContinueClickListener(this, pager));
        View closeButton = (View) ViewHelper.findView(this, ViewIds.closeButton);
        closeButton.setOnClickListener(new CloseButtonClickListener(this, pager));
        pager.setAdapter(new TrialPagesAdapter(getSupportFragmentManager()));

        CirclePageIndicator indicator = (CirclePageIndicator) ViewHelper.findView(this, ViewIds
                .circleIndicator);
        indicator.setStyle(ResourceUtils.getColorFromAttr(this, AttrIds.source_primary), ResourceUtils
                .getColorFromAttr(this, AttrIds.source_tertiary), ResourceUtils.dpToPx(this,
                4.0F));

        indicator.setViewPager(pager);

        // ViewPager does not call onPageSelected for the initial page, so the first page's show
        // event is tracked separately below.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                AnalyticsTracker.getInstance().trackEvent("Trial", "ConfirmationScreen" + (position +
                        1) + "Show", null);

                // This uses the pager's current item rather than position. Once a page is
                // selected, the two hold the same value.
                EventTracker.getInstance().track("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem
                        () + 1) + "Show");

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
        });

        AnalyticsTracker.getInstance().trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem
                () + 1) + "Show", null);

        EventTracker.getInstance().track("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem
                () + 1) + "Show");

    }

    @Override
    public void onConfirmed() {
        log.info("onConfirmed()");

        // The decline is still written after finish(), because finish() does not end this method.
        finish();
        PreferenceStore.getInstance().put("global.subscriptions.trial_declined_ts", ViewHelper.toTimestamp(new
                j.a.a.b_2()));
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onDenied() {
        // Denying only logs, and the user stays on the pager.
        log.info("onDenied()");
    }

    private void updateCourseState(Course c) {
        log.info("updateCourseState()");
        TaskScheduler.getInstance().runInBackground(new UpdateCourseStateRunnable(this, c));
    }
}
