/*
 * Hosts a hub of five tab fragments (learn, practice, progress, tips, account) and swaps the
 * chosen one into a single container when its tab is tapped. Each tab is enabled or disabled by
 * its own check against the active course and its features. onCreate builds the tabs and picks the
 * starting tab from saved state, an intent extra, or whether a course is active. It then runs
 * one-time work: a doorslam screen, message and limit popups, and a pending-purchase follow-up.
 * Tab switches and most lifecycle and data callbacks lead to updateTabsEnabled and
 * checkTrialEndSubscription, and static flags limit the doorslam check and trial popup to once per
 * process. Without a login, onCreate stops early and tabs stays empty, which onBackPressed and the
 * loops over tabs cope with.
 */
package io.selvotra.android.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.android.modules.core.model.SyncResult;
import app.android.modules.hub.HubAnims;
import app.android.modules.hub.HubIds;
import app.android.modules.hub.HubLayouts;
import app.android.modules.hub.fragment.AccountFragment;
import app.android.modules.hub.fragment.HubFragment;
import app.android.modules.hub.fragment.LearnFragment;
import app.android.modules.hub.fragment.PracticeFragment;
import app.android.modules.hub.fragment.ProgressFragment;
import app.android.modules.hub.fragment.TipsFragment;

import io.selvotra.android.base.activity.AppDoorslamActivity;
import io.selvotra.android.base.activity.ChangeCourseActivity;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.PreferenceStore;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.dialog.TrialEndDialog;
import io.selvotra.android.base.utils.ActivityResultHelper;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.utils.Preferences;
import io.selvotra.android.base.utils.LpMessageManager;
import io.selvotra.android.base.utils.SubscriptionDates;
import io.selvotra.android.base.utils.SubscriptionManager;
import io.selvotra.android.base.utils.SubscriptionUtils;
import io.selvotra.android.base.utils.FeatureUtils;
import io.selvotra.android.base.utils.TaskRunner;
import io.selvotra.android.base.utils.SessionManager;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.dialog.TrialPopupDialog;
import io.selvotra.android.base.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class SelvotraActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity instance: once set, checkTrialAvailable2 skips the
     * popup for the rest of the process.
     */
    private static boolean trialPopupShown;
    /**
     * Static like trialPopupShown; checkDoorslams2 sets it after its first run with an active
     * course, so later instances and later course updates skip the check.
     */
    private static boolean doorslamsChecked;
    private List<Tab> tabs;
    private View overlayView;
    /**
     * Index into tabs of the shown tab; it is kept in the saved-instance bundle, restored in
     * onCreate, and stays 0 when tabs is empty.
     */
    private int activeTabIndex = 0;
    /**
     * Only assigned past the login check in onCreate, so it is null when no user is logged in; the
     * lifecycle methods guard for that.
     */
    private ActivityResultHelper resultHelper;
    /**
     * Set by checkTabTextLengths2 when two neighbouring labels come too close; from then on only
     * the active tab's label is shown.
     */
    private boolean tabsOverlap = false;
    /**
     * Becomes true once any pair of labels reports laid-out positions, which stops onLayoutChanged
     * from measuring again.
     */
    private boolean tabLengthsChecked = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HubLayouts.activity_hub);

        tabs = new ArrayList<>();
        // Looked up before the login check, so updateTabsEnabled can still use it when tabs stays
        // empty.
        overlayView = (View) ViewUtils.findView(this, HubIds.overlay);

        // Without a login, the tabs list stays empty and none of the fragment, tab or startup work
        // below runs.
        if (!DataManager.isLoggedIn()) {
            return;
        }

        // fragment may be already there. get them
        LearnFragment fragmentLearn = (LearnFragment) B1().d("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN");
        AccountFragment accountFragment = (AccountFragment) B1().d("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");
        ProgressFragment progressFragment = (ProgressFragment) B1().d("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS");
        TipsFragment tipsFragment = (TipsFragment) B1().d("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_TIPS");
        PracticeFragment practiceFragment = (PracticeFragment) B1().d("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE");

        // Any fragment not returned under its tag is created new, so every tab gets a fragment
        // whether or not the activity is being recreated.
        if (fragmentLearn == null) {
            fragmentLearn = new LearnFragment();
        }

        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }

        if (progressFragment == null) {
            progressFragment = new ProgressFragment();
        }

        if (tipsFragment == null) {
            tipsFragment = new TipsFragment();
        }

        if (practiceFragment == null) {
            practiceFragment = new PracticeFragment();
        }

        // The order of these adds fixes the indices: learn 0, practice 1, progress 2, tips 3,
        // account 4. Back navigation and the default start both use index 0.
        tabs.add(new Tab(fragmentLearn, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN", HubIds.learn_tab, HubIds.learn_label, HubIds.learn_icon, new TabEnabledCheck() {
            @Override
            public boolean isEnabled() {
                return DataManager.getInstance().getActiveCourse() != null;
            }
        }));

        // Practice and tips also need their course feature flag ("exercises" and "grammar_hints")
        // on top of an active course.
        tabs.add(new Tab(practiceFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE", HubIds.practice_tab, HubIds.practice_label, HubIds.practice_icon, new TabEnabledCheck() {
            @Override
            public boolean isEnabled() {
                Course c = DataManager.getInstance().getActiveCourse();
                return c != null && FeatureUtils.isFeatureEnabled(c, "exercises");
            }
        }));

        tabs.add(new Tab(progressFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS", HubIds.progress_tab, HubIds.progress_label, HubIds.progress_icon, new TabEnabledCheck() {
            @Override
            public boolean isEnabled() {
                return DataManager.getInstance().getActiveCourse() != null;
            }
        }));

        tabs.add(new Tab(tipsFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_TIPS", HubIds.tips_tab, HubIds.tips_label, HubIds.tips_icon, new TabEnabledCheck() {
            @Override
            public boolean isEnabled() {
                Course c = DataManager.getInstance().getActiveCourse();
                return c != null && FeatureUtils.isFeatureEnabled(c, "grammar_hints");
            }
        }));

        // Account is the only tab that is always enabled, which is why it is the fallback start
        // tab when no course is active.
        tabs.add(new Tab(accountFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT", HubIds.account_tab, HubIds.account_label, HubIds.account_icon, new TabEnabledCheck() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        }));

        // Each listener captures its own Tab; a tap only reaches it while that tab view is
        // enabled.
        for (final Tab t : tabs) {
            t.tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActiveTab(t);
                }
            });
        }

        // The start tab is chosen in this order of priority: saved state first, then the view
        // extra, then whether a course is active.
        if (savedInstanceState != null) {
            activeTabIndex = savedInstanceState.getInt("io.selvotra.android.activity.SelvotraHubActivity.KEY_ACTIVE_PAGE", 0);
        } else if (getIntent().hasExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW")) {
            // Codes 1 to 4 map to learn, practice, progress and account, and the tips tab has no
            // code. Only the chosen tab's fragment receives the intent extras.
            switch (getIntent().getIntExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", -1)) {
                case 1: {
                    activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN");
                    tabs.get(activeTabIndex).fragment.handleIntentExtras(getIntent().getExtras());

                    break;
                }

                case 2: {
                    activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE");
                    tabs.get(activeTabIndex).fragment.handleIntentExtras(getIntent().getExtras());

                    break;
                }

                case 3: {
                    activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS");
                    tabs.get(activeTabIndex).fragment.handleIntentExtras(getIntent().getExtras());

                    break;
                }

                case 4: {
                    activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");
                    tabs.get(activeTabIndex).fragment.handleIntentExtras(getIntent().getExtras());

                    break;
                }

                // An unknown or missing code (the -1 default) falls back exactly like an intent
                // without the extra.
                default: {
                    if (DataManager.getInstance().getActiveCourse() != null) {
                        activeTabIndex = 0;
                    } else {
                        // With no active course, the account tab is shown and the course picker is
                        // started on top; findTabIndex yields 4 here.
                        activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");
                        startActivity(new Intent(this, ChangeCourseActivity.class));
                    }

                    break;
                }
            }
        } else {
            if (DataManager.getInstance().getActiveCourse() != null) {
                activeTabIndex = 0;
            } else {
                activeTabIndex = findTabIndex("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");
                startActivity(new Intent(this, ChangeCourseActivity.class));
            }
        }


        // Runs before the first tab switch and may start the doorslam screen over this activity.
        checkDoorslams2();
        setActiveTab(tabs.get(activeTabIndex));

        // Deferred by 500 ms; the isActive check skips the work if the activity is no longer
        // active by then.
        TaskRunner.getInstance().scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }

                runDelayedStartup();
            }
        }, 500);

        resultHelper = new ActivityResultHelper(this);

        // This block and the next two require savedInstanceState == null, so they run on a fresh
        // launch only and not again after the activity is recreated.
        if (savedInstanceState == null && getIntent().hasExtra("io.selvotra.android.ActivityHelper.EXTRA_LP_MESSAGE_ID_TO_OPEN")) {
            String id = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_LP_MESSAGE_ID_TO_OPEN");
            if (id != null) {
                LpMessageManager.getInstance().openMessage(id, true);
            }
        }

        if (savedInstanceState == null && getIntent().hasExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE")) {
            ViewUtils.showLimitPopup(this, getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE"));
        }

        if (savedInstanceState == null && DataManager.isLoggedIn()) {
            // A purchase-start record is only acted on when both the user id and the sku are
            // non-empty and the user id matches the logged-in account.
            String userId = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_USER_ID");
            String sku = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_SKU");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sku)) {
                if (userId.equals(DataManager.getInstance().getAccount().userId)) {
                    log.info("pending payment " + sku + " for user " + userId);

                    // When subscribed, both keys are cleared so the follow-up ends. Otherwise
                    // nothing here clears them, so the pay screen is started again on the next
                    // fresh launch.
                    if (SubscriptionUtils.isSubscribed()) {
                        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_USER_ID", null);
                        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_SKU", null);
                    } else {
                        startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.pay.activity.PayActivity"));
                    }
                }
            }

            SessionManager.getInstance().refresh(this, true, false);
        }
    }

    /**
     * Linear search by tag; an unknown tag returns 0, the first tab, rather than failing.
     */
    private int findTabIndex(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).tag.equals(tag)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Called both for taps and for the initial tab; selecting the tab that is already active still
     * replaces its fragment and reruns the checks.
     */
    private void setActiveTab(Tab t) {
        log.info("setActiveFragment(): " + t.tag);
        // indexOf falls back to reference equality here, since Tab does not override equals.
        activeTabIndex = tabs.indexOf(t);

        for (Tab tt : tabs) {
            boolean active = tt == t;
            tt.iconView.setActivated(active);
            tt.tabView.setActivated(active);
            tt.labelView.setActivated(active);
            // Every tab, the active one included, is disabled here. They are re-enabled only by
            // updateTabsEnabled 300 ms later, so taps during the switch do nothing.
            tt.tabView.setEnabled(false);
        }

        androidx.fragment.app.l fm = B1().a();
        fm.r(HubAnims.fragment_enter, HubAnims.fragment_exit);
        fm.q(HubIds.fragment_container, t.fragment, t.tag);
        fm.j();

        // Labels are collapsed for the new active tab only after an overlap has been detected.
        if (tabsOverlap) {
            updateFragmentVisibility();
        }

        // Each tab switch also reruns the trial-end check.
        checkTrialEndSubscription();

        TaskRunner.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }

                updateTabsEnabled();
            }
        }, 300);
    }

    /**
     * Despite the name, only the tab labels change: the active tab's label is VISIBLE and every
     * other label is GONE.
     */
    private void updateFragmentVisibility() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).labelView.setVisibility(i == activeTabIndex ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each check is read fresh, so tabs follow the current course and its features; the tab, label
     * and icon views are enabled or disabled together.
     */
    private void updateTabsEnabled() {
        for (Tab t : tabs) {
            boolean enable = t.enabledCheck.isEnabled();
            t.tabView.setEnabled(enable);
            t.labelView.setEnabled(enable);
            t.iconView.setEnabled(enable);
        }

        // The overlay is made visible every time, after the pass over the tabs.
        ViewUtils.checkOverlayState();
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a course is active and then runs once per process; onCourseUpdated calls
     * it again, so a course that arrives later is still checked.
     */
    private void checkDoorslams2() {
        log.info("checkDoorslams()");
        Course course = DataManager.getInstance().getActiveCourse();
        if (course == null || doorslamsChecked) {
            return;
        }

        // Type 1 (also the default) is the only doorslam type handled here, and the stored
        // following_day flag makes it fire at most once.
        int doorslams = Preferences.getDoorslamType(course, 1);

        if (doorslams == 1 && !PreferenceStore.getInstance().hasFlag("following_day")) {
            // daysBetween is computed from the course's createdAt and the adjusted current time.
            // Any value above zero sets the flag and starts the screen with doorslam extra 1.
            int daysBetween = org.joda.time.g_2.G(new org.joda.time.b_2(course.createdAt), ViewUtils.adjustTime(new org.joda.time.b_2())).I();
            if (daysBetween > 0) {
                log.info("checkDoorslams(): following_day");
                PreferenceStore.getInstance().setFlag("following_day");
                Intent doorslamScreen = new Intent(this, AppDoorslamActivity.class);
                doorslamScreen.putExtra("io.selvotra.android.activity.AppDoorslamActivity.EXTRA_DOORSLAM", 1);
                startActivity(doorslamScreen);
            }
        }

        // Set even when no screen was started, so a course still on its first day is not checked
        // again in this process.
        doorslamsChecked = true;
    }

    private void checkTabTextLengths2() {
        log.info("checkTabTextLengths()");

        // Minimum gap between neighbouring labels. If margin comes to 20 px, a right edge at 300
        // and a next left edge at 315 counts as overlap, because 300 >= 315 - 20.
        int margin = DisplayUtils.dpToPx(this, 10.0F);

        for (int i = 0; i < (tabs.size() - 1); i++) {
            Tab t1 = tabs.get(i);
            Tab t2 = tabs.get(i + 1);
            int r1 = t1.labelView.getRight();
            int l2 = t2.labelView.getLeft();

            // Zero coordinates mean the labels are not laid out yet; such pairs are skipped so
            // that a later onLayoutChanged can retry.
            if (r1 > 0 && l2 > 0) {
                tabLengthsChecked = true;

                if (r1 >= l2 - margin) {
                    // too long for this screen layout
                    tabsOverlap = true;
                    updateFragmentVisibility();
                    // One overlapping pair is enough to collapse every label except the active
                    // one.
                    break;
                }
            }
        }
    }

    private void checkTrialEndSubscription() {
        log.info("checkTrialEndSubscriptionStatus()");
        // The checks and date reads run inside TaskRunner.execute, and the tab refresh within them
        // is posted with runOnUiThread.
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Course course = DataManager.getInstance().getActiveCourse();
                // Nothing is shown without a login or course, for a subscribed user, or while
                // verification is pending and the trial has not yet expired.
                if (!isActive()
                        || !DataManager.isLoggedIn()
                        || course == null
                        || SubscriptionUtils.isSubscribed()
                        || (SubscriptionManager.getInstance().isVerificationPending() && !SubscriptionUtils.isTrialExpired())) {

                    return;
                }

                log.info("checkTrialEndSubscriptionStatus()");

                final org.joda.time.b_2 now = ViewUtils.adjustTime(new org.joda.time.b_2());
                org.joda.time.b0.b_2 trialEnd = SubscriptionDates.getInstance().getDate(SubscriptionDates.KEY_TRIAL_END);
                org.joda.time.b_2 lastShown = SubscriptionDates.getInstance().getDate(SubscriptionDates.KEY_LAST_SHOWN);

                // Returns when no trial-end date is stored, or when either comparison of trialEnd
                // with now or with lastShown fails. A null lastShown skips the second comparison,
                // so the first showing depends only on trialEnd and now.
                if (trialEnd == null || !trialEnd.u(now) ||
                        (lastShown != null && !trialEnd.o(lastShown))) {
                    return;
                }

                // show red dot
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SUBSCRIPTION_RED_DOT", true);

                // Refreshes the tabs on the UI thread after the red-dot flag has been stored.
                TaskRunner.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTabsEnabled();
                    }
                });

                // show dialog
                try {
                    // If any line in this block throws, the exception is logged and the marks
                    // after the failing line are not written, so a later check can try again.
                    TrialEndDialog d = new TrialEndDialog();
                    d.G2(B1(), "trial-end-popup");

                    // Storing now as the last-shown date feeds the lastShown comparison above on
                    // later checks.
                    SubscriptionDates.getInstance().putDate(SubscriptionDates.KEY_LAST_SHOWN, now);
                    Preferences.getInstance().markTrialEndShown();
                    Preferences.getInstance().markTrialEndShownForCourse(course.uuid);

                } catch (Exception e) {
                    log.error(e);
                }
            }
        });
    }

    /**
     * Requires the account's trial availability to be 1 and trials to be enabled. trialPopupShown
     * is set only after G2 returns, so if G2 throws, the flag stays false.
     */
    private void checkTrialAvailable2() {
        if (!trialPopupShown
                && DataManager.isLoggedIn()
                && SubscriptionManager.getInstance().getTrialAvailability(DataManager.getInstance().getAccount()) == 1
                && SubscriptionUtils.isTrialEnabled()) {

            TrialPopupDialog d = new TrialPopupDialog();
            d.G2(B1(), "trialPopup");
            trialPopupShown = true;
            log.info("checkTrialAvailable() show");
        }
    }

    @Override
    protected void onLayoutChanged() {
        super.onLayoutChanged();

        // Layout changes keep triggering the label check until one pass finds laid-out labels.
        if (!tabLengthsChecked) {
            checkTabTextLengths2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (resultHelper != null) {
            resultHelper.onResume();
        }

        // Tabs are refreshed on every resume, so enabled states follow the current course each
        // time the activity comes back.
        updateTabsEnabled();

        if (DataManager.isLoggedIn()) {
            checkTrialEndSubscription();
            checkTrialAvailable2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first claim on results; only results it does not handle go to the
        // base class.
        if (resultHelper != null && resultHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (resultHelper != null) {
            resultHelper.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores only the index; the fragments are found again by tag in onCreate.
        outState.putInt("io.selvotra.android.activity.SelvotraHubActivity.KEY_ACTIVE_PAGE", activeTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // tabs is empty when no user is logged in, and the isEmpty check prevents indexing into
        // it. Otherwise the active fragment may consume the press.
        if (tabs.isEmpty() || !tabs.get(activeTabIndex).fragment.onBackPressed()) {
            // An unconsumed back press first returns to the learn tab when a course is active. The
            // activity is left only from that tab or when there is no course.
            if (activeTabIndex > 0 && DataManager.getInstance().getActiveCourse() != null) {
                setActiveTab(tabs.get(0));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onUserSubscriptionsUpdated() {
        super.onUserSubscriptionsUpdated();
        log.info("onUserSubscriptionsUpdated()");
        // Subscription changes rerun all three checks: the trial-end dialog, the tab states and
        // the trial popup.
        checkTrialEndSubscription();
        updateTabsEnabled();
        checkTrialAvailable2();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        updateTabsEnabled();
    }

    @Override
    public void onAccountUpdated() {
        super.onAccountUpdated();
        log.info("onAccountUpdated()");
        // Account changes only rerun the trial-end check; tab states are left as they are.
        checkTrialEndSubscription();
    }

    @Override
    public void onCourseUpdated(Course c, SyncResult result) {
        super.onCourseUpdated(c, result);
        // Retries the doorslam check, which only does work once a course is active and the check
        // has not yet run.
        checkDoorslams2();
    }

    /**
     * Per-tab predicate, read by updateTabsEnabled on each refresh.
     */
    private interface TabEnabledCheck {
        boolean isEnabled();
    }

    /**
     * Bundles a tab's fragment, its tag (used by setActiveTab, findTabIndex and the lookup in
     * onCreate) and its three views.
     */
    private class Tab {
        private HubFragment fragment;
        private String tag;
        private View tabView;
        private View labelView;
        private View iconView;
        private TabEnabledCheck enabledCheck;

        private Tab(HubFragment fragment, String tag, int tabId, int labelId, int iconId, TabEnabledCheck check) {
            this.fragment = fragment;
            this.tag = tag;
            this.tabView = (View) ViewUtils.findView(SelvotraActivity.this, tabId);
            this.labelView = (View) ViewUtils.findView(SelvotraActivity.this, labelId);
            this.iconView = (View) ViewUtils.findView(SelvotraActivity.this, iconId);
            this.enabledCheck = check;

            // All three views are forced visible here; updateFragmentVisibility may later hide the
            // label.
            this.tabView.setVisibility(View.VISIBLE);
            this.labelView.setVisibility(View.VISIBLE);
            this.iconView.setVisibility(View.VISIBLE);
        }
    }
}
