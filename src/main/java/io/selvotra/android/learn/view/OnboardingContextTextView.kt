/*
 * Holds the current card and builds a StaticLayout for given content and width with this view's
 * paint and extra line spacing, keeping the most recent layout.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.util.AttributeSet
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.base.view.SelvotraTextView

class OnboardingContextTextView : SelvotraTextView {
    /**
     * Reading card before updateCard has run throws, since it is lateinit.
     */
    lateinit var card: Card
    private var layout: StaticLayout? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Each call replaces the stored layout; spacing adds lineSpacingExtra with a multiplier of 1,
     * and lines start at the normal alignment edge.
     */
    fun buildLayout(content: SpannableStringBuilder, width: Int): StaticLayout {
        layout = StaticLayout.Builder.obtain(content, 0, content.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, 1f)
            .build()
        return layout!!
    }

    fun updateCard(card: Card) {
        this.card = card
    }
}
