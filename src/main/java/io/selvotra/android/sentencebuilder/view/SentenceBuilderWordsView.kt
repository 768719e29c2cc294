/*
 * Shows a sentence's shuffled word slots as tappable word views laid out by an inflated flow
 * helper, rebuilding them on each call to set. Each tap on an unrevealed word either opens the
 * paywall when the sentence is locked or passes the slot to the sentence's guess and plays a
 * correct or incorrect animation. The animations run as coroutines in the host activity's
 * lifecycle scope, so the view expects a BaseActivity context.
 */
package io.selvotra.android.sentencebuilder.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.databinding3.FlowBinding
import app.databinding3.FrameMessageBinding
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.model.sentence.SentenceBuilderViewModel
import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK

class SentenceBuilderWordsView : ConstraintLayout {

    private val binding: FlowBinding

    /**
     * XML inflation uses this two-argument constructor, which passes a default style attribute of
     * 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        this.binding = FlowBinding.inflate(LayoutInflater.from(context), this, true)

    }

    fun set(sentence: SentenceBuilderViewModel.SentenceSet.Sentence) {

        // Removes the word views from the previous call first, found through the ids the flow
        // still references; without this, repeated calls would pile up old words.
        binding.root.getReferencedIds().forEach { id -> removeView(findViewById(id)) }

        val words = sentence.shuffledSlots
        val ids = IntArray(words.size)

        words.forEachIndexed { idx, wordSlot ->

            val wordBinding = FrameMessageBinding.inflate(LayoutInflater.from(context), this, false)

            wordBinding.text.text = wordSlot.parsed.word

            // Revealed slots are drawn with invisible text and a half-transparent button and get
            // no click listener.
            if (wordSlot.revealed) {
                wordBinding.text.visibility = View.INVISIBLE
                wordBinding.button.alpha = 0.5f
            } else {
                wordBinding.button.setOnClickListener {
                    val activity = context as BaseActivity

                    // A locked sentence returns before guess runs, so the tap changes no guess
                    // state.
                    if (sentence.isLocked) {
                        UiUtils.showPaywallPopup(
                            activity,
                            activity.screenName,
                            activity.screenName
                        )
                        return@setOnClickListener
                    }

                    val correct = sentence.guess(wordSlot)

                    // Disabling before the animation starts blocks repeat taps while it plays;
                    // only a wrong guess re-enables the button once its animation ends.
                    wordBinding.button.isEnabled = false

                    activity.lifecycleScope.launch {
                        if (correct) {
                            animateCorrect(wordBinding)
                        } else {
                            animateIncorrect(wordBinding)
                            wordBinding.button.isEnabled = true
                        }
                    }
                }
            }

            // The flow finds its children by id, so each word view needs a unique generated id;
            // ids keeps shuffledSlots order, which sets the on-screen order.
            wordBinding.root.id = View.generateViewId()
            ids[idx] = wordBinding.root.id

            addView(wordBinding.root)
        }

        binding.root.setReferencedIds(ids)

    }

    private suspend fun animateCorrect(binding: FrameMessageBinding) {

        // Flashes the text and background to the correct colours, waits 300 ms, then fades the
        // text out and the button to 0.5 alpha, the same look as a revealed slot.
        val correctTextColor = context.resources.getColor(Colors.correctText)
        val notificationBackgroundColor = UiUtils.resolveThemeColor(context, Ids.correctBackground)
        val clickableBackgroundColor = context.resources.getColor(Colors.clickableBackground)

        UiUtilsK.animateTextColor(binding.text, correctTextColor, 300,false)
        UiUtilsK.animateBackgroundColor(binding.button, clickableBackgroundColor, notificationBackgroundColor, 300, true)
        delay(300)
        UiUtilsK.animateAlpha(binding.text, 0f, 300, false)
        UiUtilsK.animateAlpha(binding.button, 0.5f, 300, false)
        UiUtilsK.animateBackgroundColor(binding.button, notificationBackgroundColor, clickableBackgroundColor, 300, true)

    }

    private suspend fun animateIncorrect(binding: FrameMessageBinding) {

        // The current text colour is read before anything changes, so it can be restored after the
        // shake.
        val originalColor = binding.text.currentTextColor
        val incorrectTextColor = context.resources.getColor(Colors.incorrectText)
        val notificationBackgroundColor = UiUtils.resolveThemeColor(context, Ids.incorrectBackground)
        val clickableBackgroundColor = context.resources.getColor(Colors.clickableBackground)

        UiUtilsK.animateTextColor(binding.text, incorrectTextColor, 300,false)
        UiUtilsK.animateBackgroundColor(binding.button, clickableBackgroundColor, notificationBackgroundColor, 300, false)
        // shake the word sideways by these offsets
        UiUtilsK.shakeView(binding.button, arrayListOf(-4, 8, -8, 8, -4), 100, true)
        UiUtilsK.animateTextColor(binding.text, originalColor, 300,false)
        UiUtilsK.animateBackgroundColor(binding.button, notificationBackgroundColor, clickableBackgroundColor, 300, true)

    }

}
