/*
 * Shows one review exercise, identified by the variation and course UUID extras, and lets the user
 * start, continue or reset it. onCreate builds the view model from those extras and wires its
 * one-off events to a reset dialog, an error toast, a progress dialog and the cards screen.
 * onPostCreate observes the exercise data, which drives the whole layout through showExercise, and
 * finishes the screen when that data is null. The toolbar menu exists only while the review has a
 * non-empty review UUID. onResume forwards each resume to the view model.
 */
package io.selvotra.android.exercise.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analytics2.Analytics
import app.ui.binding.ReviewExerciseInfoBinding
import app.dialog.ConfirmationDialog
import app.resources.DrawableIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.ReviewItem
import res.MenuIds
import app.exercise.ViewIds
import app.review.ui.SecondaryActionFragment
import strings.StringIds
import app.util.UiUtils
import app.util.VariationUtils
import app.review.ReviewExerciseInfoViewModel

class ReviewExerciseInfoActivity : BaseActivity() {

    private lateinit var binding: ReviewExerciseInfoBinding

    private lateinit var viewModel: ReviewExerciseInfoViewModel

    override fun showsNavigationIcon(): Boolean = true

    override fun onStarted() {
        Analytics.trackEvent("variations-review-info", "open", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ReviewExerciseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory receives the raw extras, so either UUID may be null if the launching intent
        // left it out.
        viewModel = ViewModelProvider(
            this,
            ReviewExerciseInfoViewModel.ReviewExerciseInfoViewModelFactory(
                intent.getStringExtra("io.selvotra.android.exercise.activity.ReviewExerciseInfoActivity.Extras.VARIATION_UUID"),
                intent.getStringExtra("io.selvotra.android.exercise.activity.ReviewExerciseInfoActivity.Extras.COURSE_UUID")
            )
        ).get(ReviewExerciseInfoViewModel::class.java)

        // startEvent opens the reset confirmation rather than the cards; resetting happens only
        // after the user confirms in showResetDialog.
        viewModel.startEvent.observe(this, Observer {
            showResetDialog()
        })

        viewModel.errorEvent.observe(this, Observer {
            UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.errorMessage, null)
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                // The lambda passed here finishes this activity, so the screen closes if the
                // progress dialog invokes it.
                showProgressDialogWithDelay { finish() }
            } else {
                hideProgressDialog()
            }
        })

        viewModel.exerciseEvent.observe(this, Observer {
            openReviewCards(it)
        })
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Registered in onPostCreate, after onCreate has assigned the view model. A null value
        // closes the screen instead of showing an empty layout.
        viewModel.exerciseInfoLive.observe(this, Observer {
            if (it == null) {
                finish()
            } else {
                showExercise(it)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        viewModel.onActivityResumed()
    }

    private fun showExercise(exercise: ReviewItem) {
        val info = exercise.review
        // True only for a non-null, non-empty UUID. For example, a UUID of "" gives false, so
        // setMenuVisible clears the menu.
        val hasToExport = info.reviewUuid?.isNotEmpty() == true

        binding.title.text = info.name

        // A null or empty description hides the view entirely instead of leaving a blank gap.
        if (info.description == null || info.description?.isEmpty() == true) {
            binding.description.visibility = View.GONE
        } else {
            binding.description.visibility = View.VISIBLE
            binding.description.setXml(info.description)
        }

        binding.icon.setImageResource(VariationUtils.resolveResourceId(this, info.icon, false))

        // The same two counts feed the progress bar and the "words_reviewed" and "words_to_review"
        // placeholders below.
        binding.progress.setProgress(info.answeredCount, info.cardCount)

        binding.statsText.setXmlResource(
            StringIds.reviewProgressText,
            mapOf(
                Pair("words_reviewed", info.answeredCount.toString()),
                Pair("words_to_review", info.cardCount.toString())
            )
        )

        setMenuVisible(hasToExport)

        // The button appears only while cards remain. With 3 of 10 answered it reads "continue",
        // with 0 of 10 it reads "start", and with 10 of 10 it is hidden.
        if (info.answeredCount < info.cardCount) {
            binding.continueButton.visibility = View.VISIBLE

            if (info.answeredCount > 0) {
                binding.continueButton.setXml(StringIds.continueButtonText)
            } else {
                binding.continueButton.setXml(StringIds.startButtonText)
            }

            // The listener captures the info from this binding, so both its branch and its
            // analytics label reflect the counts at bind time until exerciseInfoLive emits again.
            binding.continueButton.setOnClickListener {
                // Without a review uuid the view model has to start the exercise first
                if (info.reviewUuid?.isNotEmpty() == true) {
                    openReviewCards(exercise)
                } else {
                    viewModel.startExercise()
                }

                if (info.answeredCount > 0) {
                    Analytics.trackEvent("variations-review-info", "click", "continue")
                } else {
                    Analytics.trackEvent("variations-review-info", "click", "start")
                }
            }
        } else {
            binding.continueButton.visibility = View.GONE
        }
    }

    private fun setMenuVisible(visible: Boolean) {
        if (visible) {
            // Inflating only into an empty menu keeps repeated calls from adding duplicate items
            // or listeners. Passing false clears the menu, so the next true inflates it again.
            if (toolbar.menu.size() == 0) {
                toolbar.inflateMenu(MenuIds.reviewExerciseInfo)

                toolbar.setOnMenuItemClickListener { item: MenuItem ->
                    if (item.itemId == ViewIds.secondaryAction) {
                        SecondaryActionFragment().show(supportFragmentManager, "d")
                        return@setOnMenuItemClickListener true
                    }
                    false
                }
            }
        } else {
            toolbar.menu.clear()
        }
    }

    /**
     * On confirmation the dialog hands the reset to the view model and logs it. Cancelling does
     * nothing, because the listener overrides only onConfirm.
     */
    private fun showResetDialog() {
        val d = ConfirmationDialog()
        d.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                log.addExtra("onConfirmed()")
                viewModel.resetConfirmed()
                Analytics.trackEvent("variations-review-info", "click", "reset")
            }
        })

        // The dialog's text and both button labels are passed as string arguments under the
        // ConfirmationDialog extra keys.
        val args = Bundle()
        args.putString(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
            getString(StringIds.resetConfirmationText)
        )
        args.putString(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION",
            getString(StringIds.resetConfirmationPositive)
        )
        args.putString(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION",
            getString(StringIds.resetConfirmationNegative)
        )

        d.arguments = args

        d.show(supportFragmentManager, "d")
    }

    /**
     * Both the review's own click path and exerciseEvent lead here. The extras use
     * ReviewExerciseCardsActivity's key prefix, not this activity's.
     */
    private fun openReviewCards(exercise: ReviewItem) {
        val intent = Intent(this, ReviewExerciseCardsActivity::class.java)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.COURSE_UUID", exercise.course.uuid)
        intent.putExtra("io.selvotra.android.exercise.activity.ReviewExerciseCardsActivity.Extras.VARIATION_UUID", exercise.review.variationUuid)

        startActivity(intent)
    }

}
