/*
 * Runs a confusing-words exercise as a series of fragments swapped into one container, driven by
 * LiveData from ConfusionExerciseViewModel. onCreate subscribes to three streams: the finish event
 * shows a blank fragment, each result chooses between exiting, a dialog, or the intro or start
 * screen, and progress feeds a progress bar. Public methods such as moveToQuestion,
 * restartExercise and showResults advance the flow by replacing the current fragment and telling
 * the view model what happened. Leaving while the view model reports the exercise as answerable
 * needs confirmation.
 */
package io.selvotra.android.exercise.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import app.analytics2.Analytics
import common.IntentFactory
import app.common.StringIds
import app.dialog.ConfirmationDialog
import app.exercise.ViewIds
import app.resources.Attr
import app.resources.DrawableIds
import app.review.ConfusionExerciseViewModel
import app.review.ConfusionExerciseViewModel.ConfusionProgress
import app.review.ConfusionExerciseViewModel.ConfusionResult
import app.review.ui.ConfusionExerciseDialog
import app.ui.binding.ConfusionExerciseBinding
import app.util.UiUtils
import app.util.UiUtilsK
import confusion.fragment.ConfusionBlankFragment
import confusion.fragment.ConfusionFragment
import confusion.fragment.ConfusionIntroFragment
import confusion.fragment.ConfusionSentenceFragment
import confusion.fragment.ConfusionStartFragment
import confusion.fragment.ConfusionSummaryFragment
import io.selvotra.android.base.activity.BaseActivity

class ConfusionExerciseActivity : BaseActivity() {

    private val viewModel by viewModels<ConfusionExerciseViewModel>()

    private lateinit var binding: ConfusionExerciseBinding

    override fun getScreenName(): String = "Confusing Words"

    override fun showsNavigationIcon()=true

    override fun onStarted() {
        super.onStarted()

        Analytics.track("confusion-exercise", "open", null)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ConfusionExerciseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered once with the activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        viewModel.getFinishEvent().observe(this) { showStartFragment() }
        viewModel.getResult().observe(this) { onExerciseChanged(it) }
        viewModel.getProgress().observe(this) { updateProgress(it) }
    }

    override fun onBackPressed() {
        // Returning before super.onBackPressed keeps the activity open; it only finishes through
        // the dialog's confirm action.
        if (viewModel.answerable) {
            val dialog = ConfirmationDialog()
            val options = bundleOf(
                    "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE" to getString(
                            StringIds.leaveExerciseTitle
                    ),
                    "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT" to getString(StringIds.leaveExerciseText),
                    "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION" to getString(
                            StringIds.leaveExercisePositive
                    ),
                    "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION" to getString(
                            StringIds.leaveExerciseNegative
                    )
            )
            dialog.arguments = options
            // Only onConfirm is overridden, so declining just closes the dialog and leaves the
            // exercise running.
            dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                override fun onConfirm() {
                    finish()
                    Analytics.track("confusion-exercise-leave", "click", "leave")
                }
            })
            dialog.show(supportFragmentManager, "d")
            Analytics.track("confusion-exercise-leave", "open", null)
            return
        }

        super.onBackPressed()
    }

    fun finishActivity() {
        finish()
    }

    /**
     * Launches a fresh instance of this activity and finishes the current one, so the exercise
     * starts over in a new activity.
     */
    fun restart() {
        val intent = IntentFactory.createIntent(this, "io.selvotra.android.exercise.activity.ConfusionExerciseActivity")
        startActivity(intent)
        finish()
    }

    /**
     * Position is the index of the question just answered. With 5 items, position 3 opens question
     * 4, while position 4 gives nextPosition 5, which is not below 5, so the summary is shown and
     * completion is reported.
     */
    fun moveToQuestion(position: Int) {
        viewModel.onPageSelected(position)

        val nextPosition = position + 1
        if (nextPosition < viewModel.exercise.items.size) {
            val frag = ConfusionSentenceFragment()
            frag.arguments = bundleOf(
                    "io.selvotra.android.exercise.fragment.confusion.ConfusionExerciseSentenceQuestionFragment.Extras.QUESTION_ID" to nextPosition,
            )
            moveTo(frag)
            return
        }

        moveTo(ConfusionSummaryFragment())

        viewModel.onExerciseComplete()
    }

    private fun showDialog() {
        ConfusionExerciseDialog().show(supportFragmentManager, "p")
    }

    fun showResults() {
        moveTo(ConfusionStartFragment())
        viewModel.onIntroClosed()
    }

    /**
     * Progress is reset before question 0 is shown.
     */
    fun restartExercise() {
        viewModel.resetProgress()
        val frag = ConfusionSentenceFragment()

        frag.arguments = bundleOf(
                "io.selvotra.android.exercise.fragment.confusion.ConfusionExerciseSentenceQuestionFragment.Extras.QUESTION_ID" to 0,
        )

        moveTo(frag)
    }

    private fun moveTo(frag: ConfusionFragment) {
        log.debug("moveTo(): $frag")

        val trans = supportFragmentManager.beginTransaction()

        // Animate only when another exercise fragment is already shown
        for (f in supportFragmentManager.fragments) {
            if (f !is ConfusionFragment) {
                continue
            }

            // In right-to-left layouts the forward and back animation pairs are swapped, so slides
            // run in the mirrored direction.
            if (UiUtilsK.isRtl(this)) {
                trans.setCustomAnimations(
                        Attr.backEnter, Attr.backExit,
                        Attr.forwardEnter, Attr.forwardExit,
                )
            } else {
                trans.setCustomAnimations(
                        Attr.forwardEnter, Attr.forwardExit,
                        Attr.backEnter, Attr.backExit,
                )
            }
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // One matching fragment is enough; break stops the animations being set again.
            break
        }

        // replace removes whatever fragment the container held, so only one exercise screen exists
        // at a time.
        trans.replace(ViewIds.fragmentContainer, frag)
        trans.commit()
    }

    private fun showStartFragment() {
        moveTo(ConfusionBlankFragment())
    }

    /**
     * A null exercise ends the screen with a toast. An exercise with null content opens
     * ConfusionExerciseDialog. Anything else goes to showExerciseFragment.
     */
    private fun onExerciseChanged(exercise: ConfusionResult) {
        if (exercise.getExercise() == null) {
            UiUtils.showToast(this, DrawableIds.toastIcon, StringIds.exerciseNotAvailable, null)
            finish()
        } else if (exercise.getExercise()?.content == null) {
            showDialog()
        } else {
            showExerciseFragment(exercise)
        }
    }

    private fun updateProgress(progress: ConfusionProgress?) {
        // A null progress hides the whole progress area instead of showing an empty bar.
        if (progress == null) {
            binding.progressContainer.visibility = View.GONE
        } else {
            binding.progressContainer.visibility = View.VISIBLE
            binding.progressBar.progress = progress.getIndex()
            binding.progressBar.max = progress.getCount()
        }
    }

    /**
     * A correct result opens the intro fragment, and any other result opens the start fragment.
     */
    fun showExerciseFragment(exercise: ConfusionResult) {
        if (exercise.isCorrect()) {
            moveTo(ConfusionIntroFragment())
            return
        }

        moveTo(ConfusionStartFragment())
    }
}
