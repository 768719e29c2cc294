/*
 * Base class for the exercise screens that gives each one a typed handle to its host activity, set
 * when the fragment attaches.
 */
package confusion.fragment

import android.content.Context
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.exercise.activity.ConfusionExerciseActivity

open class ConfusionFragment : BaseFragment() {

    lateinit var confusionActivity: ConfusionExerciseActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if any other activity hosts the fragment, and the
        // lateinit field throws if it is read before attach.
        confusionActivity = context as ConfusionExerciseActivity
    }

}
