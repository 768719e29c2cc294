/*
 * Shows a looping illustration and four learning statistics taken from the LearningTotalsProvider
 * snapshots that KnowledgeLabViewModel publishes. onCreate starts the animation and observes
 * uiState. Each emission runs update, which derives the four counts, writes them to the views and
 * rebinds the listeners that open SimpleStatsBottomDialog with the matching count. A toolbar menu
 * added in onPostCreate opens an EmptyBottomDialog.
 */
package io.selvotra.android.insights.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import common.StringIds
import app.data.Course
import app.binding2.ImageToolbarBinding
import app.dialog.SimpleStatsBottomDialog
import app.ids.MiscIds
import app.ids.ViewIds
import insights.dialog.EmptyBottomDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.LearningTotalsProvider
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.ThreadDispatcher
import kotlin.math.max
import app.resources.Ids
import app.util.UiUtils
import insights.model.KnowledgeLabViewModel

class KnowledgeLabActivity : BaseActivity() {
    override fun getScreenName(): String {
        return "Knowledge Lab"
    }

    private val viewModel: KnowledgeLabViewModel by viewModels()
    private lateinit var binding: ImageToolbarBinding
    private lateinit var user: Course

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        user = AccountManager.getInstance().course

        val iconResource = UiUtils.resolveAttributeResourceId(this, Ids.knowledgeLabIllustration)
        val icon = AnimatedVectorDrawableCompat.create(this, iconResource)
        binding.image.setImageDrawable(icon)
        if (icon != null) {
            // When the animation ends, it is restarted on the main thread unless the activity is
            // destroyed, so the illustration repeats until teardown.
            icon.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    ThreadDispatcher.getInstance().postMain { if (!isDestroyed) startIconAnimation(icon) }
                }

                private fun startIconAnimation(icon: AnimatedVectorDrawableCompat) {
                    icon.start()
                }
            })
        }
        icon?.start()

        // The observer is bound to this activity as lifecycle owner, and each new snapshot calls
        // update.
        viewModel.uiState.observe(this) { update(it) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toolbar.inflateMenu(MiscIds.knowledgeLabMenu)
        toolbar.setOnMenuItemClickListener { item: MenuItem? ->
            if (item!!.getItemId() == ViewIds.dialogMenuItem) {
                EmptyBottomDialog().also { dialog ->
                    dialog.show(supportFragmentManager, "d")
                }

                return@setOnMenuItemClickListener true
            }

            false
        }
    }

    /**
     * Missing counts default to 0. learned is flips done minus flips total, so 30 and 10 give 20.
     * Mastered is the active count minus mistakes, floored at 0, so 50 active and 60 mistakes give
     * 0, not -10.
     */
    private fun update(state: LearningTotalsProvider.Snapshot) {
        log.debug("update()")

        val totals = state.learningTotals
        val mistakesCount = totals.mistakenWordCount ?: 0
        var flipsDoneCount = totals.flips?.count ?: 0
        var flipsTotalCount = totals.flips?.total ?: 0
        val learned = flipsDoneCount - flipsTotalCount

        val activeCount = AppUtils.sumCounts(totals);
        val masteredCount = max(activeCount - mistakesCount, 0)

        binding.label.text = activeCount.toString()
        binding.subtitle.text = mistakesCount.toString()
        binding.caption.text = masteredCount.toString()
        binding.title.text = learned.toString()

        // Listeners are replaced on every update, so each dialog shows the latest snapshot's
        // counts. The mapping is body to active, header to mastered, bottom to mistakes and footer
        // to learned.
        binding.body.setOnClickListener { onFirstStatClicked(activeCount) }
        binding.header.setOnClickListener { onSecondStatClicked(masteredCount) }
        binding.bottom.setOnClickListener { onThirdStatClicked(mistakesCount) }
        binding.footer.setOnClickListener { onFourthStatClicked(learned) }
    }

    /**
     * Each of the four stat handlers passes its own title, description, note and icon ids, a fixed
     * 0, and the count shown on screen.
     */
    private fun onFirstStatClicked(count: Int) {
        SimpleStatsBottomDialog.show(
            supportFragmentManager,
            StringIds.statTitle1,
            StringIds.statDescription1, StringIds.statNote1,
            Ids.activeCountIcon,
            0,
            count)
    }

    private fun onSecondStatClicked(count: Int) {
        SimpleStatsBottomDialog.show(
            supportFragmentManager,
            StringIds.statTitle2,
            StringIds.statDescription2,
            StringIds.statNote2,
            Ids.masteredCountIcon,
            0,
            count)
    }

    private fun onThirdStatClicked(count: Int) {
        SimpleStatsBottomDialog.show(
            supportFragmentManager,
            StringIds.statTitle3,
            StringIds.statDescription3, StringIds.statNote3,
            Ids.mistakesCountIcon,
            0,
            count)
    }

    private fun onFourthStatClicked(count: Int) {
        SimpleStatsBottomDialog.show(
            supportFragmentManager,
            StringIds.statTitle4,
            StringIds.statDescription4, StringIds.statNote4,
            Ids.learnedCountIcon,
            0,
            count)
    }
}
