/*
 * Shows the completion screen for a text exercise: the title comes from an intent extra and the
 * body message is picked by the exercise kind. Tapping the title view closes the screen, and
 * opening and continuing are each logged as analytics events.
 */
package io.selvotra.android.texts.activity

import android.os.Bundle
import android.view.View
import app.analytics2.Analytics
import app.databinding4.ScrollTextBinding
import app.strings.StringIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseText

class TextExerciseFinishedActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ScrollTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.footerText.setXml(
            intent.getStringExtra("io.selvotra.android.texts.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_TITLE")
        )
        // The kind extra is required, since a missing value fails the non-null cast; VERBS maps to
        // the verbs message and ANY_WORD to the any-word one.
        val kind = intent.getSerializableExtra("io.selvotra.android.texts.activity.TextVerbsExerciseFinishedActivity.Extras.EXTRA_KIND") as CourseText.TextExercise.ExerciseKind
        binding.bodyText.setXml(
            when (kind) {
                CourseText.TextExercise.ExerciseKind.VERBS -> StringIds.text_exercise_verbs_completed
                CourseText.TextExercise.ExerciseKind.ANY_WORD -> StringIds.text_exercise_any_word_completed
            }
        )
        binding.titleText.setOnClickListener { view: View? -> onContinueClicked() }
        Analytics.logEvent("text-exercises-completed", "open", null)
    }

    private fun onContinueClicked() {
        finish()
        Analytics.logEvent("text-exercises-completed", "click-continue", null)
    }
}
