/*
 * Shows a five-option feedback survey and stores the time it was shown. Each option opens a
 * feedback dialog carrying the chosen score, and the dialog's action callback closes the screen.
 * The done button closes it directly and logs a skip event for the current course in the
 * background.
 */
package io.selvotra.android.learn.activity

import android.os.Bundle
import app.databinding.FeedbackDoorslamBinding
import app.dialog.BindingDialogFragment
import app.playermenu.GuessCardFeedbackDialog
import api.request.CourseAction
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.EventsCompat
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.utils.ThreadDispatcher
import org.joda.time.DateTime

class FeedbackDoorslamActivity : BaseActivity(), BindingDialogFragment.ActionListener {
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        val binding = FeedbackDoorslamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.done.setOnClickListener {
            // The screen finishes before the event is posted, so the background work does not
            // delay closing. No event is written when there is no current course.
            finish()

            // record the survey event in the background
            ThreadDispatcher.getInstance().postBackground {
                val course = AccountManager.getInstance().course
                course?.let {
                    val action = CourseAction.SkipAction(course.courseUuid, "guess_impact")
                    EventsCompat.addEvent("urn:selvotra:schemas:events:guess_game_feedback:survey:1.1", course.courseUuid, action)
                }
            }

        }

        binding.option1.setOnClickListener {
            showFeedbackDialog(1)
        }

        binding.option2.setOnClickListener {
            showFeedbackDialog(2)
        }

        binding.option3.setOnClickListener {
            showFeedbackDialog(3)
        }

        binding.option4.setOnClickListener {
            showFeedbackDialog(4)
        }

        binding.option5.setOnClickListener {
            showFeedbackDialog(5)
        }

        val timestamp = DateTime()

        // This runs on every creation, including re-creation after a configuration change, so the
        // stored time is that of the latest display.
        ParameterStore.getInstance().putDatetime(ParameterStore.GUESS_FEEDBACK_SURVEY_SHOWN_TS_KEY, timestamp)
    }

    /**
     * The dialog calls this through BindingDialogFragment.ActionListener, so acting in the dialog
     * also closes this screen.
     */
    override fun onAction() {
        finish()
    }

    private fun showFeedbackDialog(score: Int) {
        GuessCardFeedbackDialog().apply {
            arguments = Bundle().apply {
                // The dialog receives the score from the pressed option, 1 to 5, as this argument.
                putInt("io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_SELECTION", score)
            }
        }.show(supportFragmentManager, "d")
    }
}
