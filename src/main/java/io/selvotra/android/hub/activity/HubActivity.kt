/*
 * Hosts a four-tab screen (home, content, insights, account) that shows one fragment at a time in
 * a single container. The view model's stage holds the index of the selected tab. onCreate builds
 * the tab list in a fixed order, wires the clicks, and picks the first tab from an intent extra or
 * from whether a course exists. It then observes view-model streams for progress, subscription,
 * upgrade, refresh and badges. Tab enabled states are recomputed from course presence after each
 * switch, on resume, on a refresh event and when the course changes.
 */
package io.selvotra.android.hub.activity

import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.view.binding.FrameWithIncludeBinding
import app.dialog.ForceUpgradeAlertDialog
import app.dialog.InfoDialog
import app.home.AccountSettingsFragment
import app.home.BaseSettingsFragment
import app.home.ContentFragment
import app.home.HomeFragment
import app.home.InsightsFragment
import hubresources.ResourceIds
import common.IntentFactory
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.model.VersionInfo
import io.selvotra.android.business.repository.ContentBadgeRepository
import io.selvotra.android.business.utils.ThreadDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import hub.model.HubViewModel
import app.resources.Attr
import app.resources.DrawableIds
import app.util.AppRatingChecker
import app.util.FlexibleUpdateHelper
import app.util.UiUtils

class HubActivity : BaseActivity() {

    /**
     * Home, content and insights are enabled only while the account has a non-null course; the
     * account tab is always enabled, so it stays reachable without a course.
     */
    class HomeTabEnabledCheck : TabEnabledCheck {
        override fun isEnabled(): Boolean {
            return AccountManager.getInstance().course != null
        }
    }

    class ContentTabEnabledCheck : TabEnabledCheck {
        override fun isEnabled(): Boolean {
            return AccountManager.getInstance().course != null
        }
    }

    class InsightsTabEnabledCheck : TabEnabledCheck {
        override fun isEnabled(): Boolean {
            return AccountManager.getInstance().course != null
        }
    }

    class AccountTabEnabledCheck : TabEnabledCheck {
        override fun isEnabled(): Boolean {
            return true
        }
    }


    /**
     * Linear search by tag; an unknown tag falls back to index 0, the home tab, rather than
     * failing.
     */
    private fun indexOfTab(tag: String): Int {
        for (i in tabs.indices) {
            if (tabs[i].tag == tag) return i
        }
        return 0
    }

    private fun setActiveFragment(tab: TabEntry, args: Bundle?) {
        log.debug("setActiveFragment(): ${tab.tag}")

        // The index comes from the tabs list order built in onCreate: home 0, content 1, insights
        // 2, account 3.
        viewModel.stage = tabs.indexOf(tab)

        for (tabEntry in tabs) {
            val activated = tabEntry === tab
            tabEntry.icon.isActivated = activated
            tabEntry.button.isActivated = activated
            tabEntry.text.isActivated = activated
            // Every button is disabled here, the new tab's included. They come back only through
            // refreshTabsEnabled after the 300 ms delay below, or on the next onResume if the
            // activity was not started then.
            tabEntry.button.isEnabled = false
        }

        // A null value clears arguments left from an earlier switch, so a plain tab click does not
        // reuse a deep link's bundle.
        tab.fragment.arguments = args

        // The tag given to replace is what onCreate looks up later, so a recreated activity reuses
        // the fragment the fragment manager restored.
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .setCustomAnimations(Attr.enterAnimation, Attr.exitAnimation)
            .replace(ResourceIds.fragmentContainer, tab.fragment, tab.tag)
            .commit()

        viewModel.checkSubscriptionEnd()

        ThreadDispatcher.getInstance().postMainDelayed({
            if (isStarted) {
                refreshTabsEnabled()
            }
        }, 300)

        // Only the content tab reports an opened page to the view model.
        if (tab.tag == fragmentTagContent) {
            viewModel.onContentPageOpened()
        }
    }

