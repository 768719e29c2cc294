/*
 * Shows a small status row for one learning card. Placement-test cards get an indicator and pass
 * taps to the bound listener. Every other card gets a progress bar from 0 to 5 and opens an info
 * dialog on tap. bind() must run before updateView() because the card and the listener are
 * lateinit, and updateView() can be called again to refresh the same card.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.LearningInfoViewBinding
import app.playermenu.LearningInfoDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.learn.model.isRepeat
import io.selvotra.android.learn.model.isReview
import io.selvotra.android.learn.model.LearnCardsModel
import app.logging2.ErrorReporter
import app.resources.Colors

class LearningInfoView : FrameLayout {
    private val log = ErrorReporter(LearningInfoView::class.java.simpleName)

    interface CardListener {
        fun onClick()
    }

    /**
     * Inflated at construction, so the child views exist before bind().
     */
    private val binding = LearningInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var card: LearnCardsModel.Card
    private lateinit var listener: CardListener

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Review cards that are not also repeats are drawn one step further along than other cards in
     * the same situation.
     */
    private fun isReviewOnly(f: Card): Boolean {
        return f.isReview && !f.isRepeat
    }

    fun bind(card: LearnCardsModel.Card, listener: CardListener) {
        this.card = card
        this.listener = listener
        updateView()
    }

    /**
     * New cards get step 1, or step 5 when review-only. Learned cards use the predicted interval
     * in seconds: under an hour gives 2, under a week gives 3, otherwise 4, each raised by one for
     * review-only cards. A missing interval gives 0 and leaves the color unchanged. Example: a
     * repeat card with an interval of 86400 seconds lands on step 3.
     */
    fun updateView() {
        if (card.question.type == Card.CardType.PLACEMENT_TEST) {
            binding.placementTestIndicator.visibility = VISIBLE
            binding.progressContainer.visibility = GONE
            // Each branch replaces the previous click listener, so rebinding a view to a different
            // card type switches what a tap does.
            setOnClickListener { onCardClick(this, it) }
        } else {
            binding.placementTestIndicator.visibility = GONE
            binding.progressContainer.visibility = VISIBLE

            if (card.question.type == Card.CardType.NEW) {
                if (!isReviewOnly(card.question)) {
                    binding.newIndicator.visibility = VISIBLE
                    binding.progressBar.progress = 1
                    binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel1))
                } else {
                    binding.progressBar.progress = 5
                    binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel5))
                    binding.newIndicator.visibility = GONE
                }
            } else {
                binding.newIndicator.visibility = GONE

                // learned card
                card.question.question.dbQuestion.predictedInterval?.apply {
                    // Equals 604800 seconds; the interval is compared against it as a float.
                    val weekInSeconds = 60f * 60 * 24 * 7

                    if (this < 3600) {
                        if (!isReviewOnly(card.question)) {
                            binding.progressBar.progress = 2
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel2))
                        } else {
                            binding.progressBar.progress = 3
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel3))
                        }
                    } else if (this < weekInSeconds) {
                        if (!isReviewOnly(card.question)) {
                            binding.progressBar.progress = 3
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel3))
                        } else {
                            binding.progressBar.progress = 4
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel4))
                        }
                    } else {
                        if (!isReviewOnly(card.question)) {
                            binding.progressBar.progress = 4
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel4))
                        } else {
                            binding.progressBar.progress = 5
                            binding.progressBar.setActiveColor(resources.getColor(Colors.progressLevel5))
                        }
                    }
                } ?: run {
                    binding.progressBar.progress = 0
                }
            }

            setOnClickListener { showInfoDialog(this, it) }
        }
    }

    companion object {
        /**
         * The clicked view is ignored, and the tap goes to the listener set in bind().
         */
        private fun onCardClick(v: LearningInfoView, clicked: View?) {
            v.listener.onClick()
        }

        /**
         * Casting the context to BaseActivity requires the view to live in such an activity. The
         * dialog is shown under the tag "LearningInfoDialog".
         */
        private fun showInfoDialog(v: LearningInfoView, clicked: View?) {
            LearningInfoDialog().apply {
                show((v.context as BaseActivity).supportFragmentManager, "LearningInfoDialog")
            }
        }
    }
}
