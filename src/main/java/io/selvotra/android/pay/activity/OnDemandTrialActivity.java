/*
 * Presents a four-page pager describing what a trial unlocks and lets the user start the trial or
 * back out. The continue button calls startTrial, which enqueues the start-trial request and shows
 * a cancellable progress dialog. StartTrialCallback then refreshes subscription data and, when a
 * course is set, hands off to UpdateCourseStateRunnable. That runnable syncs the course on a
 * background thread and finishes the screen back on the main thread. The close button and Back
 * both open a confirmation dialog, and confirming it records a trial-declined timestamp and closes
 * the screen.
 */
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

import io.selvotra.android.base.BaseResources.BaseColors;
import io.selvotra.android.base.StringIds;
import network.ApiCallback;
import io.selvotra.android.base.api.ApiClient;
import io.selvotra.android.business.data.AccountManager;
import app.data.Course;
import app.dialog.ConfirmationDialog;
import app.dialog.ProgressDialog;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.data.SyncManager;
import app.analytics2.Analytics;
import billing.SubscriptionRepository;
import io.selvotra.android.business.data.PreferenceStore;
import app.util.UiUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.base.utils.WordListStore;

import org.joda.time.DateTime;

import retrofit2.Call;
import io.selvotra.android.base.view.CirclePageIndicator;
import io.selvotra.android.base.view.SelvotraTextView;

public class OnDemandTrialActivity extends BasePaymentActivity implements ConfirmationDialog.ConfirmationListener {

    /**
     * One pager page. It reads a title key and an illustration attribute from its arguments; with
     * no arguments, an empty title or an illustration of zero, it keeps the layout's own text and
     * image.
     */
    public static class PagerFragment extends BaseFragment {
        private static String illustrationExtraKey = "io.selvotra.android.activity" +
                ".TrialStartDoorslamActivity" + ".PagerFragment.EXTRA_ILLUSTRATION";
        private static String titleExtraKey = "io.selvotra.android.activity" +
                ".TrialStartDoorslamActivity.PagerFragment.EXTRA_KEY";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {

            ViewGroup v = (ViewGroup) inflater.inflate(Layouts
                    .on_demand_trial_doorslam_page, container, false);
            SelvotraTextView title = (SelvotraTextView) UiUtils.findChildView(v, ViewIds.title);
            SelvotraTextView desc = (SelvotraTextView) UiUtils.findChildView(v, ViewIds.desc);
            ImageView icon = (ImageView) UiUtils.findChildView(v, ViewIds.icon);

            String titleExtra = getArguments() != null ? getArguments()
                    .getString(titleExtraKey) : null;
            int illustrationExtra = getArguments() != null ? getArguments().getInt
                    (illustrationExtraKey) : 0;

            // The same key fills both the title and the description through their on-demand trial
            // templates.
            if (!TextUtils.isEmpty(titleExtra)) {
                title.setLocalizedText(StringIds.trial_start_on_demand_title, titleExtra, null);
                desc.setLocalizedText(StringIds.trial_start_on_demand_text, titleExtra, null);
            }

            if (illustrationExtra != 0) {
                // The stored value is an attribute, so it is resolved against the current theme to
                // a resource id before use.
                icon.setImageResource(UiUtils.resolveAttributeResourceId(getContext(), illustrationExtra));
            }
            return v;
        }
    }

    /**
     * Builds the four pages on demand, mapping each position to a fixed title key and illustration
     * attribute.
     */
    private class TrialPagesAdapter extends FragmentPagerAdapter {

        TrialPagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PagerFragment f = new PagerFragment();
            Bundle args = new Bundle();

            // Positions come from getCount, so only 0 to 3 occur; any other position would leave
            // the arguments empty and the page would show the layout defaults.
            switch (position) {
                case 0:
                    args.putInt(PagerFragment.illustrationExtraKey, Attrs
                            .illustration_selvotra_unlimited);
                    args.putString(PagerFragment.titleExtraKey, "selvotra_unlimited");
                    break;
                case 1:
                    args.putInt(PagerFragment.illustrationExtraKey, BaseColors.illustration_voice);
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
            // Must match the number of cases handled in getItem.
            return 4;
        }

    }

