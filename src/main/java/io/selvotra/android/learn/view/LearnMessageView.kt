/*
 * Hosts an onboarding container and a tooltip over the card and decides which of them is shown. A
 * visible onboarding message blocks new tooltips, dismissIfVisible closes the message before the
 * tooltip, and after each layout pass both are repositioned once the layout has finished.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.LearnMessageBinding
import app.logging2.ErrorReporter
import io.selvotra.android.learn.model.QuestionOnboarding

class LearnMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val logger = ErrorReporter(this.javaClass.simpleName)

    private val binding: LearnMessageBinding = LearnMessageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Closes the onboarding container by calling hide with true and no callback.
     */
    fun showMessage() {
        binding.onBoarding.hide(true, null)
    }

    fun hideTooltip() {
        if (binding.tooltip.isShowing) {
            binding.tooltip.hide()
        }
    }

    val isMessageVisible: Boolean
        get() = binding.onBoarding.visibility != View.GONE

    /**
     * Closes at most one thing per call: the message if visible with content showing, else an open
     * tooltip; returns false when nothing was open.
     */
    fun dismissIfVisible(): Boolean {
        if (isMessageVisible && binding.onBoarding.isContentShowing) {
            showMessage()
            return true
        }

        if (binding.tooltip.isShowing) {
            hideTooltip()
            return true
        }

        return false
    }

    /**
     * True only when the container is not GONE and its last data is an enabled QuestionStep.
     */
    val isCardComplete: Boolean
        get() {
            val data = binding.onBoarding.lastData

            return data != null && isMessageVisible &&
                    data is QuestionOnboarding.QuestionStep && data.enabled
        }

    fun showOnBoarding(
        type: OnBoardingContainer.OnBoardingType,
        extra: Any?,
        listener: OnBoardingContainer.OnBoardingListener
    ) {
        binding.onBoarding.show(type, extra, listener)
    }

    /**
     * The tooltip is anchored to view within this view's parent, so the parent must be a View or
     * the cast throws.
     */
    fun showTooltip(tooltip: QuestionOnboarding.ExerciseHint, view: View) {
        if (isMessageVisible) {
            return
        }
        binding.tooltip.showAnchored(tooltip.index, view, parent as View)
    }

    /**
     * Only refreshes the highlight of a visible message; it does not hide anything.
     */
    fun hideMessageIfVisible() {
        if (isMessageVisible) {
            binding.onBoarding.refreshHighlight()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Posting defers the work until after this layout pass, so the tooltip and highlight use
        // the new positions.
        post {
            if (binding.tooltip.isShowing) {
                binding.tooltip.layoutTooltip()
            }
            if (isMessageVisible) {
                binding.onBoarding.refreshHighlight()
            }
        }
    }
}
