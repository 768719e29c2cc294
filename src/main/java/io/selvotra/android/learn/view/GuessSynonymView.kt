/*
 * A collapsible panel that shows a synonym message, with a hide button wired at construction.
 * showSynonym fills the text from a string resource with the synonym as an argument. It expands
 * the panel only when it is not already visible, and hide collapses it unless it is already GONE.
 * Both animations last 150 ms.
 */
package io.selvotra.android.learn.view

import app.analytics2.MixpanelAnalytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.GuessSynonymBinding
import app.logging2.ErrorReporter
import strings.StringIds
import app.util.UiUtils

class GuessSynonymView : FrameLayout {
    private val logger = ErrorReporter(GuessSynonymView::class.java.simpleName)

    val binding: GuessSynonymBinding = GuessSynonymBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding.hideButton.setOnClickListener {
            this.onHideClick(it)
        }
    }

    fun hide() {
        // Skips the collapse animation when the panel is already GONE, so repeated hides are
        // harmless.
        if (visibility != GONE) {
            UiUtils.collapseView(this, 150)
        }
    }

    fun showSynonym(synonym: String) {
        val args: MutableMap<String, String?> = HashMap()
        // The synonym is passed under the key "form_synonym" for the StringIds.formSynonym
        // resource.
        args["form_synonym"] = synonym
        binding.synonymText.setXmlResource(StringIds.formSynonym, args)

        // The text is always updated. The expand animation and the analytics event happen only on
        // a change from not visible, so calls while visible just replace the text.
        if (visibility != VISIBLE) {
            UiUtils.expandViewToMeasuredHeight(this, 150, null)
            MixpanelAnalytics.trackFeature(
                "Guess Game Feature Triggered",
                "Guess Game",
                "Similar Answers"
            )
        }
    }
    private fun onHideClick(view: View) {
        hide()
    }
}
