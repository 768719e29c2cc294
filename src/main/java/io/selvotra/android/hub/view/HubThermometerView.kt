/*
 * Shows a thermometer-style word-progress card for a course. bindCourse hides the view for a null
 * course. Otherwise it creates a ProgressUpdater with this view as its listener, or asks the
 * existing one to reload. The updater reports back through onProgress, which swaps the loading
 * state for the content, fills the bar segments, title and description, and makes the whole card
 * open the thermometer screen.
 */
package io.selvotra.android.hub.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import binding.HubThermometerBinding
import common.IntentFactory
import common.StringIds
import app.data.Course
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.ThermometerProgressBar
import io.selvotra.android.business.utils.ProgressUpdater
import app.logging2.ErrorReporter

class HubThermometerView : LinearLayout, ProgressUpdater.Listener {
    private val logger = ErrorReporter(HubThermometerView::class.java.simpleName)

    private val binding: HubThermometerBinding
    private var manager: ProgressUpdater? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = HubThermometerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bindCourse(course: Course?) {
        if (course != null) {
            visibility = View.VISIBLE
            // Once created, the updater is reused and only reloaded, so it keeps the course it was
            // first built with.
            if (manager != null) {
                manager!!.reload()
            } else {
                manager = ProgressUpdater(course, false, this)
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun onProgress(summary: ProgressUpdater.ProgressSummary) {
        binding.loading.visibility = View.GONE
        binding.content.visibility = View.VISIBLE
        (binding.thermometer as ThermometerProgressBar).setSegments(
                summary.remainingCount,
                summary.learnedCount,
                summary.progressCount,
                summary.reviewCount,
                summary.displayPercent)

        // Named values substituted into the title and description XML string resources.
        val params = HashMap<String, String>()
        params["learned_words_total"] = summary.learnedTotal.toString()
        params["learned_words_percent"] = summary.percent.toString()
        params["zoom_level"] = summary.displayPercent.toString()

        binding.title.setXmlResource(StringIds.thermometerTitle, params)

        if (summary.isActive) {
            binding.description.setXmlResource(StringIds.thermometerDescription, params)
            binding.description.visibility = View.VISIBLE
        } else {
            binding.description.visibility = View.GONE
        }

        // Set again on every progress report; the cast assumes the view lives in a BaseActivity,
        // and any other context throws when the card is clicked.
        setOnClickListener {
            (context as BaseActivity).startActivity(IntentFactory.create(context, "io.selvotra.android.insights.activity.ThermometerActivity"))
        }
    }
}
