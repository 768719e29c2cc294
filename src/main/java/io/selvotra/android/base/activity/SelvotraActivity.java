/*
 * Hosts the main hub: a footer of tabs, each tying a fragment to a button, label and icon, with
 * the fragment container switched between them. When a user exists, onCreate inflates one of two
 * footer layouts, reuses fragments restored by tag or creates new ones, and builds five tabs. It
 * then picks the starting tab from saved state, from the EXTRA_VIEW code, or from whether a course
 * is active, runs the doorslam check, and shows that tab. activeIndex is shared by setActiveTab,
 * back handling and saved state. Once labels have been laid out, their widths are measured, and if
 * neighbours nearly touch, only the active tab's label stays shown.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import io.selvotra.android.base.R;
import io.selvotra.android.base.data.CourseData;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.PS;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.dialog.RecommendRegistrationDialog;
import io.selvotra.android.base.dialog.UnlimitedExperienceStartDialog;
import io.selvotra.android.base.fragment.AccountFragment;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.fragment.LearnFragment;
import io.selvotra.android.base.fragment.PracticeFragment;
import io.selvotra.android.base.fragment.ProgressFragment;
import io.selvotra.android.base.fragment.SubscribeFragment;
import io.selvotra.android.base.fragment.TipsFragment;
import io.selvotra.android.base.utils.CourseDataManager;
import io.selvotra.android.base.utils.CourseDataUtils;
import io.selvotra.android.base.utils.HubActivityHelper;
import io.selvotra.android.base.utils.MainHandler;
import io.selvotra.android.base.utils.MessageUtils;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelvotraActivity extends BaseActivity {

    private static final String TAG_FRAGMENT_LEARN = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN";
    private static final String TAG_FRAGMENT_PROGRESS = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS";
    private static final String TAG_FRAGMENT_PRACTICE = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE";
    private static final String TAG_FRAGMENT_TIPS = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_TIPS";
    private static final String TAG_FRAGMENT_ACCOUNT = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT";
    private static final String TAG_FRAGMENT_SUBSCRIBE = "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_SUBSCRIBE";
    public static final String EXTRA_PAYMENT_JUST_FINISHED = "io.selvotra.android.activity.SelvotraActivity.EXTRA_PAYMENT_JUST_FINISHED";
    private static final String KEY_ACTIVE_PAGE = "io.selvotra.android.activity.SelvotraHubActivity.KEY_ACTIVE_PAGE";
    public static final String EXTRA_VIEW = "io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW";

    /**
     * Static, so the doorslam check can finish at most once per process across every hub instance.
     */
    private static boolean doorslamChecked = false;

    /**
     * Position in tabs of the shown tab. It is saved under KEY_ACTIVE_PAGE and restored in
     * onCreate.
     */
    int activeIndex = 0;
    List<HubTab> tabs;
    /**
     * Once set, it is never cleared, and every later tab switch hides all labels but the active
     * one.
     */
    boolean tabsCramped = false;
    /**
     * Becomes true only after a pair of labels has been measured with both edges positive, which
     * stops further checks.
     */
    private boolean tabLengthsChecked = false;
    private HubActivityHelper lifecycleHelper;

    /**
     * Linear search by tag. An unknown tag yields 0, the first tab; for example, code 5 with
     * footer A finds no subscribe tab and falls to learn.
     */
    private int indexOfTab(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            HubTab tab = tabs.get(i);
            if (tab.tag.equals(tag)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Binds a fragment to its footer views by id, so the ids must exist in whichever footer layout
     * was inflated. The fragment may be null for the subscribe tab until setActiveTab creates it.
     */
    class HubTab {
        View button;
        View icon;
        View content;
        BaseFragment fragment;
        String tag;
        private EnabledChecker enabledChecker;

        private HubTab(BaseFragment fragment, String tag, int buttonId, int contentId, int iconId, EnabledChecker enabledChecker) {
            this.fragment = fragment;
            this.tag = tag;
            this.button = (View) ViewUtils.findView(SelvotraActivity.this, buttonId);
            this.content = (View) ViewUtils.findView(SelvotraActivity.this, contentId);
            this.icon = (View) ViewUtils.findView(SelvotraActivity.this, iconId);
            this.enabledChecker = enabledChecker;
            this.button.setVisibility(View.VISIBLE);
            this.content.setVisibility(View.VISIBLE);
            this.icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Evaluated for every tab in updateTabsEnabled, so enablement follows the current state rather
     * than the state at creation.
     */
    interface EnabledChecker {
        boolean isEnabled();
    }

    /**
     * Starts the following-day doorslam at most once. This needs an active course with course
     * data, no completed check in this process, status 1, the following_day flag still unset, and
     * a positive result from the comparison built on course.startedAt.
     */
    private void checkDoorslams2() {
        log.info((Object) "checkDoorslams()");

        Course course = DataManager.getInstance().getActiveCourse();

        if (course != null) {
            CourseDataManager emUtils = CourseDataManager.getInstance();
            CourseData emCourse = emUtils.getData(course);

            if (emCourse != null && !SelvotraActivity.doorslamChecked) {
                if (CourseDataUtils.getStatus(emCourse) == 1 && !PS.getInstance().hasFlag("following_day")) {
                    if (j.a.a.h_2.a(new j.a.a.b_2(course.startedAt), ViewUtils.toDate(new j.a.a.b_2())).k() > 0) {
                        log.info((Object) "checkDoorslams(): following_day");

                        // The flag is set before the screen starts, so later checks skip it even
                        // after a restart of the hub.
                        PS.getInstance().setFlag("following_day");
                        Intent intent = new Intent(this, AppDoorslamActivity.class);
                        intent.putExtra("io.selvotra.android.activity.AppDoorslamActivity.EXTRA_DOORSLAM", 1);
                        startActivity(intent);
                    }
                }
                // Marked as done even when the status, flag or date test failed. Only a missing
                // course or missing course data lets a later call, such as onCourseChanged, try
                // again.
                SelvotraActivity.doorslamChecked = true;
            }
        }
    }

    /**
     * Compares each neighbouring pair: the right edge of one label against the left edge of the
     * next, minus a 10 dp gap. For example, if dpToPx gives 30 px and the edges are 200 and 225,
     * then 200 >= 195, so the tabs are cramped. A pair whose edges read 0 has not been laid out
     * and is skipped, which leaves tabLengthsChecked false so a later trigger can retry.
     */
    private void checkTabTextLengths2() {
        log.info((Object) "checkTabTextLengths()");

        final int minGap = ResourceUtils.dpToPx(this, 10.0F);
        for (int i = 0; i < tabs.size() - 1; i++) {
            HubTab a = tabs.get(i);
            HubTab b = tabs.get(i + 1);
            int r_a = a.content.getRight();
            int l_b = b.content.getLeft();

            if (r_a > 0 && l_b > 0) {
                tabLengthsChecked = true;
                // One overlapping pair is enough; the loop stops at the first.
                if (r_a >= l_b - minGap) {
                    tabsCramped = true;
                    updateTabVisibility();
                    break;
                }
            }
        }
    }

    /**
     * Shows only the active tab's label. It is called only once tabsCramped is set.
     */
    final void updateTabVisibility() {
        for (int i = 0; i < tabs.size(); i++) {
            HubTab tab = tabs.get(i);
            tab.content.setVisibility(i == activeIndex ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs in onCreate and again in onRefreshState, so tabs that need an active course become
     * usable once one exists. The account tab alone stays enabled without a course.
     */
    private void updateTabsEnabled() {
        for (HubTab tab : tabs) {
            boolean enabled = tab.enabledChecker.isEnabled();
            tab.button.setEnabled(enabled);
            tab.content.setEnabled(enabled);
            tab.icon.setEnabled(enabled);
        }
    }

    @Override
    protected void onLayoutComplete() {
        super.onLayoutComplete();

        // Both this hook and the delayed runnable from onCreate may run the measurement; whichever
        // first sees laid-out labels settles it.
        if (!tabLengthsChecked) {
            checkTabTextLengths2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at the result. It is null when onCreate stopped early
        // because there was no user.
        if (lifecycleHelper != null && lifecycleHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The list is empty when no user existed in onCreate.
        if (tabs.isEmpty()) {
            super.onBackPressed();
            return;
        }

        BaseFragment fragment = tabs.get(activeIndex).fragment;

        // The shown fragment may consume the press first. Otherwise a non-first tab returns to the
        // first tab while a course is active, and only then does the activity close.
        if (fragment.handleBackPressed()) {
            return;
        }

        if (activeIndex > 0 && DataManager.getInstance().getActiveCourse() != null) {
            setActiveTab(tabs.get(0));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selvotra_hub);

        // Created before the user check, so methods that loop over tabs see an empty list rather
        // than null.
        tabs = new ArrayList<>();

        if (!DataManager.hasUser()) {
            return;
        }

        LinearLayout content = (LinearLayout) ViewUtils.findView(this, R.id.content);

        boolean paymentJustFinished = getIntent().getBooleanExtra(EXTRA_PAYMENT_JUST_FINISHED, false);
        // Footer B is used unless the screen opens straight after a payment, which forces footer
        // A.
        boolean useFooterV2 = ViewUtils.useNewHubFooter() && !paymentJustFinished;

        // inflate footer manually with the correct layout variation
        if (useFooterV2) {
            View.inflate(this, R.layout.hub_footer_b, content);
        } else {
            View.inflate(this, R.layout.hub_footer_a, content);
        }

        // first try to restore the fragments if available.

        LearnFragment learnFragment = (LearnFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_LEARN);
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_ACCOUNT);
        ProgressFragment progressFragment = (ProgressFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROGRESS);
        TipsFragment tipsFragment = (TipsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_TIPS);
        PracticeFragment practiceFragment = (PracticeFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PRACTICE);
        SubscribeFragment learnHubSubscribeFragment = (SubscribeFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SUBSCRIBE);

        // Fragments restored by tag after recreation are reused, so the fragment manager does not
        // end up with duplicates. New ones are made only when none was found.
        if (learnFragment == null) {
            learnFragment = new LearnFragment();
        }

        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }

        if (progressFragment == null) {
            progressFragment = new ProgressFragment();
        }

        // The tips fragment exists only for footer A. The subscribe fragment is never created
        // here; if it was not restored, it stays null until setActiveTab builds it.
        if (!useFooterV2 && tipsFragment == null) {
            tipsFragment = new TipsFragment();
        }

        if (practiceFragment == null) {
            practiceFragment = new PracticeFragment();
        }

        // Learn must stay first: back handling, the default choice and indexOfTab's fallback all
        // use index 0.
        tabs.add(new HubTab(learnFragment, TAG_FRAGMENT_LEARN, R.id.learnButton, R.id.learnText, R.id.learnIcon, new EnabledChecker() {
            @Override
            public boolean isEnabled() {
                return DataManager.getInstance().getActiveCourse() != null;
            }
        }));

        tabs.add(new HubTab(practiceFragment, TAG_FRAGMENT_PRACTICE, R.id.challengesButton, R.id.challengesText, R.id.challengesIcon, new EnabledChecker() {
            @Override
            public boolean isEnabled() {
                return DataManager.getInstance().getActiveCourse() != null;
            }
        }));

        tabs.add(new HubTab(progressFragment, TAG_FRAGMENT_PROGRESS, R.id.insightsButton, R.id.insightsText, R.id.insightsIcon, new EnabledChecker() {
            @Override
            public boolean isEnabled() {
                return DataManager.getInstance().getActiveCourse() != null;
            }
        }));

        if (useFooterV2) {
            tabs.add(new HubTab(learnHubSubscribeFragment, TAG_FRAGMENT_SUBSCRIBE, R.id.subscribeButton, R.id.subscribeText, R.id.subscribeIcon, new EnabledChecker() {
                @Override
                public boolean isEnabled() {
                    return DataManager.getInstance().getActiveCourse() != null;
                }
            }));
        } else {
            tabs.add(new HubTab(tipsFragment, TAG_FRAGMENT_TIPS, R.id.grammarButton, R.id.grammarText, R.id.grammarIcon, new EnabledChecker() {
                @Override
                public boolean isEnabled() {
                    return DataManager.getInstance().getActiveCourse() != null;
                }
            }));
        }

        // Always enabled, so a user without an active course can still reach the account.
        tabs.add(new HubTab(accountFragment, TAG_FRAGMENT_ACCOUNT, R.id.accountButton, R.id.accountText, R.id.accountIcon, new EnabledChecker() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        }));

        // Enablement is set before listeners are attached, and every click re-reads it from the
        // view.
        updateTabsEnabled();

        for (final HubTab tab : tabs) {
            tab.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled buttons still receive clicks, so they are ignored here.
                    if (!v.isEnabled()) {
                        return;
                    }

                    setActiveTab(tab);
                }
            });
        }

        // A saved index wins, and intent extras steer the starting tab only on first creation.
        if (savedInstanceState != null) {
            activeIndex = savedInstanceState.getInt(KEY_ACTIVE_PAGE, 0);
        } else {
            // Codes 1 to 5 pick a tab, and -1 marks a missing extra. Codes 1 to 4 also hand the
            // intent extras to the chosen fragment; code 5 does not.
            switch (getIntent().getIntExtra(EXTRA_VIEW, -1)) {
                case 1:
                    activeIndex = indexOfTab(TAG_FRAGMENT_LEARN);
                    tabs.get(activeIndex).fragment.m(getIntent().getExtras());
                    break;

                case 2:
                    activeIndex = indexOfTab(TAG_FRAGMENT_PRACTICE);
                    tabs.get(activeIndex).fragment.m(getIntent().getExtras());
                    break;

                case 3:
                    activeIndex = indexOfTab(TAG_FRAGMENT_PROGRESS);
                    tabs.get(activeIndex).fragment.m(getIntent().getExtras());
                    break;

                case 4:
                    activeIndex = indexOfTab(TAG_FRAGMENT_ACCOUNT);
                    tabs.get(activeIndex).fragment.m(getIntent().getExtras());
                    break;

                case 5:
                    activeIndex = indexOfTab(TAG_FRAGMENT_SUBSCRIBE);
                    break;

                default:
                    // With no code, learn opens when a course is active, otherwise account.
                    if (DataManager.getInstance().getActiveCourse() != null) {
                        activeIndex = 0;
                    } else {
                        activeIndex = indexOfTab(TAG_FRAGMENT_ACCOUNT);
                    }
                    break;
            }
        }

        // The doorslam check runs before the first tab is shown.
        checkDoorslams2();
        setActiveTab(tabs.get(activeIndex));

        // Measures again after 500 ms in case onLayoutComplete came before the labels had edges.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tabLengthsChecked) {
                    checkTabTextLengths2();
                }
            }
        }, 500);

        // Created after tab setup; onPause, onResume and onActivityResult all check it for null.
        lifecycleHelper = new HubActivityHelper(this);

        // A recreated activity keeps the same intent, so the message is opened only on first
        // creation to avoid opening it twice.
        if (savedInstanceState == null && getIntent().hasExtra("io.selvotra.android.activity.SelvotraActivity.EXTRA_LP_MESSAGE_ID_TO_OPEN")) {
            String id = getIntent().getStringExtra("io.selvotra.android.activity.SelvotraActivity.EXTRA_LP_MESSAGE_ID_TO_OPEN");
            if (id != null) {
                MessageUtils.getInstance().openMessage(id, true);
            }
        }

        // After a payment, an unregistered user gets the registration recommendation, again only
        // on first creation.
        if (savedInstanceState == null && paymentJustFinished) {
            if (DataManager.hasUser() && DataManager.getInstance().isUnregistered()) {
                RecommendRegistrationDialog recommendDialog = new RecommendRegistrationDialog();
                recommendDialog.a(getSupportFragmentManager(), "recommendRegistrationDialog");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_ACTIVE_PAGE, activeIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Goes through setActiveTab, so the unlimited-experience dialog may appear before the practice
     * tab does.
     */
    public void selectPracticeTab() {
        setActiveTab(tabs.get(indexOfTab(SelvotraActivity.TAG_FRAGMENT_PRACTICE)));
    }

    @Override
    public void onRefreshState() {
        super.onRefreshState();
        // State changes can enable or disable tabs, so enablement is re-read here.
        updateTabsEnabled();
    }

    /**
     * Wraps the switch in a runnable that records the index, puts the fragment in the container
     * under its tag and, if cramped, updates the labels. The practice tab may defer this runnable
     * to a dialog. The subscribe tab builds its fragment on first use, and if that fails, nothing
     * changes.
     */
    private void setActiveTab(final SelvotraActivity.HubTab tab) {
        log.info((Object) ("setActiveFragment(): " + tab.tag));

        Runnable showFragmentRunnable = new Runnable() {
            @Override
            public void run() {
                // The index is taken when the runnable runs, so on the deferred practice path
                // activeIndex changes only once the dialog's start action fires.
                activeIndex = tabs.indexOf(tab);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.a(R.id.fragmentContainer, tab.fragment, tab.tag);
                transaction.a();

                if (tabsCramped) {
                    updateTabVisibility();
                }
            }
        };

        if (tab.tag.equals(SelvotraActivity.TAG_FRAGMENT_PRACTICE) && UnlimitedExperienceStartDialog.shouldShow("challenges")) {
            UnlimitedExperienceStartDialog dialog = new UnlimitedExperienceStartDialog();
            dialog.setOnStartAction(showFragmentRunnable);
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.learn.dialog.UnlimitedExperienceStartDialog.EXTRA_FEATURE", "challenges");
            dialog.m(args);
            dialog.a(getSupportFragmentManager(), "UnlimitedFeatureDialog");
            // Returning here means the tab switch happens only through the dialog's start action.
            return;
        } else if (tab.tag.equals(SelvotraActivity.TAG_FRAGMENT_SUBSCRIBE) && tab.fragment == null) {
            SubscribeFragment subscribeFragment = ViewUtils.createSubscribeFragment(this, null);
            if (subscribeFragment != null) {
                // Stored in the tab, so the fragment is built only once and later switches reuse
                // it.
                tab.fragment = subscribeFragment;
            } else {
                log.warn("no fragment");
                return;
            }
        }

        showFragmentRunnable.run();
    }

    @Override
    public void onCourseChanged(CourseData api) {
        super.onCourseChanged(api);

        // Rechecks doorslams, which only does work if the earlier check found no course or no
        // course data.
        checkDoorslams2();
    }
}
