/*
 * Plugs the any-word exercise into the shared text exercise screen. The base activity calls these
 * three factory methods to get three pieces: a view model built from the course, text and exercise
 * UUIDs, the gaps fragment, and a footer bound to this activity.
 */
package io.selvotra.android.texts.activity

import androidx.lifecycle.ViewModelProvider
import texts.exercise.TextExerciseBaseActivity
import app.footer.TextAnyWordExerciseFooter
import app.footer.TextExerciseBaseFooter
import app.texts.AnyWordExerciseFragment
import app.texts.TextExerciseGapsBaseFragment
import texts.model.AnyWordExerciseViewModel
import texts.model.TextExerciseBaseViewModel

public class TextAnyWordExerciseActivity : TextExerciseBaseActivity() {
    public lateinit var model: AnyWordExerciseViewModel

    override public fun createModel(
        courseUuid: String,
        textUuid: String,
        exerciseUuid: String,
    ): TextExerciseBaseViewModel {
        val activity: TextAnyWordExerciseActivity = this@TextAnyWordExerciseActivity

        // ViewModelProvider reuses an existing instance across configuration changes, so the
        // factory's UUIDs only matter the first time. The result is kept in model as well as
        // returned, so this class keeps the concrete type while the caller gets the base type.
        activity.model =
            ViewModelProvider(
                /* owner = */ activity,
                /* factory = */
                AnyWordExerciseViewModel.ViewModelFactory(
                    courseUuid,
                    textUuid,
                    exerciseUuid,
                ),
            )
                .get(AnyWordExerciseViewModel::class.java)

        return activity.model
    }

    override public fun createGapsFragment(): TextExerciseGapsBaseFragment {
        return AnyWordExerciseFragment()
    }

    override public fun createFooter(): TextExerciseBaseFooter {
        return TextAnyWordExerciseFooter(this@TextAnyWordExerciseActivity)
    }
}
