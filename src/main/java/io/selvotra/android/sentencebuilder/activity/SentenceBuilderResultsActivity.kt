/*
 * Shows the end-of-set summary built from the SentenceBuilderResults parcelable passed in the
 * launching intent: time spent, percentage correct, unique word count and a message picked by
 * score band. Each of the three clickable texts leaves the screen in its own way: home to the hub,
 * back to the screen below, or a fresh exercise. Each one also logs the choice to Mixpanel with
 * this screen's name.
 */
package io.selvotra.android.sentencebuilder.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics2.MixpanelAnalytics
import app.resources.DrawableIds
import app.resources.Ids
import app.databinding3.AppBarTextsBinding
import app.util.UiUtils
import app.util.UiUtilsK
import common.IntentFactory
import common.StringIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.sentencebuilder.model.SentenceBuilderResults

class SentenceBuilderResultsActivity : BaseActivity() {

    override fun getScreenName(): String = "End of Set"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if the extra is missing, and SentenceBuilderActivity.onResultsUpdated
        // supplies it under this same key.
        val results = intent.getParcelableExtra<SentenceBuilderResults>(
            "io.selvotra.android.sentencebuilder.activity.SentenceBuilderResultsActivity.Extras.RESULTS"
        )!!
        log.debug("results: $results")

        val views = AppBarTextsBinding.inflate(layoutInflater)
        setContentView(views.root)

        views.toolbar.navigationIcon = UiUtils.getTintedDrawable(
            this,
            DrawableIds.navigationIcon,
            UiUtils.resolveThemeColor(this, Ids.navigationIconColor)
        )
        views.toolbar.setNavigationOnClickListener { v -> onHomeClicked(v) }
        views.toolbar.setNavigationContentDescription(StringIds.navigationDescription)

        // The score bands are below 0.7 for low, 0.7 up to but not including 0.8 for medium, and
        // 0.8 or above for high. For example, a rate of 0.75 selects the medium message.
        val correctStringId: Int = when {
            results.correctRate < 0.7f -> StringIds.resultsLowScore
            results.correctRate < 0.8f -> StringIds.resultsMediumScore
            else -> StringIds.resultsHighScore
        }

        views.hintText.setXml(correctStringId)
        views.infoText.setOnClickListener { v -> onViewResultsClicked(v) }
        views.subtitleText.setOnClickListener { v -> onRetryClicked(v) }

        views.statusText.text = UiUtilsK.formatDuration(results.timeSpentSeconds)
        // The rate is a fraction that is scaled and truncated, so 0.756 becomes 75.
        views.titleText.text = UiUtilsK.formatPercent(this, (results.correctRate * 100).toInt())
        views.footerText.text = UiUtilsK.formatInt(results.uniqueWords)

        UiUtilsK.startVectorAnimation(views.illustration, false)
    }

    private fun onHomeClicked(view: View) {
        startActivity(IntentFactory.create(this@SentenceBuilderResultsActivity, "io.selvotra.android.hub.activity.HubActivity").apply {
            // CLEAR_TOP together with finishAffinity leaves the hub as the visible screen without
            // this exercise flow behind it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        finishAffinity()
        // finish() only schedules destruction, so the analytics call after it still runs.
        MixpanelAnalytics.instance.trackOptionSelected(
            "Option Know or Not Selected",
            this@SentenceBuilderResultsActivity.getScreenName(),
            "Home",
            mapOf("Feature Name" to "Sentence Builder")
        )
    }

    private fun onViewResultsClicked(view: View) {
        // Closes this screen, returning to the activity under it in the task.
        finish()
        MixpanelAnalytics.instance.trackOptionSelected(
            "Option Know or Not Selected",
            this@SentenceBuilderResultsActivity.getScreenName(),
            "Return to Menu",
            mapOf("Feature Name" to "Sentence Builder")
        )
    }

    private fun onRetryClicked(view: View) {
        // Retry starts a new exercise and closes this summary, so back from the new exercise skips
        // this screen.
        startActivity(IntentFactory.create(this, "io.selvotra.android.sentencebuilder.activity.SentenceBuilderActivity"))
        finish()
        MixpanelAnalytics.instance.trackOptionSelected(
            "Option Know or Not Selected",
            this@SentenceBuilderResultsActivity.getScreenName(),
            "Do another exercise",
            mapOf("Feature Name" to "Sentence Builder")
        )
    }
}
