/*
 * Shows the results of a finished study set and then routes the user onward. The daily-goal intent
 * extra picks the view model's mode through its factory. A progress dialog stays up until the
 * summary LiveData emits, and a null summary ends the screen. Tapping the subtitle hands the
 * summary back to the view model, and its action LiveData then drives launchFollowUpScreens. That
 * method starts each flagged follow-up screen, calls onDone and finishes.
 */
package io.selvotra.android.insights.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.binding2.ProgressStatsBinding
import common.IntentFactory
import common.StringIds
import insights.dialog.CalendarLearnedWordsBottomDialog
import insights.dialog.CalendarNewWordsBottomDialog
import io.selvotra.android.base.activity.BaseActivity
import insights.model.SetCompletedSimplifiedViewModel
import app.resources.Ids
import app.dialog.SimpleStatsBottomDialog
import app.util.UiUtilsK
import app.util.UiUtils

/**
 * Set Completed screen — presents a completed study set as a stats screen and drives the
 * post-set follow-up navigation (daily goal, sets overdone, feedback, paywall), then
 * finishes itself again.
 */
class SetCompletedSimplifiedActivity : BaseActivity() {

    /**
     * This is lateinit because the view model needs a factory built from the intent extra, so it
     * can only be created inside onCreate.
     */
    private lateinit var model: SetCompletedSimplifiedViewModel

    override fun getScreenName(): String = "End of Set"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra defaults to false, so a launch without it builds the factory with simplified =
        // false.
        val isDailyGoal = intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_DAILY_GOAL", false)

        model = ViewModelProvider(
            this,
            SetCompletedSimplifiedViewModel.Factory(simplified = isDailyGoal)
        ).get(SetCompletedSimplifiedViewModel::class.java)

        // The callback given to the progress dialog finishes the activity.
        showProgressDialog { finish() }

        // Any emitted summary hides the progress dialog, even a null one. A null summary means
        // there is nothing to show, so the screen closes.
        model.summary.observe(this) { summary ->
            hideProgressDialog()
            if (summary != null) {
                showSetSummary(summary)
            } else {
                finish()
            }
        }

        // Each emitted action starts the follow-up flow. The value is asserted non-null with !!.
        model.action.observe(this) { action ->
            launchFollowUpScreens(action!!)
        }
    }

    /**
     * The whole layout is bound before setContentView at the end, so the screen goes from the
     * progress dialog straight to a fully filled view.
     */
    private fun showSetSummary(summary: SetCompletedSimplifiedViewModel.SetSummary) {
        val binding = ProgressStatsBinding.inflate(layoutInflater)

        binding.label2.setXmlResource(
            StringIds.setCompletedCardsTitle,
            mapOf<String, String>("cards" to UiUtilsK.formatInt(summary.setLength))
        )

        binding.title.setText(UiUtilsK.formatInt(summary.cardsAnswered))
        binding.summary.text = UiUtilsK.formatPercent(this, summary.correctRate)

        binding.label1.setText(UiUtilsK.formatDuration(summary.timeSpent))
        binding.value2.setText(UiUtilsK.formatInt(summary.wordsToStudy))
        binding.value1.setText(UiUtilsK.formatInt(summary.newWords))
        binding.value3.setText(UiUtilsK.formatInt(summary.learnedWords))

        // The subtitle disables itself on the first tap, so repeated taps cannot ask the view
        // model for an action twice. This click is the only place here that calls model.action.
        binding.subtitle.setOnClickListener { view ->
            binding.subtitle.isEnabled = false
            model.action(summary)
        }

        // newWords goes to the new-words calendar dialog as total units and lapseCount as correct
        // units.
        binding.row3.setOnClickListener {
            val dialog = CalendarNewWordsBottomDialog()
            dialog.arguments = Bundle().apply {
                putInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.TOTAL_UNITS", summary.newWords)
                putInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.CORRECT_UNITS", summary.lapseCount)
            }
            dialog.show(supportFragmentManager, "statsDialog")
        }

        // correctCount and incorrectCount go to the learned-words calendar dialog as positive and
        // negative flips.
        binding.row1.setOnClickListener {
            val dialog = CalendarLearnedWordsBottomDialog()
            dialog.arguments = Bundle().apply {
                putInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.POSITIVE_FLIPS", summary.correctCount)
                putInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.NEGATIVE_FLIPS", summary.incorrectCount)
            }
            dialog.show(supportFragmentManager, "statsDialog")
        }

        binding.row2.setOnClickListener {
            SimpleStatsBottomDialog.show(
                supportFragmentManager,
                StringIds.wordsToStudyInfoTitle,
                StringIds.wordsToStudyInfoText,
                StringIds.wordsToStudyInfoButton,
                Ids.wordsToStudyIcon,
                0,
                summary.wordsToStudy,
            )
        }

        setContentView(binding.root)
    }

    /**
     * The four flags are checked on their own, so none, one or several screens may start. They
     * start in the order daily goal, sets overdone, feedback, paywall, and the last one started
     * ends up on top.
     */
    private fun launchFollowUpScreens(action: SetCompletedSimplifiedViewModel.Action) {
        if (action.isDailyGoal) {
            startActivity(
                IntentFactory.create(
                    this,
                    "io.selvotra.android.insights.activity.DailyGoalAchievedActivity"
                )
            )
        }
        if (action.isStudyLimit) {
            startActivity(
                IntentFactory.create(
                    this,
                    "io.selvotra.android.learn.activity.SetsOverdoneDoorslamActivity"
                )
            )
        }
        if (action.isFeedbackSurvey) {
            startActivity(
                IntentFactory.create(
                    this,
                    "io.selvotra.android.learn.activity.FeedbackDoorslamActivity"
                )
            )
        }
        if (action.isPayShown) {
            startActivity(UiUtils.adaptyPaywallIntent(this))
        }

        // onDone runs after every startActivity call and before finish.
        action.onDone()

        // This screen ends itself, so going back from the follow-up screens does not return here.
        finish()
    }
}
