/*
 * Shows the current course's progress as a thermometer split into remaining, learned, in-progress
 * and review counts. onCreate starts a ProgressUpdater with this activity as listener, or finishes
 * if there is no course. Each onProgress call fills the thermometer, the labels and the per-row
 * dialog handlers from the summary it receives. The footer row flips the summary's active state,
 * stores it through the updater and re-renders the action row with bindThermometerState.
 */
package io.selvotra.android.insights.activity

import android.os.Bundle
import android.view.View
import app.binding2.ProgressSummaryBinding
import common.StringIds
import insights.dialog.ThermometerBottomDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.utils.ProgressUpdater
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtilsK

/**
 * Progress thermometer screen, driven by [ProgressUpdater]
 * (learned / review / progress / remaining buckets).
 */
class ThermometerActivity : BaseActivity(), ProgressUpdater.Listener {

    /**
     * Assigned in onCreate before the updater is created, so it is set by the time onProgress uses
     * it.
     */
    private lateinit var binding: ProgressSummaryBinding
    /**
     * Only assigned when a course is present. The footer click set up in onProgress reads it.
     */
    private lateinit var manager: ProgressUpdater

    override fun getScreenName(): String = "Thermometer"

    override fun showsNavigationIcon(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val course = AccountManager.getInstance().course
        if (course != null) {
            showProgressDialogWithDelay(null)
            // The activity passes itself as the listener, so results arrive through onProgress.
            manager = ProgressUpdater(course, true, this)
        } else {
            finish()
        }
    }

    /**
     * Each call rebinds the whole screen and replaces every click listener, so the handlers always
     * hold the latest summary.
     */
    override fun onProgress(state: ProgressUpdater.ProgressSummary) {
        hideProgressDialog()

        // The arguments go in the order remaining, learned, progress, review, then the percent to
        // display.
        binding.thermometer.setSegments(
            state.remainingCount,
            state.learnedCount,
            state.progressCount,
            state.reviewCount,
            state.displayPercent,
        )

        // The map fills the named placeholders of the thermometerSummary string as plain decimal
        // text. For example, a totalCount of 1200 and a percent of 35 become "1200" and "35".
        val map = HashMap<String, String>()
        map["learned_words_total"] = state.totalCount.toString()
        map["learned_words_percent"] = state.percent.toString()
        binding.footerText.setXmlResource(StringIds.thermometerSummary, map)

        // The bucket counts go to views whose names do not match the bucket: learned to
        // detailsText, review to titleText, progress to statsText and remaining to progressLabel.
        binding.detailsText.text = state.learnedCount.toString()
        binding.titleText.text = state.reviewCount.toString()
        binding.statsText.text = state.progressCount.toString()
        binding.progressLabel.text = state.remainingCount.toString()

        // All four rows open the same dialog and differ only in their bucket's count, strings and
        // icon.
        binding.detailsRow.setOnClickListener {
            showThermometerDialog(
                state.learnedCount,
                StringIds.thermometerLearnedTitle,
                StringIds.thermometerLearnedText,
                StringIds.thermometerLearnedLabel,
                Ids.thermometerLearnedIcon,
            )
        }

        binding.header.setOnClickListener {
            showThermometerDialog(
                state.reviewCount,
                StringIds.thermometerReviewTitle,
                StringIds.thermometerReviewText,
                StringIds.thermometerReviewLabel,
                Ids.thermometerReviewIcon,
            )
        }

        binding.statsRow.setOnClickListener {
            showThermometerDialog(
                state.progressCount,
                StringIds.thermometerProgressTitle,
                StringIds.thermometerProgressText,
                StringIds.thermometerProgressLabel,
                Ids.thermometerProgressIcon,
            )
        }

        binding.progressRow.setOnClickListener {
            showThermometerDialog(
                state.remainingCount,
                StringIds.thermometerRemainingTitle,
                StringIds.thermometerRemainingText,
                StringIds.thermometerRemainingLabel,
                Ids.thermometerRemainingIcon,
            )
        }

        // The toggle changes the shared summary object in place. It then stores the new isActive,
        // animates to the new displayPercent and rebinds the action row from that same object.
        binding.footerRow.setOnClickListener {
            state.toggleVisible()
            manager.setStoredFlag(state.isActive)
            binding.thermometer.animateToPercent(state.displayPercent)
            bindThermometerState(state)
        }

        bindThermometerState(state)
    }

    /**
     * The action row shows only while the course is not mastered. The active variant shows
     * displayPercent, and the inactive variant always shows 100 percent.
     */
    private fun bindThermometerState(state: ProgressUpdater.ProgressSummary) {
        if (state.isNotMastered) {
            binding.actionRow.visibility = View.VISIBLE
            if (state.isActive) {
                binding.icon.setImageResource(DrawableIds.thermometerActiveImage)
                binding.secondaryText.setXml(StringIds.thermometerActiveText)
                binding.primaryText.text = UiUtilsK.formatPercent(this, state.displayPercent)
            } else {
                binding.icon.setImageResource(DrawableIds.thermometerInactiveImage)
                binding.secondaryText.setXml(StringIds.thermometerInactiveText)
                binding.primaryText.text = UiUtilsK.formatPercent(this, 100)
            }
        } else {
            binding.actionRow.visibility = View.GONE
        }

        // When the course is mastered, the footer is disabled, so its toggle cannot run.
        binding.footerRow.isEnabled = state.isNotMastered
    }

    /**
     * Packs the count and four resource ids into Int extras under the keys ThermometerBottomDialog
     * reads, then shows it under the tag "d".
     */
    private fun showThermometerDialog(
        words: Int,
        title: Int,
        text: Int,
        label: Int,
        icon: Int,
    ) {
        val dialog = ThermometerBottomDialog()
        val args = Bundle()

        args.putInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_WORDS", words)
        args.putInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_TITLE", title)
        args.putInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_TEXT", text)
        args.putInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_LABEL", label)
        args.putInt("io.selvotra.android.insights.dialog.ThermometerBottomDialog.EXTRA_ICON", icon)

        dialog.arguments = args
        dialog.show(supportFragmentManager, "d")
    }
}
