/*
 * Builds its layout in code: a title, a multiple-choice list of the course's words and a continue
 * button. The view model, keyed by the course uuid from the arguments, supplies the word list.
 * Ticks are mirrored into each word's isSelected, and finishing reports the selection before
 * handing control back to the registration activity. The done flag makes proceed run once,
 * whichever of continue, skip or a missing word list comes first.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.login.BaseRegistrationFragment
import io.selvotra.android.R
import io.selvotra.android.registration.activity.RegistrationActivity
import registration.model.InitialAssessmentViewModel

/**
 * The initial level assessment of sign-up: the course's words, of which the user ticks the ones
 * known. Continue sends the selection, skip (the toolbar button) sends it as skipped; both go on
 * with the sign-up flow.
 */
class InitialAssessmentFragment : BaseRegistrationFragment<RegistrationActivity>() {

    private val viewModel: InitialAssessmentViewModel by viewModels {
        // The arguments must carry EXTRA_COURSE_UUID; without it the double-bang throws when the
        // view model is first used.
        InitialAssessmentViewModel.CourseViewModelFactory(requireArguments().getString(EXTRA_COURSE_UUID)!!)
    }

    /**
     * Lives only as long as this fragment instance and is not saved across recreation.
     */
    private var done = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL

        val title = TextView(context)
        title.setText(R.string.initial_assessment_title)
        title.setPadding(48, 24, 48, 24)
        root.addView(title)

        val list = ListView(context)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // Height 0 with weight 1 lets the list take all the space left between the title and the
        // button.
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        val button = Button(context)
        button.setText(R.string.initial_assessment_continue)
        button.setOnClickListener { finishAssessment(false) }
        root.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        viewModel.data.observe(viewLifecycleOwner) { data ->
            if (data == null) {
                // No word list for this course: the flow goes on without the assessment.
                proceed()
            } else {
                list.adapter = ArrayAdapter(context, R.layout.initial_assessment_word, data.wordList.map { it.word })
                // Restores each word's earlier choice, so a re-delivered value keeps the ticks;
                // item i of the adapter is word i of the list.
                data.wordList.forEachIndexed { i, w -> list.setItemChecked(i, w.isSelected) }
                list.setOnItemClickListener { _, _, position, _ ->
                    data.wordList[position].isSelected = list.isItemChecked(position)
                }
            }
        }
        return root
    }

    fun onNavigationClicked() {
        finishAssessment(true)
    }

    private fun finishAssessment(skipped: Boolean) {
        val data = viewModel.data.value
        if (data != null) {
            // A skip clears all ticks first, so the report carries no selection.
            if (skipped) data.clearSelection()
            data.sendReport(skipped)
        }
        proceed()
    }

    private fun proceed() {
        if (done) return
        done = true
        registrationActivity.proceedAfterCourseSelection(true)
    }

    override fun blocksBackNavigation() = true

    override fun getScreenName() = "Initial Level Assessment"

    companion object {
        const val EXTRA_COURSE_UUID = "io.selvotra.android.registration.fragment.InitialAssessmentFragment.Extras.COURSE_UUID"
    }
}
