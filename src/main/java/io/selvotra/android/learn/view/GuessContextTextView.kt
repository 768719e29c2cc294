/*
 * Builds a StaticLayout for spannable text at a given width, using the view's paint and extra line
 * spacing. It centres the text when the bound card's question asks for it. bindCard must run
 * before buildLayout, because buildLayout reads the lateinit card.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.util.AttributeSet
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.learn.model.LearnCardsModel

class GuessContextTextView : SelvotraTextView {

    /**
     * Holds the most recently built layout; each buildLayout call replaces it.
     */
    private var layout: StaticLayout? = null
    lateinit var card: LearnCardsModel.Card

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The line spacing multiplier stays at 1.0, so only lineSpacingExtra adds space between lines.
     */
    fun buildLayout(spannable: SpannableStringBuilder, width: Int): StaticLayout {
        layout = StaticLayout.Builder.obtain(spannable, 0, spannable.length, paint, width)
            .setAlignment(if (card.question.centered) Layout.Alignment.ALIGN_CENTER else Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, 1.0f)
            .build()
        return layout as StaticLayout
    }

    fun bindCard(card: LearnCardsModel.Card) {
        this.card = card
    }
}
