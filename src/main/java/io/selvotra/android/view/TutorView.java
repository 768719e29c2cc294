/*
 * Hosts a tabbed tutor panel for one card. setup must run first: it reads the course's advanced
 * flag, builds a pager adapter whose tab list depends on that flag, and gives each tab a custom
 * header. Callers then show or hide the panel through animateVisibility, which can choose the
 * first available tab from a priority order that depends on the card's state. Tabs are fragments
 * holding a back reference to this view, so their close and full-view buttons call into close and
 * toggleFullView. Those two methods share the fullView flag and report to the TutorListener.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.CourseProgress;
import io.selvotra.android.fragments.BaseFragment;
import io.selvotra.android.fragments.TutorHintFragment;
import io.selvotra.android.fragments.TutorIntroFragment;
import io.selvotra.android.fragments.TutorOutroFragment;
import io.selvotra.android.utils.ConfigManager2;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorView extends FrameLayout {
    private Logger log = new Logger(getClass().getSimpleName());

    private ViewPager pager;
    private TutorListener listener;
    private Card translation;

    /**
     * Tracks whether the panel is expanded. Tabs read it when their views are created, so a tab
     * built later still shows the matching button state.
     */
    private boolean fullView;
    private TutorPagerAdapter adapter;
    /**
     * Defaults to true and keeps that value when the course has no progress record. It must be
     * settled before the adapter is built, because the adapter reads it to decide whether the hint
     * tab exists.
     */
    private boolean advanced = true;

    public TutorView(Context context) {
        super(context);
    }

    public TutorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(BaseFragment parentFragment, Card translation, TutorListener listener) {
        this.listener = listener;
        this.translation = translation;

        View.inflate(getContext(), R.layout.tutor_view, this);

        // advanced is overwritten only when a progress record exists. A record without advanced
        // info sets it to false.
        CourseProgress.AdvancedInfo advancedInfo = null;
        CourseProgress courseProgress = ConfigManager2.getInstance().getCourseProgress(translation.getCourseId());
        if (courseProgress != null) {
            advancedInfo = courseProgress.getAdvancedInfo();
            advanced = (advancedInfo != null && advancedInfo.isEnabled());
        }

        pager = (ViewPager) ViewUtils.findView(this, R.id.pager);
        // The adapter is built only after advanced is known, because TutorPagerAdapter includes
        // the hint tab only when advanced is true.
        adapter = new TutorPagerAdapter(parentFragment, translation);
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);

        // Replaces the headers that setupWithViewPager created, one per page. A header is disabled
        // when its tab's isAvailable is false.
        for (int i = 0; i < adapter.b(); i++) {
            TutorTab tab = (TutorTab) adapter.a(i);

            View tabView = tab.createTabView(getContext());
            tabView.setEnabled(tab.isAvailable());
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // Marks the currently selected tab's custom header as selected, so its look matches the
        // selection from the start.
        TabLayout.Tab tabView = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        tabView.getCustomView().setSelected(true);

        pager.a(new ViewPager.f() {
            @Override
            public void b(int position) {
                // Tracks a show event with the tracking name of the tab at position. Nothing is
                // tracked when the adapter has no tabs or the tab returns a null name.
                String trackingName = null;
                if (adapter != null && adapter.tabs != null && adapter.tabs.size() > 0) {
                    trackingName = adapter.tabs.get(position).getTrackingName();
                }
                if (trackingName != null) {
                    EventTracker2.getInstance().track("show", "tutor-view", trackingName);
                }
            }

            @Override
            public void a(int position) {
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Returns true only when visibility actually changed. Hiding is immediate, and showing fades
     * alpha from 0 to 1. With animate false, a tab is first chosen by priority; if no prioritised
     * tab is available, the panel stays hidden and the method returns false. With animate true, no
     * tab is chosen and the panel opens on its current page.
     */
    public boolean animateVisibility(boolean visible, boolean animate, boolean revealed, boolean hasLastTranslation) {
        if ((getVisibility() == VISIBLE) != visible) {
            if (!visible) {
                setVisibility(GONE);
            } else {
                boolean show = true;

                if(!animate) {
                    int[] tabsPriority = getTabsPriority(revealed, hasLastTranslation);
                    show = selectFirstEnabledTab(tabsPriority);
                }

                if(show) {
                    setVisibility(VISIBLE);
                    setAlpha(0f);
                    ThemeUtils.animate(this, true, new ThemeUtils.AnimationCallback() {
                        @Override
                        public void onAnimationEnd() {
                            // Pins alpha at 1 when the callback fires at the end of the fade.
                            setAlpha(1f);
                        }
                    })
                            .alpha(1f)
                            .start();
                }
                else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns page indices in order of preference. With the hint tab (advanced), the indices are
     * intro 0, hint 1, outro 2. Without it they are intro 0, outro 1, so the same number means a
     * different tab. Example: advanced, a card that is not new, not revealed, with no previous
     * word, gives {2, 1, 0}, so outro is tried first.
     */
    private int[] getTabsPriority(boolean reveal, boolean hasLastTranslation) {
        int[] tabsPriority;
        boolean isNew = translation.isNew();
        if (advanced) {
            if (hasLastTranslation) {
                // 0 - intro, 1 - hint, 2 - outro
                tabsPriority = new int[]{0, 1, 2};
            } else if (isNew && reveal) {
                tabsPriority = new int[]{0, 2, 1};
            } else if (isNew && !reveal) {
                tabsPriority = new int[]{0, 2, 1};
            } else if (!isNew && reveal) {
                tabsPriority = new int[]{1, 2, 0};
            } else {
                tabsPriority = new int[]{2, 1, 0};
            }
        } else {
            if (hasLastTranslation) {
                // 0 - intro, 1 - outro
                tabsPriority = new int[]{0, 1};
            } else if (isNew && reveal) {
                // In the non-advanced layout, a new, revealed card offers only the intro page. If
                // intro is unavailable, the panel is not shown.
                tabsPriority = new int[]{0};
            } else if (isNew && !reveal) {
                tabsPriority = new int[]{0, 1};
            } else if (!isNew && reveal) {
                tabsPriority = new int[]{0, 1};
            } else {
                tabsPriority = new int[]{0, 1};
            }
        }

        log.debug("getTabsPriority: " + Arrays.toString(tabsPriority) + ", isNew: " + isNew + ", isAdvanced: " + advanced + ", isReveal: " + reveal + ", previousWord: " + hasLastTranslation);

        return tabsPriority;
    }

    /**
     * Jumps without a scroll animation to the first index whose tab reports isAvailable. A false
     * result means no tab qualified, and the current page is left unchanged.
     */
    private boolean selectFirstEnabledTab(int[] tabsPriority) {
        for (int i : tabsPriority) {
            TutorTab tab = (TutorTab) adapter.a(i);
            if (tab.isAvailable()) {
                pager.setCurrentItem(i, false);
                return true;
            }
        }

        return false;
    }

    /**
     * Scans every page, unlike selectFirstEnabledTab, which looks only at indices in the priority
     * list.
     */
    public boolean hasEnabledTab() {
        for (int i = 0; i < adapter.b(); i++) {
            TutorTab tab = (TutorTab) adapter.a(i);
            if (tab.isAvailable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when it actually collapsed the panel, so the caller can tell whether
     * anything happened.
     */
    public boolean collapseFullView() {
        if(fullView) {
            toggleFullView();
            return true;
        }
        return false;
    }

    /**
     * Flips the shared flag, then updates each tab's button, notifies the listener and tracks
     * expand or collapse, in that order.
     */
    private void toggleFullView() {
        fullView = !fullView;
        log.debug("onToggleFullView() " + fullView);

        if (adapter != null) {
            for (int i = 0; i < adapter.b(); i++) {
                TutorTab tab = (TutorTab) adapter.a(i);
                tab.updateFullViewButton(fullView);
            }
        }

        if (listener != null) {
            listener.onFullViewToggled(fullView);
        }

        EventTracker2.getInstance().track(fullView ? "expand" : "collapse", "tutor-view", null);
    }

    /**
     * Collapses first, so the listener receives onFullViewToggled(false) before onClose2 and
     * fullView is false the next time the panel is used.
     */
    private void close() {
        log.debug("onClose()");

        if(fullView) {
            toggleFullView();
        }

        if (listener != null) {
            listener.onClose2();
        }
    }

    /**
     * Base class for the pages. Clicks do nothing until attach has set tutorView, because both
     * click handlers and the initial button sync skip a null tutorView.
     */
    public abstract static class TutorTab extends BaseFragment {
        protected Card translation;
        private ImageView fullViewButton;

        private TutorView tutorView;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            View closeButton = ViewUtils.findView(view, R.id.closeTutorButton);

            this.fullViewButton = (ImageView) ViewUtils.findView(view, R.id.fullViewButton);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tutorView != null) {
                        tutorView.close();
                    }
                }
            });

            fullViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tutorView != null) {
                        tutorView.toggleFullView();
                    }
                }
            });

            if (tutorView != null) {
                // Syncs the button with the panel's current state for tabs whose views are created
                // after a toggle.
                updateFullViewButton(tutorView.fullView);
            }

            super.onViewCreated(view, savedInstanceState);
        }

        protected View createTabView(Context context) {
            View view = View.inflate(context, R.layout.tutor_view_tab_item, null);
            TextView text = (TextView) ViewUtils.findView(view, R.id.text);
            ImageView icon = (ImageView) ViewUtils.findView(view, R.id.icon);
            text.setText(getTitleRes());
            icon.setImageResource(getIconRes());

            return view;
        }

        protected void updateFullViewButton(boolean fullView) {
            if (fullViewButton != null) {
                // In full view the button stays visible even on an unavailable tab, so the
                // expanded panel can be collapsed from any page. It is rotated 90 degrees when
                // collapsed and 270 when expanded.
                if(isAvailable() || fullView) {
                    fullViewButton.setVisibility(VISIBLE);
                }
                else {
                    fullViewButton.setVisibility(GONE);
                }
                fullViewButton.setRotation(fullView ? 270 : 90);
            }
        }

        public void attach(Card translation, TutorView tutorView) {
            this.translation = translation;
            this.tutorView = tutorView;
        }

        protected abstract int getTitleRes();

        protected abstract int getIconRes();

        protected abstract boolean isAvailable();

        protected abstract String getTrackingName();
    }

    public interface TutorListener {
        void onClose2();

        void onFullViewToggled(boolean fullView);
    }

    private class TutorPagerAdapter extends o {
        private List<TutorTab> tabs;

        private TutorPagerAdapter(BaseFragment parentFragment, Card translation) {
            super(parentFragment.getChildFragmentManager());

            TutorIntroFragment intro = null;
            TutorHintFragment hint = null;
            TutorOutroFragment outro = null;

            // Fragments of each tab type already registered with the parent's child manager are
            // reused, so no second instance of a type is created. Only the missing types are
            // instantiated.
            List<Fragment> fragmentList = parentFragment.getChildFragmentManager().getFragments();

            if (fragmentList != null) {
                for (Fragment f : fragmentList) {
                    if (f instanceof TutorIntroFragment) {
                        intro = (TutorIntroFragment) f;
                    } else if (f instanceof TutorHintFragment) {
                        hint = (TutorHintFragment) f;
                    } else if (f instanceof TutorOutroFragment) {
                        outro = (TutorOutroFragment) f;
                    }
                }
            }

            if(intro == null) {
                intro = new TutorIntroFragment();
            }
            if(hint == null) {
                hint = new TutorHintFragment();
            }
            if(outro == null) {
                outro = new TutorOutroFragment();
            }

            // When advanced is false, the hint fragment (found or new) is left out, which moves
            // outro to index 1.
            tabs = new ArrayList<>();
            tabs.add(intro);
            if(advanced) {
                tabs.add(hint);
            }
            tabs.add(outro);

            // Every tab, reused or new, gets this card and this view, so its buttons route to this
            // TutorView.
            for (TutorTab f : tabs) {
                f.attach(translation, TutorView.this);
            }

        }

        /**
         * Returns the tab at a page index; b returns the tab count, and the outer class uses both
         * for lookups and loops.
         */
        @Override
        public Fragment a(int position) {
            return tabs.get(position);
        }

        @Override
        public int b() {
            return tabs.size();
        }
    }
}
