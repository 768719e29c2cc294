/*
 * Shows a confirmation screen after a lesson has been published. It reads the course and lesson
 * ids and the lesson name from the launching intent, and builds a view model keyed by those two
 * ids. It then offers two buttons: one tells the model to learn later and closes the screen, the
 * other tells the model to learn now and opens the learning screen. Analytics events are sent when
 * the screen starts and on each button click.
 */
package io.selvotra.android.bribevo.activity

import app.analytics2.Analytics
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import common.IntentFactory
import common.StringIds
import pelnoto.BribeVoPublishedViewModel
import databinding.CoursePublishedBinding
import io.selvotra.android.base.activity.BaseActivity

class BribeVoPublishedActivity : BaseActivity() {

    override fun onStarted() {
        super.onStarted()

        Analytics.trackEvent("custom-decks-published", "open", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = CoursePublishedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both ids are required; the !! throws if the launching intent lacks either extra, so
        // callers must always set COURSE_UUID and LESSON_UUID.
        val courseUuid = intent.getStringExtra(Extras.COURSE_UUID)!!
        val lessonUuid = intent.getStringExtra(Extras.LESSON_UUID)!!

        val model = ViewModelProvider(this, BribeVoPublishedViewModel.Factory(courseUuid, lessonUuid)).get(BribeVoPublishedViewModel::class.java)

        // LESSON_NAME is optional, and if it is absent null is passed as the variation_name value.
        binding.titleText.setXmlResource(StringIds.coursePublishedText, mapOf("variation_name" to intent.getStringExtra(Extras.LESSON_NAME)))

        binding.learnLaterButton.setOnClickListener {
            model.onLearnLater()
            finish()
            Analytics.trackEvent("custom-decks-published", "click", "learn-later")
        }

        binding.learnNowButton.setOnClickListener {
            // The model is notified before the learning screen is started, and this screen then
            // finishes so it does not stay behind the learning screen.
            model.onLearnNow()

            startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"))
            finish()
            Analytics.trackEvent("custom-decks-published", "click", "learn-now")
        }
    }

    /**
     * Intent extra keys that any caller launching this activity must use.
     */
    object Extras {
        const val COURSE_UUID = "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.COURSE_UUID"
        const val LESSON_UUID = "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.LESSON_UUID"
        const val LESSON_NAME = "io.selvotra.android.bribevo.activity.BribeVoPublishedActivity.Extras.LESSON_NAME"
    }


}
