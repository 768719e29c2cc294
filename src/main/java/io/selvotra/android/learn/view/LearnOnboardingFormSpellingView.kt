/*
 * Shows a list of spelling forms as one line of text, each form tinted with the theme's spelling
 * colour and joined by "; ", or hides the whole view when no list is given. The binding is
 * inflated once in the constructor and attached to this frame, so bind can be called repeatedly on
 * the same children.
 */
package io.selvotra.android.learn.view

import app.util.UiUtils
import app.logging2.ErrorReporter
import databinding.LearnOnboardingFormSpellingBinding
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.selvotra.android.R

class LearnOnboardingFormSpellingView : FrameLayout {
    private val log = ErrorReporter(LearnOnboardingFormSpellingView::class.java.simpleName)
    private val binding: LearnOnboardingFormSpellingBinding
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = LearnOnboardingFormSpellingBinding.inflate(LayoutInflater.from(getContext()), this, true)
       
    }

    /**
     * Each form gets its own span covering only that form, so the "; " separators keep the default
     * colour; ["a", "b"] gives "a; b" with only a and b tinted.
     */
    private fun buildSpellingText(context: Context, spelling: List<String>): CharSequence {
        val b = SpannableStringBuilder()
        for (form in spelling) {
            if (b.isNotEmpty()) {
                b.append("; ")
            }
            val sb = SpannableStringBuilder(form)
            sb.setSpan(ForegroundColorSpan(UiUtils.resolveThemeColor(context, R.attr.spelling_form_color)), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            b.append(sb)
        }
        return b
    }

    /**
     * A null list hides the view, but an empty list still shows it with empty text.
     */
    fun bind(spelling: List<String>?) {
        if (spelling != null) {
            visibility = View.VISIBLE
            binding.spellingText.text = buildSpellingText(context, spelling)
        } else {
            visibility = View.GONE
        }
    }
}