    /**
     * Applies each tab's own check to its button, text and icon together, then asks the view model
     * to recheck the subscription badge.
     */
    private fun refreshTabsEnabled() {
        for (tab in tabs) {
            val enabled = tab.enabledCheck.isEnabled()
            tab.button.isEnabled = enabled
            tab.text.isEnabled = enabled
            tab.icon.isEnabled = enabled
        }

        viewModel.checkSubscriptionBadge()
    }

    /**
     * Precedence is needsUpdate, then active, then LearnActivity. A null learnStatus makes both ==
     * true tests false, so it opens LearnActivity.
     */
    fun onLearnClick() {
        val learnStatus = viewModel.learnStatus

        if (learnStatus?.getNeedsUpdate() == true) {
            startActivity(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.FollowingDayDoorslamActivity"))
        } else if (viewModel.learnStatus?.getActive() == true) {
            startActivity(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.SetsOverdoneDoorslamActivity"))
        } else {
            startActivity(IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
            // When status is ready, the click is also logged as a locked feature, with the current
            // tab's screen name and the learn button's current label.
            if (viewModel.learnStatus?.getReady() == true) {
                val props = mapOf(
                    Pair("Target Screen Name", "Guess Game"),
                    Pair("Is Locked", true),
                    Pair("Button Text", binding.includedBinding.learnButtonText.text),
                )
                MixpanelAnalytics.instance.trackScreen(
                    "Locked Feature Clicked",
                    tabs[viewModel.stage].fragment.screenName,
                    props
                )
            }
        }

        // Sent on every path, whichever activity was started.
        Analytics.trackEvent("hub-learn", "click", null)
    }

    /**
     * Opens the insights tab directly and passes the context string under InsightsFragment's
     * argument key.
     */
    fun openInsightsWithContext(context: String) {
        val tab = tabs[indexOfTab(fragmentTagInsights)]
        val bundle = Bundle().apply {
            putString(InsightsFragment.argContextKey, context)
        }
        setActiveFragment(tab, bundle)
    }

    /**
     * Created only at the end of a signed-in onCreate, so the lifecycle callbacks below use safe
     * calls and do nothing while it is null.
     */
    private var appUpdateHelper: FlexibleUpdateHelper? = null

    /**
     * Stays uninitialized when onCreate returns early for a signed-out user.
     */
    private lateinit var binding: FrameWithIncludeBinding

    /**
     * These strings serve both as TabEntry tags and as fragment-manager tags for finding restored
     * fragments.
     */
    private val fragmentTagHome = "io.selvotra.android.hub.activity.HubActivity.TAG_FRAGMENT_HOME"
    private val fragmentTagContent = "io.selvotra.android.hub.activity.HubActivity.TAG_FRAGMENT_CONTENT"
    private val fragmentTagInsights = "io.selvotra.android.hub.activity.HubActivity.TAG_FRAGMENT_INSIGHTS"
    private val fragmentTagAccount = "io.selvotra.android.hub.activity.HubActivity.TAG_FRAGMENT_ACCOUNT"

    /**
     * Insertion order defines the stage index used throughout; empty when the user is not signed
     * in.
     */
    private val tabs: ArrayList<TabEntry> = ArrayList()
    /**
     * Groups a tab's fragment, tag, three views and enabled rule, so switching and refreshing can
     * treat every tab the same way.
     */
    private class TabEntry(
        val fragment: BaseSettingsFragment,
        val tag: String,
        val button: View,
        val text: View,
        val icon: View,
        val enabledCheck: TabEnabledCheck
    )

    interface TabEnabledCheck {
        fun isEnabled(): Boolean
    }

    /**
     * Holds stage across configuration changes, which is why the intent extra is read only on a
     * fresh start.
     */
    private val viewModel: HubViewModel by viewModels()

    /**
     * The current fragment gets the back press first; if hasUpNavigation returns true, handling
     * ends here.
     */
    override fun onBackPressed() {
        if (tabs[viewModel.stage].fragment.hasUpNavigation()) {
            return
        }

        // From any other tab with a course, back returns to home; for example, account (stage 3)
        // goes to stage 0. On home, or with no course, the default behavior runs.
        if (viewModel.stage > 0 && AccountManager.getInstance().course != null) {
            setActiveFragment(tabs[0], null)
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning early leaves binding unset and tabs empty.
        if (!AccountManager.isSignedIn()) {
            return
        }

        binding = FrameWithIncludeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reuses fragments restored under their tags after recreation, and creates new ones only
        // when none are found.
        val homeFragment = supportFragmentManager.findFragmentByTag(fragmentTagHome)
                as HomeFragment? ?: HomeFragment()
        val accountFragment = supportFragmentManager.findFragmentByTag(fragmentTagAccount)
                as AccountSettingsFragment? ?: AccountSettingsFragment()
        val insightsFragment = supportFragmentManager.findFragmentByTag(fragmentTagInsights)
                as InsightsFragment? ?: InsightsFragment()
        val contentFragment = supportFragmentManager.findFragmentByTag(fragmentTagContent)
                as ContentFragment? ?: ContentFragment()

        tabs.add(
            TabEntry(
            homeFragment, fragmentTagHome, binding.includedBinding.homeButton,
            binding.includedBinding.homeText, binding.includedBinding.homeIcon, HomeTabEnabledCheck()
        )
        )
        tabs.add(TabEntry(contentFragment, fragmentTagContent,
            binding.includedBinding.contentButton,
            binding.includedBinding.contentText,
            binding.includedBinding.contentIcon,
            ContentTabEnabledCheck()
        ))
        tabs.add(TabEntry(insightsFragment, fragmentTagInsights,
            binding.includedBinding.insightsButton,
            binding.includedBinding.insightsText,
            binding.includedBinding.insightsIcon,
            InsightsTabEnabledCheck()
        ))
        tabs.add(TabEntry(accountFragment, fragmentTagAccount,
            binding.includedBinding.accountButton,
            binding.includedBinding.accountText,
            binding.includedBinding.accountIcon,
            AccountTabEnabledCheck()
        ))

        for (tab in tabs) {
            tab.button.setOnClickListener {
                // Logged before setActiveFragment, so viewModel.stage still points at the tab
                // being left, which becomes the source screen name.
                MixpanelAnalytics.instance.trackScreen(
                    "Section Clicked",
                    tabs[viewModel.stage].fragment.screenName,
                    mapOf("Target Screen Name" to tab.fragment.screenName))

                setActiveFragment(tab, null)
            }
        }

        // Only on a fresh start; on recreation the stage already held by the view model is kept.
        if (savedInstanceState == null) {
            // A missing extra reads as -1. Values 1, 2 and 3 select home, insights and account and
            // hand the whole intent extras to that fragment; any other value, including 0, falls
            // to the else branch.
            viewModel.stage = when (intent.getIntExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", -1)) {
                1 -> {
                    indexOfTab(fragmentTagHome).also {
                        tabs[it].fragment.arguments = intent.extras
                    }
                }
                2 -> {
                    indexOfTab(fragmentTagInsights).also {
                        tabs[it].fragment.arguments = intent.extras
                    }
                }
                3 -> {
                    indexOfTab(fragmentTagAccount).also {
                        tabs[it].fragment.arguments = intent.extras
                    }
                }
                else -> {
                    // With a course the start is home (0); otherwise the account tab is selected
                    // and course selection is opened on top.
                    if (AccountManager.getInstance().course != null) {
                        0
                    } else {
                        indexOfTab(fragmentTagAccount).also {
                            // no course yet: let the user pick one
                            startActivity(
                                IntentFactory.createIntent(
                                    this, "io.selvotra.android.settings.activity.ChangeCourseActivity"
                                )
                            )
                        }
                    }
                }
            }
        }

        // Keeps the arguments the stage was given above (a deep link's page).
        setActiveFragment(tabs[viewModel.stage], tabs[viewModel.stage].fragment.arguments)

        binding.includedBinding.learnButton.setOnClickListener {
            onLearnClick()
        }
        // The empty listener makes the blocker view consume taps so they do not reach the views
        // beneath it.
        binding.includedBinding.clickBlocker.setOnClickListener {
        }
        // Shown once on a fresh start, naming the initially selected tab's screen and the feature
        // passed in the extra.
        if (savedInstanceState == null && intent.hasExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE")) {
            UiUtils.showPaywallPopup(
                this,
                tabs[viewModel.stage].fragment.screenName,
                intent.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE")
            )
        }

        if (savedInstanceState == null && AccountManager.isSignedIn()) {
            // Runs off the main thread on Dispatchers.Default, inside lifecycleScope, so the job
            // is cancelled when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.Default) {
                AppRatingChecker.getInstance().showAppRatingIfEligible(this@HubActivity,
                    true,
                    false,
                    false,
                )
            }
        }

        appUpdateHelper = FlexibleUpdateHelper(this)

        viewModel.learningProgress.observe(this) { progress: HubViewModel.LearningProgress ->
            binding.includedBinding.learningProgressView.setProgress(progress)
        }

        viewModel.subscriptionStatusEvent.observe(this) { status: HubViewModel.SubscriptionStatus ->
            log.debug("subscriptionStatus")
            // Nothing happens unless the status reports getHasSubscription true; the paywall then
            // opens without a back option and carries the trial flag.
            if (status.getHasSubscription()) {
                val paywallIntent = UiUtils.adaptyPaywallIntent(this)
                paywallIntent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_OPEN_GUESS_AFTER_PAY", status.getTrialActive())
                paywallIntent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", false)

                // startActivities puts the paywall on top of LearnActivity, so LearnActivity shows
                // once the paywall finishes.
                if (status.getPaymentPending()) {
                    startActivities(arrayOf(
                        IntentFactory.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"),
                        paywallIntent,
                    ))
                } else {
                    startActivity(paywallIntent)
                }
            }
        }

        // Each upgrade event shows a forced-upgrade dialog carrying the latest download URL.
        viewModel.upgradeEvent.observe(this) { version: VersionInfo ->
            val dialog = ForceUpgradeAlertDialog()
            dialog.arguments = Bundle().apply {
                putString("io.selvotra.android.dialog.ForceUpgradeAlertDialog.EXTRA_DOWNLOAD_URL", version.latestDownloadUrl)
            }
            dialog.show(supportFragmentManager, "d")
        }

        // After showing the info dialog, enabled states are recomputed, since the refresh may have
        // changed course data.
        viewModel.refreshEvent.observe(this) {
            InfoDialog().show(supportFragmentManager, "d")
            refreshTabsEnabled()
        }

        // RED and BLUE show the badge with the matching drawable; null or any other value hides
        // it.
        viewModel.contentBadge.observe(this) { badge: ContentBadgeRepository.BadgeColor? ->
            when (badge) {
                ContentBadgeRepository.BadgeColor.RED -> {
                    binding.includedBinding.contentBadge.visibility = View.VISIBLE
                    binding.includedBinding.contentBadge.setImageResource(DrawableIds.badgeRed)
                }
                ContentBadgeRepository.BadgeColor.BLUE -> {
                    binding.includedBinding.contentBadge.visibility = View.VISIBLE
                    binding.includedBinding.contentBadge.setImageResource(DrawableIds.badgeBlue)
                }
                else -> {
                    binding.includedBinding.contentBadge.visibility = View.GONE
                }
            }
        }

        viewModel.subscriptionBadge.observe(this) { show: Boolean ->
            binding.includedBinding.subscriptionBadge.visibility =
                if (show) View.VISIBLE else View.GONE
        }

        // A course change re-evaluates tabs because three of the four checks depend on the course.
        viewModel.course.observe(this) {
            refreshTabsEnabled()
        }
    }

    override fun onResume() {
        super.onResume()

        // Paired with unregisterListener in onPause, so the update listener is registered only
        // while the activity is resumed.
        appUpdateHelper?.registerListener()

        viewModel.checkAll()

        // Skipped for signed-out users, for whom onCreate returned before building the tabs.
        if (AccountManager.isSignedIn()) {
            refreshTabsEnabled()
        }
    }

    override fun onPause() {
        super.onPause()

        appUpdateHelper?.unregisterListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The update helper sees the result first; if it returns true the result is consumed and
        // the default handling is skipped.
        if (appUpdateHelper?.onActivityResult(
                requestCode, resultCode, data) == true) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
