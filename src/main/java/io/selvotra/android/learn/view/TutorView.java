/*
 * Hosts the tutor panel: a ViewPager with two pages, hints at index 0 and mistakes at index 1,
 * plus a TabLayout whose custom tabs are enabled only for pages with content. setUp inflates the
 * layout, builds the adapter and wires the tabs and page-change tracking, and it must run before
 * any method that uses the pager. setTutorVisible shows or hides the panel, and on showing it
 * selects the first page with content in an order from getTabOrder. Pages call back through
 * TutorHost to close the panel or toggle full view. The full-view flag is pushed to every page and
 * to the listener.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.selvotra.android.learn.Ids;
import io.selvotra.android.learn.Layouts;
import io.selvotra.android.learn.fragment.HintsFragment;
import io.selvotra.android.learn.fragment.MistakesFragment;
import io.selvotra.android.learn.fragment.TutorPageFragment;

import io.selvotra.android.base.data.UnitData;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.ui.BaseFragmentActivity;
import io.selvotra.android.base.utils.AnalyticsUtils;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorView extends FrameLayout implements TutorPageFragment.TutorHost {

    private UnitData data;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    private TutorPagerAdapter pagerAdapter;
    /**
     * Shared full-view state, flipped only by onToggleFullView and copied to each page on every
     * toggle.
     */
    private boolean fullView;
    private ViewPager viewPager;

    private TutorListener listener;

    private class TutorPagerAdapter extends FragmentPagerAdapter {

        private List<TutorPageFragment> pages;

        /**
         * Fragments already held by the activity's fragment manager are reused, for example ones
         * it restored. If several of one type exist, the last one found is used. Missing pages are
         * created, and both are set up with the unit data and this view as host.
         */
        private TutorPagerAdapter(BaseFragmentActivity activity, UnitData data) {
            super(activity.getSupportFragmentManager());

            HintsFragment hintsFragment = null;
            MistakesFragment mistakesFragment = null;

            List<Fragment> l = activity.getSupportFragmentManager().getFragments();
            if (l != null) {
                for (Fragment f: l) {
                    if (f instanceof HintsFragment) {
                        hintsFragment = (HintsFragment) f;
                    } else if (f instanceof MistakesFragment) {
                        mistakesFragment = (MistakesFragment) f;

                    }
                }
            }

            if (hintsFragment == null) {
                hintsFragment = new HintsFragment();
            }

            if (mistakesFragment == null) {
                mistakesFragment = new MistakesFragment();
            }

            pages = new ArrayList<>();
            pages.add(hintsFragment);
            pages.add(mistakesFragment);

            for (TutorPageFragment b : pages) {
                b.setUp(data, TutorView.this);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }
    }

    public interface TutorListener {
        void onTutorClosed();
        void onFullViewChanged(boolean fullView);
    }

    public TutorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns page indices in order of preference. skipHint gives [0,1]. A new unit gives [1,0]
     * whether or not input is shown. A unit that is not new gives [0,1] when input is shown and
     * [1,0] otherwise.
     */
    private int[] getTabOrder(boolean inputShown, boolean skipHint) {
        // hint tab is item 0, mistake is item 1
        int[] tabPriority = new int[2];

        boolean newUnit = data.isNew();

        if (skipHint) {
            tabPriority[0] = 0;
            tabPriority[1] = 1;
        } else if (newUnit && inputShown) {
            tabPriority[0] = 1;
            tabPriority[1] = 0;
        } else if (newUnit && !inputShown) {
            tabPriority[0] = 1;
            tabPriority[1] = 0;
        } else if (!newUnit && inputShown) {
            tabPriority[0] = 0;
            tabPriority[1] = 1;
        } else {
            tabPriority[0] = 1;
            tabPriority[1] = 0;
        }

        logger.log("getTabsPriority: " + Arrays.toString(tabPriority) + ", isNew: " + newUnit + ", isReveal: " + inputShown + ", previousWord: " + skipHint);

        return tabPriority;
    }

    /**
     * Tries pages in the given order and selects the first with content without animating. For
     * example, with [1,0] and an empty mistakes page, page 0 is selected. It returns false,
     * leaving the current page unchanged, when neither page has content.
     */
    private boolean selectFirstEnabledTab(int[] priority) {
        boolean tabSelected = false;

        for (int tabId : priority) {
            TutorPageFragment page = (TutorPageFragment) pagerAdapter.getItem(tabId);

            if (page.hasContent()) {
                viewPager.setCurrentItem(tabId, false);
                tabSelected = true;
                break;
            }
        }

        return tabSelected;
    }

    @Override
    public void onClose() {
        logger.log("onClose()");

        // Full view is collapsed first, so the pages and the listener see the collapse before the
        // close notification.
        if (fullView) {
            onToggleFullView();
        }

        if (listener != null) {
            listener.onTutorClosed();
        }
    }

    /**
     * Flips the flag and then updates, in this order, every page, the listener and an analytics
     * event named "expand" or "collapse" after the new state.
     */
    @Override
    public void onToggleFullView() {
        fullView = !fullView;

        logger.log("onToggleFullView() " + fullView);

        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TutorPageFragment p = (TutorPageFragment) pagerAdapter.getItem(i);
                p.setFullView(fullView);
            }
        }

        if (listener != null) {
            listener.onFullViewChanged(fullView);
        }

        // log
        AnalyticsUtils.trackEvent("tutor-view", fullView ? "expand" : "collapse", null);
    }

    @Override
    public boolean isFullView() {
        return fullView;
    }

    @Override
    public boolean isInTutorView() {
        // Tells the pages they are hosted inside this tutor view. It always answers true.
        return true;
    }

    public void setUp(final BaseFragmentActivity activity, final UnitData data, TutorListener l) {
        this.listener = l;
        this.data = data;

        // Inflates the panel layout into this view. The pager and tabs found next come from that
        // layout.
        inflate(getContext(), Layouts.tutorView, this);

        viewPager = (ViewPager) ViewUtils.findView(this, Ids.tutorPager);
        pagerAdapter = new TutorPagerAdapter(activity, data);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) ViewUtils.findView(this, Ids.tutorTabs);

        tabLayout.setupWithViewPager(viewPager);

        // Assumes setupWithViewPager created one tab per page. Each tab gets the page's custom
        // view, disabled when the page has no content. Because the custom views are attached after
        // setup, the currently selected tab's view is then marked selected by hand.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TutorPageFragment page = (TutorPageFragment) pagerAdapter.getItem(i);
            View tab = page.createTabView(getContext());
            tab.setEnabled(page.hasContent());

            tabLayout.getTabAt(i).setCustomView(tab);
        }

        // select default active tab
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                String event = null;
                if (pagerAdapter != null && pagerAdapter.pages != null && pagerAdapter.pages.size() > 0) {
                    // The page at the selected position supplies the tracking name. A null name
                    // sends no event.
                    event = pagerAdapter.pages.get(position).getTrackingName();
                }

                if (event != null) {
                    AnalyticsUtils.trackEvent("tutor-view", "show", event);
                }
            }
        });
    }

    /**
     * Requires setUp to have run first. The result is true when at least one page has content.
     */
    public boolean hasEnabledTab() {
        boolean tabSelected = false;

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TutorPageFragment page = (TutorPageFragment) pagerAdapter.getItem(i);

            if (page.hasContent()) {
                tabSelected = true;
                break;
            }
        }

        return tabSelected;
    }

    /**
     * Returns true only when full view was on and has now been collapsed through the usual toggle
     * path.
     */
    public boolean collapseFullView() {
        if (fullView) {
            onToggleFullView();
            return true;
        }

        return false;
    }

    /**
     * Acts only when the current visibility differs from the request. Hiding always counts as a
     * change. When showing with skipHint set, no page is selected and the current page stays.
     * Otherwise previousWord is passed as getTabOrder's skipHint argument.
     */
    public boolean setTutorVisible(boolean showTutor, boolean skipHint, boolean inputShown, boolean previousWord) {
        boolean stateChanged = false;

        if ((getVisibility() == VISIBLE) != showTutor) {
            if (!showTutor) {
                stateChanged = true;

                setVisibility(GONE);
            } else {
                // select first enabled tab on every tutor show
                boolean tabSelected = skipHint || selectFirstEnabledTab(getTabOrder(inputShown, previousWord));

                // if a tab is selected or skipHint is expected
                if (tabSelected) {
                    // Reached only when skipHint is set or a page with content was selected. If
                    // neither holds, the panel stays hidden and false is returned.
                    stateChanged = true;

                    setVisibility(VISIBLE);
                    // Starts fully transparent and fades in, and the end callback pins alpha at 1.
                    setAlpha(0.0f);
                    DisplayUtils.animate(this, true, new DisplayUtils.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            TutorView.this.setAlpha(1.0f);
                        }
                    }).alpha(1.0f).start();
                }
            }
        }

        return stateChanged;
    }
}
