/*
 * Runs the signed-in hub screen: a bottom navigation bar whose five tabs swap fragments in one
 * container. onCreate reuses fragments the fragment manager already holds under fixed tags, or
 * creates them, and enables menu items by course and feature flags. It then picks the first tab
 * from the EXTRA_VIEW intent extra or, after recreation, from the fragment already in the
 * container. Tab changes go through setActiveFragment, after which every fragment is told whether
 * its position matches the bar's current item. A check, run at most once per process, can open a
 * follow-up screen for a course whose streak is 1.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import io.selvotra.android.R;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.fragment.AccountFragment;
import io.selvotra.android.fragment.ExercisesFragment;
import io.selvotra.android.fragment.HubFragment;
import io.selvotra.android.fragment.HubLearnFragment;
import io.selvotra.android.fragment.HubProgressFragment;
import io.selvotra.android.fragment.HubTipsFragment;
import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.FeatureFlags;
import io.selvotra.android.utils.FontManager;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.BottomNavigationViewEx;

import org.a.a.g;

public class SelvotraActivity extends BaseActivity {
    /**
     * Each fragment's getPosition() is used as the index of its item in this bar's menu and as the
     * value compared with getCurrentItem().
     */
    private BottomNavigationViewEx navigationView;

    private HubLearnFragment learnFragment;
    private HubTipsFragment tipsFragment;
    private HubProgressFragment progressFragment;
    private AccountFragment accountFragment;
    private ExercisesFragment practiceFragment;

    /**
     * Static, so it survives recreation of this activity and resets only with the process. It
     * becomes true only after a course and its progress were both found, so an early call that
     * lacked data leaves the later onDataLoaded call free to run.
     */
    private static boolean doorslamChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selvotra_hub);

        navigationView = (BottomNavigationViewEx) ViewUtils.findView(this, R.id.navigation);
        navigationView.setShiftingEnabled(false);
        navigationView.setTypeface(FontManager.getInstance().getTypeface(2, true));
        navigationView.setTextSize(13f);

        // On this path the five fragment fields stay null and no tab listener, initial tab,
        // doorslam check or afterCreate happens.
        if (!DataManager.isLoggedIn()) {
            return;
        }

        // After a configuration change the fragment manager still holds any fragment added earlier
        // under these tags, and reusing it avoids a second instance next to the restored one; the
        // strings must match those passed to setActiveFragment.
        learnFragment = (HubLearnFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN");
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");
        progressFragment = (HubProgressFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS");
        tipsFragment = (HubTipsFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_TIPS");
        practiceFragment = (ExercisesFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE");

        // A fragment that was never shown is not found by tag, so a new one is made; after these
        // five checks every field is non-null, which updateMenuState relies on for getPosition().
        if (learnFragment == null) {
            learnFragment = new HubLearnFragment();
        }

        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }

        if (progressFragment == null) {
            progressFragment = new HubProgressFragment();
        }

        if (tipsFragment == null) {
            tipsFragment = new HubTipsFragment();
        }

        if (practiceFragment == null) {
            practiceFragment = new ExercisesFragment();
        }

        updateMenuState();

        // Returning true lets the bar show the item as selected; an unknown id returns false and
        // the selection stays.
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_account:
                        setActiveFragment(accountFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");

                        return true;

                    case R.id.action_exercises:
                        setActiveFragment(practiceFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE");

                        return true;

                    case R.id.action_grammar:
                        setActiveFragment(tipsFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_TIPS");

                        return true;

                    case R.id.action_learn:
                        setActiveFragment(learnFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN");

                        return true;

                    case R.id.action_progress:
                        setActiveFragment(progressFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS");

                        return true;

                    default:
                        return false;
                }
            }
        });

        // Only a fresh start reads EXTRA_VIEW: 1 is learn, 2 practice, 3 progress, 4 account, and
        // -1 when absent. On recreation the restored container content decides the tab instead, so
        // the link is not replayed.
        if (savedInstanceState == null) {
            switch (getIntent().getIntExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", -1)) {
                case 1:
                    // All intent extras become fragment arguments, so keys such as the EXTRA_PAGE
                    // values set by SelvotraUriTargetActivity reach the fragment.
                    learnFragment.setArguments(getIntent().getExtras());

                    setActiveFragment(learnFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_LEARN");

                    navigationView.setCurrentItem(learnFragment.getPosition());
                    break;

                case 2:
                    practiceFragment.setArguments(getIntent().getExtras());

                    setActiveFragment(practiceFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PRACTICE");

                    navigationView.setCurrentItem(practiceFragment.getPosition());
                    break;

                case 3:
                    progressFragment.setArguments(getIntent().getExtras());

                    setActiveFragment(progressFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_PROGRESS");

                    navigationView.setCurrentItem(progressFragment.getPosition());
                    break;

                case 4:
                    accountFragment.setArguments(getIntent().getExtras());

                    setActiveFragment(accountFragment, "io.selvotra.android.activity.SelvotraHubActivity.TAG_FRAGMENT_ACCOUNT");

                    navigationView.setCurrentItem(accountFragment.getPosition());
                    break;

                // Reached for -1 or any unlisted number; no arguments are passed and only the
                // bar's selection is set.
                default:
                    if (DataManager.getInstance().getActiveCourse() != null) {
                        // course selected, go to the learn page
                        navigationView.setCurrentItem(learnFragment.getPosition());
                    } else {
                        // no course selected, go to the account page
                        navigationView.setCurrentItem(accountFragment.getPosition());
                    }
                    break;
            }
        } else {
            // Null when nothing had been put in the container before the activity was recreated,
            // and then the bar keeps its item.
            HubFragment active = getActiveFragment();

            if (active != null) {
                navigationView.setCurrentItem(active.getPosition());
            }

            // setActiveFragment is not called on this path, so the newly found or created
            // fragments get their active flags here.
            updatePagesState();
        }

        // Also called from onDataLoaded, because getProgress may still return null at creation
        // time.
        checkDoorslams();

        afterCreate();
    }

    /**
     * Opens AppDoorslamActivity with EXTRA_DOORSLAM 1 only when the streak is exactly 1, the
     * "following_day" preference flag is unset and the day count between the course start date and
     * the start of today is positive. Example: streak 1, flag unset, days 1 sets the flag and
     * starts the screen; streak 3 opens nothing but still sets doorslamChecked.
     */
    private void checkDoorslams() {
        logger.debug("checkDoorslams()");

        Course c = DataManager.getInstance().getActiveCourse();

        if (c != null) {
            CourseProgress cp = ConfigManager.getInstance().getProgress(c);
            if (cp != null) {
                if (!doorslamChecked) {
                    int streak = LessonManager.getInstance().getStreak(cp);

                    if (streak == 1 && PreferenceStore.getInstance().hasFlag("following_day") == false) {
                        g days_ = g.a(new org.a.a.b_2(c.startDate), ViewUtils.startOfDay(new org.a.a.b_2()));
                        int days = days_.c();

                        if (days > 0) {
                            logger.debug("checkDoorslams(): following_day");

                            // Set before starting the screen so no later run shows it again, even
                            // in a new process.
                            PreferenceStore.getInstance().setFlag("following_day");

                            Intent intent = new Intent(this, AppDoorslamActivity.class);
                            intent.putExtra("io.selvotra.android.activity.AppDoorslamActivity.EXTRA_DOORSLAM", 1);
                            startActivity(intent);
                        }

                    }
                    doorslamChecked = true;
                }
            }
        }
    }

    /**
     * The account item is never changed here, so it stays usable without a course. Practice and
     * tips also need the per-course flag: a course without "exercises" disables practice while
     * learn and progress stay enabled.
     */
    private void updateMenuState() {
        Course course = DataManager.getInstance().getActiveCourse();

        boolean learnEnabled = course != null;
        boolean progressEnabled = course != null;
        boolean practiceEnabled = course != null && FeatureFlags.isEnabled(course, "exercises");
        boolean tipsEnabled = course != null && FeatureFlags.isEnabled(course, "grammar_hints");

        navigationView.getMenu().getItem(learnFragment.getPosition()).setEnabled(learnEnabled);
        navigationView.getMenu().getItem(progressFragment.getPosition()).setEnabled(progressEnabled);
        navigationView.getMenu().getItem(practiceFragment.getPosition()).setEnabled(practiceEnabled);
        navigationView.getMenu().getItem(tipsFragment.getPosition()).setEnabled(tipsEnabled);
    }

    /**
     * The tag given here is what onCreate searches for after recreation; a different string would
     * make it build a second instance.
     */
    private void setActiveFragment(HubFragment fragment, String fragmentTag) {
        logger.debug("setActiveFragment(): " + fragmentTag);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.b(R.id.container, fragment, fragmentTag).d();

        // Active flags follow the bar's current item at this moment, not the fragment argument
        // itself.
        updatePagesState();
    }

    private HubFragment getActiveFragment() {
        // The cast holds as long as only the five HubFragment subclasses above are put in
        // R.id.container.
        return (HubFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void updatePagesState() {
        // Example: current item 2 gives setActive(true) to the fragment at position 2 and false to
        // the other four; a negative value changes no flags.
        int active = navigationView.getCurrentItem();

        logger.debug("updatePagesState(): " + active);

        if (active >= 0) {
            learnFragment.setActive(learnFragment.getPosition() == active);
            accountFragment.setActive(accountFragment.getPosition() == active);
            tipsFragment.setActive(tipsFragment.getPosition() == active);
            practiceFragment.setActive(practiceFragment.getPosition() == active);
            progressFragment.setActive(progressFragment.getPosition() == active);
        }
    }

    @Override
    public void onBackPressed() {
        // if a tab other than the first one is selected and a course is active, go to the first tab, else do default
        if (navigationView.getCurrentItem() > 0 && DataManager.getInstance().getActiveCourse() != null) {
            navigationView.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The active course or its feature flags may differ after a refresh, so menu enabling is
        // recomputed.
        updateMenuState();
    }

    @Override
    public void onDataLoaded(CourseProgress source) {
        super.onDataLoaded(source);

        // If an earlier call already ran through with a course and progress, the static flag makes
        // this one do nothing.
        checkDoorslams();
    }
}
