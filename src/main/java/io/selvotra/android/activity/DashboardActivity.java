/*
 * Shows a tabbed progress screen with Today, History and, when the current lesson is valid and has
 * the "vocabulary_curve" feature, Vocabulary pages. onCreate works out the vocabularyEnabled flag
 * first, because the pager adapter's page count and the third tab's setup both read it. Each tab
 * gets a custom view holding its label, each page selection is sent to analytics, and the up
 * button simply finishes the activity.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.fragment.BaseFragment;
import io.selvotra.android.fragment.HistoryFragment;
import io.selvotra.android.fragment.TodayFragment;
import io.selvotra.android.fragment.VocabularyFragment;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.AnalyticsUtils;
import io.selvotra.android.utils.FeatureUtils;
import io.selvotra.android.utils.StringUtils;

public class DashboardActivity extends BaseActivity {

    private DashboardPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * True only when the third, vocabulary page exists; the tab setup in onCreate and the
     * adapter's getCount both depend on it.
     */
    boolean vocabularyEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Lesson lesson = DataManager.getInstance().getLesson();
        // Evaluated before the adapter is created and attached, since the pager asks the adapter's
        // getCount, which reads this flag.
        vocabularyEnabled = StringUtils.isLessonValid(lesson) && FeatureUtils.hasFeature(lesson, "vocabulary_curve");

        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) StringUtils.findView(this, R.id.viewPager);
        tabLayout = (TabLayout) StringUtils.findView(this, R.id.tabLayout);

        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, so tabs 0 and 1 always exist and tab 2 exists only
        // with the vocabulary page; the custom views set below rely on that count.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setCustomView(createTabView(getString(R.string.tab_dashboard_today)));
        tabLayout.getTabAt(1).setCustomView(createTabView(getString(R.string.tab_dashboard_history)));
        // Guarded because getTabAt(2) finds no tab when only two pages exist.
        if (vocabularyEnabled) {
            tabLayout.getTabAt(2).setCustomView(createTabView(getString(R.string.tab_dashboard_vocabulary)));
        }

        // Jumps to the vocabulary page only on first creation; when savedInstanceState is present
        // the pager restores the page the user had, so the extra is ignored.
        if (vocabularyEnabled && getIntent().hasExtra("io.selvotra.android.activity.DashboardActivity.EXTRA_OPEN_VOCABULARY") &&
                savedInstanceState == null) {
            viewPager.setCurrentItem(2);
        }

        // Marks the custom view of the starting tab (0, or 2 after the jump above) as selected so
        // its look matches the page shown first.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        title = "today";
                        break;
                    case 1:
                        title = "history";
                        break;
                    case 2:
                        title = "vocabulary";
                        break;
                }

                if (title != null) {
                    Analytics.getInstance().sendEvent("open", "progress", title);
                    AnalyticsUtils.track(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View createTabView(String title) {
        View v = View.inflate(this, R.layout.dashboard_tab_item, null);
        ((TextView) StringUtils.findView(v, R.id.text)).setText(title);
        return v;
    }

    @Override
    protected boolean shouldShowUpButton() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes this screen.
                finish();
                rv = true;
                break;
            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }

        return rv;
    }

    private class DashboardPagerAdapter extends FragmentPagerAdapter {

        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new TodayFragment();
                    break;
                case 1:
                    fragment = new HistoryFragment();
                    break;
                case 2:
                    fragment = new VocabularyFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return vocabularyEnabled ? 3 : 2;
        }
    }

    @Override
    protected void onResumeTracking() {
        super.onResumeTracking();
        Analytics.getInstance().sendEvent("open", "progress", null);
        AnalyticsUtils.track("progress");
    }
}
