/*
 * Shows a collapsible panel with two tabbed pages, grammar tables first and meanings second, and
 * decides in static helpers whether that panel or an attention badge should appear for a card.
 * show() must run before any other instance method, because it stores the listener and heights,
 * inflates the binding, builds the pager adapter, links the tabs to the pages and restores the
 * last chosen tab from preferences. The page fragments call back into this view through the
 * section listener to toggle expansion or close the panel. Both branches of hide clear the child
 * views and end in the listener's onToggle.
 */
package io.selvotra.android.learn.view

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.LearnTutorViewBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.learn.model.isBadgeShown
import io.selvotra.android.learn.model.isCompleted
import io.selvotra.android.learn.model.isRepeat
import io.selvotra.android.learn.model.isReview
import app.logging2.ErrorReporter
import app.guess.fragment.ExpandableSectionFragment
import app.guess.fragment.GrammarTablesFragment
import app.guess.fragment.MeaningsFragment
import app.util.UiUtils

class LearnTutorView : FrameLayout, ExpandableSectionFragment.SectionListener {
    /**
     * The constructor casts the view's context to BaseActivity, so this view must be hosted in
     * such an activity.
     */
    inner class TutorPagerAdapter(question: Card) : FragmentStateAdapter(context as BaseActivity) {
        val items: List<ExpandableSectionFragment>

        init {
            var meanings: MeaningsFragment? = null
            var grammar: GrammarTablesFragment? = null

            // If the manager holds several fragments of one type, the last one in the list is
            // kept.
            for (fragment in (context as BaseActivity).supportFragmentManager.fragments) {
                when (fragment) {
                    is MeaningsFragment -> meanings = fragment
                    is GrammarTablesFragment -> grammar = fragment
                }
            }

            // An existing fragment is reused only while it is not added; otherwise a fresh
            // instance is made, so the pager never receives a fragment that is already attached.
            if (meanings == null || meanings.isAdded) {
                meanings = MeaningsFragment()
            }

            if (grammar == null || grammar.isAdded) {
                grammar = GrammarTablesFragment()
            }

            // prepare the sequence of tabs
            items = listOf(grammar, meanings)

            // Each page gets the card and this view as its section listener, so arrow and header
            // clicks on any page come back to onArrowClick and onHeaderClick below.
            for (item in items) {
                item.setData(question, this@LearnTutorView)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Returns the prebuilt instances rather than new ones, so the pager shows exactly the
         * fragments that received setData.
         */
        override fun createFragment(i: Int): Fragment = items[i]
    }

    interface TutorListener {
        fun onToggle()
    }

    private val log = ErrorReporter(LearnTutorView::class.java.simpleName)

    /**
     * Assigned only in show(); calling hide before show() fails on the uninitialized lateinit.
     */
    private lateinit var listener: TutorListener
    /**
     * Reset to false by every show(), so a reopened panel starts collapsed.
     */
    private var expanded = false
    private lateinit var adapter: TutorPagerAdapter
    private lateinit var binding: LearnTutorViewBinding
    /**
     * Pixel heights supplied by show() and used as the endpoints of the expand and collapse
     * animations.
     */
    private var collapsedHeight = 0
    private var expandedHeight = 0
    /**
     * Set from outside through setPreparedToShow and cleared at the end of show(), so it can force
     * the tutor for one showing only.
     */
    private var preparedToShow = false

    companion object {
        /**
         * Returns false for any card that is not tutorable or is already completed. Otherwise the
         * prepared flag forces true. Failing that, only REPEAT-type cards qualify, and only while
         * auto-show of grammar tables is on: a review card then shows only if auto-advance is off
         * (it defaults to on), and any other card shows if it is a repeat.
         */
        fun shouldShowTutor(q: Card, isTutorPreapredToShow: Boolean): Boolean {
            if (isTutorable(q) && !q.isCompleted) {
                if (isTutorPreapredToShow) {
                    return true
                }
                if (q.type == Card.CardType.REPEAT && ParameterStore.getInstance().getBoolean(ParameterStore.AUTO_SHOW_GRAMMAR_TABLES_KEY, false)) {
                    return if (q.isReview) {
                        !ParameterStore.getInstance().getBoolean(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true)
                    } else q.isRepeat
                }
            }
            return false
        }

        /**
         * A card qualifies when it is a review or a repeat and at least one of the two pages has
         * something to show.
         */
        fun isTutorable(q: Card): Boolean {
            return (q.isReview || q.isRepeat) &&
                (GrammarTablesFragment.hasGrammarTables(q) || MeaningsFragment.hasAdditionalMeanings(q))
        }

        /**
         * Badges appear only while grammar tables are not auto-shown. A card that already showed
         * the badge keeps it. Otherwise a persisted counter limits new badges to three cards in
         * total: stored counts 0, 1 and 2 mark the card and bump the counter, while 3 or a
         * negative value withholds the badge.
         */
        fun shouldShowAttentionBadge(q: Card): Boolean {
            if (isTutorable(q) && !ParameterStore.getInstance().getBoolean(ParameterStore.AUTO_SHOW_GRAMMAR_TABLES_KEY, false)) {
                if (q.isBadgeShown) {
                    return true
                } else {
                    val numBadgesShown = PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_TUTOR_ATTENTION_BADGE_COUNT", 0)

                    if (0 <= numBadgesShown && numBadgesShown < 3) {
                        q.isBadgeShown = true
                        PreferenceStore.getInstance().putLong("io.selvotra.android.data.PS.KEY_TUTOR_ATTENTION_BADGE_COUNT", numBadgesShown + 1)
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Completion step of the animated hide; unlike the other branch of hide, it does not set
         * visibility itself.
         */
        private fun onHideFinished(v: LearnTutorView) {
            v.removeAllViews()
            v.listener.onToggle()
        }

        /**
         * Tab titles come from the page fragment itself, and a page with no content gets a
         * disabled title view.
         */
        private fun configureTab(v: LearnTutorView, tab: TabLayout.Tab, i: Int) {
            val item = v.adapter.items[i]
            val customView = item.createTitleView(v.context)
            customView.isEnabled = item.hasContent()
            tab.setCustomView(customView)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Flips the flag and updates every page's arrow before animating. Expanding first sets the
     * layout height to expandedHeight and then animates from the collapsed to the expanded height.
     * Collapsing animates back to collapsedHeight. Both use a duration argument of 200.
     */
    override fun onArrowClick() {
        expanded = !expanded
        log.addExtra("toggle " + expanded + " " + collapsedHeight + " " + expandedHeight)
        for (item in adapter.items) {
            item.updateArrow(expanded)
        }
        if (expanded) {
            binding.root.layoutParams.height = expandedHeight
            UiUtils.expandView(binding.root, collapsedHeight, expandedHeight, 200, null)
        } else {
            UiUtils.animateHeight(binding.root, collapsedHeight, 200, null)
        }
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Always reports the section as available to the page fragments.
     */
    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * A header tap on any page closes the whole panel with animation.
     */
    override fun onHeaderClick() {
        this.hide(true)
    }

    /**
     * The animated branch shrinks this view to height 0 with a duration argument of 250 and
     * finishes in onHideFinished. The other branch does the same cleanup at once and also sets
     * GONE.
     */
    fun hide(animated: Boolean) {
        if (animated) {
            UiUtils.animateHeight(this, 0, 250) { onHideFinished(this) }
        } else {
            setVisibility(GONE)
            removeAllViews()
            listener.onToggle()
        }
    }

    fun isPreparedToShow() = preparedToShow

    /**
     * Returns true only when a visible panel was asked to hide.
     */
    fun hideIfVisible(): Boolean {
        if (getVisibility() == VISIBLE) {
            this.hide(true)
            return true
        }
        return false
    }

    /**
     * emptyHeight becomes the collapsed height and fullHeight the expanded one. Each call inflates
     * a fresh binding into this view and creates a new adapter; earlier children are removed only
     * by hide.
     */
    fun show(q: Card, emptyHeight: Int, fullHeight: Int, listener: TutorListener) {
        expanded = false
        this.collapsedHeight = emptyHeight
        this.expandedHeight = fullHeight
        this.listener = listener

        // inflate view first
        binding = LearnTutorViewBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = TutorPagerAdapter(q)
        binding.pager.adapter = adapter

        // The mediator calls configureTab for each position to build the tab titles from the
        // adapter's items, so it is attached only after the pager has its adapter.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, i -> configureTab(this, tab, i) }.attach()

        // mark the custom view of the selected tab as selected
        binding.tabs.getTabAt(binding.tabs.selectedTabPosition)?.customView?.apply { isSelected = true }

        // Every page change is reported to analytics and saved as the last tab, so the next show()
        // reopens that tab. The size check skips tracking when the item list is empty, but the
        // position is stored regardless.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (adapter.items.size > 0) {
                    val item = adapter.items[position]
                    Analytics.trackEvent("tutor-view", "show", item.sectionName)
                    MixpanelAnalytics.trackFeature("Guess Game Feature Triggered", "Guess Game", item.title)
                }
                PreferenceStore.getInstance().putLong("io.selvotra.android.data.PS.KEY_LAST_TUTOR_TAB", position.toLong())
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(i: Int, f: Float, i1: Int) {}
        })

        // show either the last selected tab, or the first tab that has content
        val selectedTab = PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_LAST_TUTOR_TAB", 0).toInt()
        // If the stored tab has no content, the first page with content is chosen instead, and if
        // no page has content the pager stays on its default page. Example: stored tab 0 (grammar)
        // is empty and meanings has content, so index 1 is selected.
        if (!adapter.items[selectedTab].hasContent()) {
            for ((idx, item) in adapter.items.withIndex()) {
                if (item.hasContent()) {
                    binding.pager.setCurrentItem(idx, false)
                    break
                }
            }
        } else {
            binding.pager.setCurrentItem(selectedTab, false)
        }

        // start collapsed, then expand to the measured height
        binding.root.layoutParams.height = collapsedHeight
        // The height is pinned to collapsedHeight first, so the expansion to the measured height
        // starts from the collapsed size.
        UiUtils.expandViewToMeasuredHeight(this, 300, null)

        // Consumes the one-shot flag once the panel has been set up.
        preparedToShow = false
    }

    fun setPreparedToShow(preparedToShow: Boolean) {
        this.preparedToShow = preparedToShow
    }
}
