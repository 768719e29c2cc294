/*
 * Screen shown after a set is completed. It embeds a calendar day fragment for the view model's
 * course and picks its buttons by the SET_COMPLETED experiment variant: either a single continue
 * button, or separate learn and hub buttons. Continue opens DailyGoalAchievedActivity and may add
 * a feedback survey, based on a stored survey date or on the course's learned unit total. Learn
 * and hub both bring the hub forward with FLAG_ACTIVITY_CLEAR_TOP, and learn stacks a learning
 * screen above it. Every handler finishes this activity, and onCreate closes it at once when the
 * view model has no course.
 */
package io.selvotra.android.insights.activity

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import calendar.CalendarDayFragment
import experiments.Experiments
import intents.IntentUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.insights.R
import io.selvotra.android.insights.databinding.SetCompletedBinding
import managers.ExperimentManager
import managers.LearningStatsManager
import managers.Preferences
import org.joda.time.DateTime
import org.joda.time.Days
import viewmodels.SetCompletedViewModel

class SetCompletedActivity : BaseActivity() {
    private val viewModel: SetCompletedViewModel by viewModels()
    private lateinit var binding: SetCompletedBinding

    // The survey is repeated 180 days after the last one, or shown first once 400 units are learned.
    private fun shouldShowFeedbackSurvey(): Boolean {
        val ld = Preferences.get().getDateTime(Preferences.FEEDBACK_SURVEY_DATE)
        log.d("isShowFeedbackSurvey() $ld")

        if (ld != null) {
            // daysBetween counts whole days only, so 179 days and 23 hours yields 179 and does not
            // trigger the survey.
            val days = Days.daysBetween(ld, org.joda.time.DateTime()).days
            if (days >= 180) {
                return true
            }
        } else {
            // With no stored date, a missing course or missing totals count as 0 units. For
            // example, 399 units returns false and 400 returns true.
            viewModel.course?.also { course ->
                val totals = LearningStatsManager.getInstance().getLearningTotals(course)
                val count = totals?.allUnits?.total ?: 0
                log.d("isShowFeedbackSurvey() $count")
                if (count >= 400) {
                    return true
                }
            }
        }

        return false
    }

    private fun onContinueClicked(v: View) {
        log.d("continue")

        val intent =
            Intent(this, DailyGoalAchievedActivity::class.java)
        startActivity(intent)

        // The survey is started after DailyGoalAchievedActivity, so it opens on top of that
        // screen.
        if (shouldShowFeedbackSurvey()) {
            log.d("feedback survey")
            val intent = IntentUtils.createIntent(this, "io.selvotra.android.learn.activity.FeedbackDoorslamActivity")
            startActivity(intent)
        }

        finish()
    }

    private fun onLearnClicked(v: View) {
        log.d("learn")

        val intent = IntentUtils.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // The hub goes first in the stack and the learning screen above it, so pressing back from
        // learning lands on the hub.
        val b =
            TaskStackBuilder
                .create(this)
                .addNextIntent(intent)

        if (ExperimentManager.isOverdoneEnabled()) {
            b.addNextIntent(IntentUtils.createIntent(this, "io.selvotra.android.learn.activity.SetsOverdoneDoorslamActivity"))
        } else {
            b.addNextIntent(IntentUtils.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
        }

        b.startActivities()
        finish()
    }

    private fun onHubClicked(v: View) {
        log.d("hub")

        val i = IntentUtils.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SetCompletedBinding.inflate(layoutInflater)

        // The binding is inflated before this check, but without a course the activity closes
        // before any content is set.
        if (viewModel.course == null) {
            finish()
            return
        }

        setContentView(binding.root)

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding another would duplicate it.
        if (savedInstanceState == null) {
            val f = CalendarDayFragment()
            val b = Bundle()
            b.putString("io.selvotra.android.calendar.CalendarDayFragment.EXTRA_CURRENT_DATE", null)
            b.putString("io.selvotra.android.calendar.CalendarDayFragment.EXTRA_COURSE_UUID", viewModel.course!!.uuid)
            b.putBoolean("io.selvotra.android.calendar.CalendarDayFragment.EXTRA_HIDE_TITLE", true)
            f.arguments = b

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, f)
                .commit()
        }

        // Variants 0 and 1, or any lower value, show only continue. Every higher variant hides
        // continue and shows learn and hub.
        if (ExperimentManager.getVariant(Experiments.ExperimentName.SET_COMPLETED) <= 1) {
            binding.learnButton.visibility = View.GONE
            binding.hubButton.visibility = View.GONE
            binding.continueButton.setOnClickListener {
                onContinueClicked(
                    it,
                )
            }
        } else {
            binding.continueButton.visibility = View.GONE
            binding.learnButton.setOnClickListener { onLearnClicked(it) }
            binding.hubButton.setOnClickListener { onHubClicked(it) }
        }
    }
}
