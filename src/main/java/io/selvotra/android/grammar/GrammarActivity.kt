/*
 * Shows the current course's grammar tips in beginner, intermediate and advanced tabs, or jumps
 * straight to one named tip. onCreate loads the course's tips and puts the menu hints into three
 * category lists held in sortedTips. If the launching intent names a tip, it opens that tip's HTML
 * and finishes before any UI is built. Otherwise a ViewPager2 with three TipsFragment pages is
 * bound to the tab layout; each page reads its category from its arguments and pulls its list from
 * the hosting activity's sortedTips. Opening a tip, from a page or through the name extra, goes
 * through launchHtmlViewer, which hands the HTML to HtmlViewerActivity by an ObjectStore key.
 */
package io.selvotra.android.grammar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.analytics2.Analytics
import databinding.ActivityGrammarBinding
import app.dialog.PopupTypes
import res.IdRes
import res.LayoutRes
import res.StringIds
import app.util.ObjectStore
import app.util.PluralRulesCache
import app.util.UiUtils
import viewmodel.GrammarViewModel
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.activity.HtmlViewerActivity
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.model.CourseIndex
import io.selvotra.android.business.repository.ContentPopupRepository

class GrammarActivity : BaseActivity() {

    private lateinit var binding: ActivityGrammarBinding
    /**
     * Keyed by category string; only the three keys filled in onCreate exist, and TipsFragment
     * reads them, so this must be set before the pager adapter is attached.
     */
    private lateinit var sortedTips: HashMap<String, ArrayList<GrammarAdapter.GrammarItem>>

    private val viewModel: GrammarViewModel by viewModels()

    override fun getScreenName() = "Grammar Hints"

    override fun showsNavigationIcon() = true

    override fun onStarted() {
        super.onStarted()
        Analytics.logEvent("grammar-tips", "open", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityGrammarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // load the grammar tips of the current course
        val tips = PluralRulesCache.getInstance().loadLanguageModel(AccountManager.getInstance().course)
        sortedTips = HashMap()
        sortedTips["beginner"] = arrayListOf()
        sortedTips["intermediate"] = arrayListOf()
        sortedTips["advanced"] = arrayListOf()
        log.debug("tips: $tips")

        val name = intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NAME")
        if (tips != null) {
            log.debug("tips size: ${tips.items.size}")
            for (tip in tips.items) {
                if (tip.isMenuHint) {
                    // A menu hint whose category is not one of the three keys yields null here and
                    // is left out of every tab.
                    val items = sortedTips[tip.category]
                    if (items != null) {
                        items.add(GrammarAdapter.GrammarItem(tip))
                    }
                }
                // The name match is checked for every tip, not just menu hints; returning here
                // means no tabs or observers are set up for an activity that is finishing.
                if (!name.isNullOrEmpty() && name == tip.name) {
                    launchHtmlViewer(tip)
                    finish()
                    return
                }
            }
        }

        binding.viewPager.adapter = TipsPagerAdapter()

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, i ->
            configureTab(tab, i)
        }.attach()

        // Tabs 0–2 exist only after attach() has created one tab per adapter page, which is why
        // the custom views are assigned after it.
        binding.tabLayout.getTabAt(0)!!.customView = createTabView(getString(StringIds.grammarBeginner))
        binding.tabLayout.getTabAt(1)!!.customView = createTabView(getString(StringIds.grammarIntermediate))
        binding.tabLayout.getTabAt(2)!!.customView = createTabView(getString(StringIds.grammarAdvanced))

        binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)!!.customView!!.isSelected = true

        // The event type is non-null asserted, and the dialog is shown under fragment tag "p".
        viewModel.popupEvent.observe(this, { type ->
            showTipDialog(type!!)
        })
    }

    private fun showTipDialog(type: ContentPopupRepository.PopupType) {
        PopupTypes.create(type).show(supportFragmentManager, "p")
    }

    private fun configureTab(tab: TabLayout.Tab, i: Int) {
        // Positions follow the pager's three pages; any other index throws
        // IllegalArgumentException.
        tab.text = when (i) {
            0 -> getString(StringIds.grammarBeginner)
            1 -> getString(StringIds.grammarIntermediate)
            2 -> getString(StringIds.grammarAdvanced)
            else -> throw IllegalArgumentException()
        }
    }

    private fun createTabView(title: String): View {
        val view = View.inflate(this@GrammarActivity, LayoutRes.grammarTab, null)
        val tabTitle = UiUtils.findChildView(view, IdRes.tabTitle) as TextView
        tabTitle.text = title
        return view
    }

    private inner class TipsPagerAdapter : FragmentStateAdapter(this@GrammarActivity) {

        override fun createFragment(position: Int): Fragment {
            // Positions 0, 1 and 2 map to the same category keys used in sortedTips; any other
            // position gives a null category.
            val category = when(position) {
                0 -> "beginner"
                1 -> "intermediate"
                2 -> "advanced"
                else -> null
            }

            val fragment = TipsFragment()
            val args = Bundle()
            // Passing the category through arguments rather than a constructor lets
            // FragmentStateAdapter recreate the fragment with its category intact.
            args.putString("io.selvotra.android.grammar.GrammarActivity.TipsFragment.Extras.CATEGORY", category)
            fragment.arguments = args

            return fragment
        }

        override fun getItemCount(): Int {
            return 3
        }
    }

    class TipsFragment : BaseFragment(), GrammarAdapter.OnGrammarClickListener {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val root = inflater.inflate(LayoutRes.grammarTipsFragment, container, false) as ViewGroup
            val recyclerView = UiUtils.findChildView(root, IdRes.recyclerView) as RecyclerView
            val category = requireArguments().getString("io.selvotra.android.grammar.GrammarActivity.TipsFragment.Extras.CATEGORY")
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = GrammarAdapter(activity, this)
            // Casting the host to GrammarActivity means this fragment works only inside that
            // activity; a category with no key in sortedTips passes null to setItems.
            adapter.setItems((activity as GrammarActivity).sortedTips[category])
            recyclerView.adapter = adapter

            return root
        }

        override fun onItemClick(tip: CourseIndex.CourseIndexItem) {
            (activity as GrammarActivity).launchHtmlViewer(tip)
        }

    }

    private fun launchHtmlViewer(tip: CourseIndex.CourseIndexItem) {
        val intent = Intent(this, HtmlViewerActivity::class.java)
        // The HTML goes into ObjectStore under a fixed key, and only that key travels in the
        // Intent, so every launch overwrites the same entry.
        ObjectStore.getInstance().put("grammarTipFromMenu", tip.html)
        intent.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE", tip.title)
        intent.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_DATA_KEY", "grammarTipFromMenu")
        startActivity(intent)
        // Logs the open with the tip's key, on both the tab path and the direct-name path.
        Analytics.logEvent("grammar-tip", "open", tip.key)
    }
}
