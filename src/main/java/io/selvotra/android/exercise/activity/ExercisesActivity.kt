/*
 * Lists exercises for the categories passed in the launch intent, in two ViewPager2 tabs that each
 * host an ExercisesFragment: the open exercises and the completed ones. onCreate builds the view
 * model from those categories through its factory, then wires the pager, the tabs and the
 * page-change tracking. The first category picks the analytics screen name and the toolbar title.
 * The view model's popup-type event opens the matching popup dialog.
 */
package io.selvotra.android.exercise.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.analytics2.Analytics
import app.common.LayoutRes
import app.common.StringIds
import app.dialog.PopupTypes
import app.exercise.ViewIds
import app.review.ExercisesViewModel
import app.ui.binding.ExercisesBinding
import app.util.UiUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import exercises.ExercisesFragment
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.repository.ContentPopupRepository

class ExercisesActivity : BaseActivity() {

    private lateinit var binding: ExercisesBinding

    lateinit var model: ExercisesViewModel

    /**
     * Only the first category counts; unmapped values, including "reading", fall back to the base
     * screen name.
     */
    override fun getScreenName(): String? {
        return when (model.categories[0]) {
            "grammar" -> "Grammar"
            "listening" -> "Listening"
            "speaking" -> "Speaking"
            else -> super.getScreenName()
        }
    }

    override fun showsNavigationIcon()=true

    /**
     * Always two pages: index 0 is open exercises, index 1 is completed ones.
     */
    private inner class ExercisesPagerAdapter : FragmentStateAdapter(this@ExercisesActivity) {

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            val frag = ExercisesFragment()

            val fragArgs = Bundle()
            fragArgs.putStringArray("io.selvotra.android.exercise.fragment.ExercisesFragment.EXTRA_CATEGORIES", model.categories)

            when (position) {
                0 -> {
                    // The intent extras are merged after the categories array, so an extra with
                    // the same key replaces it for this page.
                    if (this@ExercisesActivity.intent.extras != null) {
                        fragArgs.putAll(this@ExercisesActivity.intent.extras!!)
                    }
                    frag.arguments = fragArgs
                }
                1 -> {
                    // Page 1 gets no intent extras, only the categories and the completed flag.
                    fragArgs.putBoolean("io.selvotra.android.fragment.ExercisesFragment.EXTRA_IS_COMPLETED", true)
                    frag.arguments = fragArgs
                }
                else -> throw IllegalArgumentException()
            }

            return frag
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The categories extra is required; the !! below throws if the intent lacks it.
        val categories = intent.getStringArrayExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_CATEGORIES")

        val factory = ExercisesViewModel.Factory(categories!!)
        model = ViewModelProvider(this, factory)[ExercisesViewModel::class.java]

        binding = ExercisesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = ExercisesPagerAdapter()

        // attach creates the tab objects from the pager adapter, so the getTabAt calls after it
        // find tabs 0 and 1.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> onTabSelected(tab, position) }.attach()

        binding.tabLayout.getTabAt(0)!!.customView = createTabView(getString(StringIds.tabExercises))
        binding.tabLayout.getTabAt(1)!!.customView = createTabView(getString(StringIds.tabCompleted))

        // Marks the starting tab's custom view as selected so it looks selected before any tab
        // change.
        binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)!!.customView!!.isSelected = true
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only page selection does anything here, and it sends an analytics event for each
            // page switch.
            override fun onPageSelected(position: Int) {
                trackPageOpened(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        model.exerciseTypeEvent.observe(this) { showExerciseDialog(it) }
    }

    override fun onStarted() {
        super.onStarted()

        // Sends the first category with the open event, while page switches send null.
        Analytics.track("challenges", "open", model.categories[0])
    }

    private fun onTabSelected(tab: TabLayout.Tab, position: Int) {
    }

    private fun trackPageOpened(position: Int) {
        if (position == 0) {
            Analytics.track("challenges", "open", null)
        } else {
            Analytics.track("challenges/completed", "open", null)
        }
    }

    private fun createTabView(name: String): View {
        val view = View.inflate(this, LayoutRes.tabItem, null)
        (UiUtils.findChildView(view, ViewIds.tabTitle) as TextView).text = name
        return view
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Categories not listed here leave the toolbar title as it was.
        when (model.categories[0]) {
            "reading" -> toolbar.setTitle(StringIds.titleReading)
            "grammar" -> toolbar.setTitle(StringIds.titleGrammar)
            "listening" -> toolbar.setTitle(StringIds.titleListening)
            "speaking" -> toolbar.setTitle(StringIds.titleSpeaking)
        }
    }

    private fun showExerciseDialog(type: ContentPopupRepository.PopupType) {
        // Shows the popup dialog that PopupTypes.create builds for the emitted type, under the
        // fragment tag "p".
        val dialog = PopupTypes.create(type)
        dialog.show(supportFragmentManager, "p")
    }

}