    /**
     * Opens the cancel confirmation and logs the click with the one-based page number, for example
     * ConfirmationScreen2ClickX while index 1 is shown.
     */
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

            Analytics.trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1)
                    + "ClickX", null);
            Analytics.track("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() +
                    1) + "ClickX");
        }
    }

    /**
     * Starts the trial request and logs the click with the one-based page number, such as
     * ConfirmationScreen4ClickStartTrial on the last page (index 3).
     */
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

            Analytics.trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem() + 1)
                    + "ClickStartTrial", null);
            Analytics.track("click", "Trial", "ConfirmationScreen" + (pager.getCurrentItem() +
                    1) + "ClickStartTrial");
        }
    }

    /**
     * Receives the start-trial result. On success it updates local trial state, then either syncs
     * the current course or closes the screen. On error it hides the progress dialog and shows a
     * server error toast, leaving the user on this screen to try again.
     */
    private static class StartTrialCallback extends ApiCallback<SubscriptionResponse> {

        private final OnDemandTrialActivity activity;

        StartTrialCallback(OnDemandTrialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SubscriptionResponse response) {
            SubscriptionInfo subscriptionInfo = response.getSubscription();
            // Without subscription details the local refresh steps are skipped, but the course
            // handling below still runs.
            if (subscriptionInfo != null) {

                if ("trial".equals(subscriptionInfo.getType())) {
                    String stored = PreferenceStore
                            .getInstance().getString("global.subscriptions.trial_notification_ts");
                    // The stored value is the ISO text written by DateTime.toString and is parsed
                    // back here; null means no notification time has been stored yet.
                    DateTime lastTrialNotification = stored != null ? new DateTime(stored) : null;
                    DateTime lastCountdownNotification = subscriptionInfo.getTrialNotificationTs();

                    // The stored notification timestamp is replaced only when the server sends
                    // one, and either nothing is stored yet or the stored one is earlier.
                    if (lastCountdownNotification != null && (lastTrialNotification == null || lastTrialNotification.isBefore
                            (lastCountdownNotification))) {
                        // The concatenated key is the same one read above. Example: with 10:00
                        // stored, a server value of 12:00 replaces it, while 09:00 leaves it in
                        // place.
                        PreferenceStore.getInstance().putString("global.subscriptions" + ".trial_notification_ts",
                                lastCountdownNotification.toString());
                    }
                }

                // The new subscription is asked for again first, then the word list is reset and
                // a sync requested so both pick it up.
                SubscriptionRepository.setRefreshNeeded(true);
                WordListStore.getInstance().reset();
                SyncManager.getInstance().forceSync(false);
                Analytics.trackEvent("Trial", "Activated", null);
            }

            // With a course, the progress dialog stays up until the background course sync
            // finishes; without one, the screen closes at once.
            Course c = AccountManager.getInstance().getCourse();
            if (c != null) {
                activity.updateCourseState(c);
            } else {
                activity.hideProgressDialog();
                activity.finish();
            }
        }

        @Override
        public void onError(String error, int responseCode) {
            activity.hideProgressDialog();
            Toast.makeText(activity, Strings.register_error_server, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posted to a background thread by updateCourseState; it syncs the given course by its uuid.
     */
    private static class UpdateCourseStateRunnable implements Runnable {

        private final OnDemandTrialActivity activity;
        private final Course course;

        UpdateCourseStateRunnable(OnDemandTrialActivity activity, Course c) {
            this.activity = activity;
            this.course = c;
        }

        @Override
        public void run() {
            // Reloading the course state is the course's sync. It runs off the main thread, so
            // the screen's updates go back to it.
            final SyncManager.SyncResult state = SyncManager.getInstance().syncCourse(course, course
                    .uuid);
            ThreadDispatcher.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgressDialog();

                    // The screen closes only when the sync reports success and returns a course;
                    // otherwise it stays open with an error toast so the user can try again.
                    if (state.isSynced() && state.getCourse() != null) {
                        activity.log.info("updateCourseState(): success");
                        activity.finish();
                    } else {
                        activity.log.info("getState(): error");
                        Toast.makeText(activity, Strings.register_error_server, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Called from the close button and from Back. The four texts reach the dialog through its
     * argument bundle under its extra keys, and the dialog's answer comes back through onConfirm,
     * onCancel or onDecline.
     */
    final void showCancelConfirmation() {
        // The dialog finds this activity as its ConfirmationListener.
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

        // The call object is created and enqueued before the progress dialog so the cancel
        // listener below has it to cancel.
        final Call<SubscriptionResponse> cr = ApiClient.getInstance().getService().startTrial("2");
        cr.enqueue(new StartTrialCallback(this));

        // Cancelling the progress dialog also cancels the pending request
        showProgressDialog(new ProgressDialog.ProgressListener() {
            @Override
            public void onCancelled() {
                cr.cancel();
            }
        });
    }

    /**
     * The base handling is not called, so Back never closes this screen directly; the user must
     * confirm in the dialog first.
     */
    @Override
    public void onBackPressed() {
        showCancelConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_on_demand_trial);

        // Final because the click listeners and the page-change callback read its current item.
        final ViewPager pager = (ViewPager) UiUtils.findActivityView(this, ViewIds.pager);
        View continueButton = (View) UiUtils.findActivityView(this, ViewIds.continueButton);
        continueButton.setOnClickListener(new ContinueClickListener(this, pager));
        View closeButton = (View) UiUtils.findActivityView(this, ViewIds.closeButton);
        closeButton.setOnClickListener(new CloseButtonClickListener(this, pager));
        pager.setAdapter(new TrialPagesAdapter(getSupportFragmentManager()));

        CirclePageIndicator indicator = (CirclePageIndicator) UiUtils.findActivityView(this, ViewIds
                .circleIndicator);
        // Dot colours come from the theme's primary and tertiary colours; the last argument is 4dp
        // converted to pixels for the current density.
        indicator.setColors(UiUtils.resolveThemeColor(this, BaseColors.source_primary), UiUtils
                .resolveThemeColor(this, BaseColors.source_tertiary), UiUtils.dpToPx(this,
                4.0F));

        indicator.setViewPager(pager);

        // Logs each newly selected page with its one-based number, for example
        // ConfirmationScreen3Show for index 2.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Analytics.trackEvent("Trial", "ConfirmationScreen" + (position +
                        1) + "Show", null);

                Analytics.track("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem
                        () + 1) + "Show");

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
        });

        // ViewPager does not report the first page through onPageSelected, so its show event is
        // logged here; on a fresh start that is ConfirmationScreen1Show.
        Analytics.trackEvent("Trial", "ConfirmationScreen" + (pager.getCurrentItem
                () + 1) + "Show", null);

        Analytics.track("open", "Trial", "ConfirmationScreen" + (pager.getCurrentItem
                () + 1) + "Show");

    }

    @Override
    public void onConfirm() {
        log.info("onConfirmed()");

        // Confirming the exit closes the screen and stores the current time under the same
        // trial-declined key the blocked-feature dialog writes.
        finish();
        PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts", new
                DateTime().toString());
    }

    /**
     * Neither cancelling nor declining the confirmation closes the screen; both leave the pager as
     * it was.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onDecline() {
        log.info("onDenied()");
    }

    /**
     * The sync runs off the main thread through ThreadDispatcher, and the progress dialog shown by
     * startTrial stays up until the runnable posts back.
     */
    private void updateCourseState(Course c) {
        log.info("updateCourseState()");
        ThreadDispatcher.getInstance().postBackground(new UpdateCourseStateRunnable(this, c));
    }
}
