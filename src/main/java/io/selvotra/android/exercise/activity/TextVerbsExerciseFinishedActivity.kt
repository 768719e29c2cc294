/*
 * Shows a completion screen for a text verbs exercise, with a title taken from the intent and a
 * continue button that closes it, logging analytics events when the screen opens and when continue
 * is clicked.
 */
package io.selvotra.android.exercise.activity

import analytics.Analytics
import android.os.Bundle
import databinding.ActivityTextVerbsExerciseFinishedBinding
import io.selvotra.android.base.activity.BaseActivity

class TextVerbsExerciseFinishedActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityTextVerbsExerciseFinishedBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.titleText.setXml(intent.getStringExtra(Extras.EXTRA_TITLE))

        binding.continueButton.setOnClickListener {
            // finish() only schedules the close, so the event below is still tracked.
            finish()
            Analytics.trackEvent("text-exercises-completed", "click-continue", null)
        }

        Analytics.trackEvent("text-exercises-completed", "open", null)
    }

    object Extras {
        const val EXTRA_TITLE = "io.selvotra.android.exercise.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_TITLE"
    }
}
