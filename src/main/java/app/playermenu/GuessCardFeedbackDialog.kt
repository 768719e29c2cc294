/*
 * Asks the user for a rating from 1 to 5 and optional text about the guess game. Tapping an option
 * selects it, and tapping it again clears it. The icons fill up to the chosen rating. The choice
 * is mirrored into the fragment arguments, so a recreated content view gets it back. Submitting
 * shows a toast, sends the survey event on a background thread, closes the dialog, may offer the
 * app-rating prompt and records when the survey was shown.
 */
package app.playermenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import api.request.CourseAction
import app.databinding.GuessCardFeedbackBinding
import app.dialog.BindingDialogFragment
import app.resources.Ids
import app.util.AppRatingChecker
import app.util.UiUtils
import strings.StringIds
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.EventsCompat
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.utils.ThreadDispatcher
import org.joda.time.DateTime

class GuessCardFeedbackDialog : BindingDialogFragment() {

	lateinit var binding: GuessCardFeedbackBinding
	/**
	 * -1 means no choice. Otherwise it holds the rating from 1 to 5.
	 */
	private var selectedOption = -1

	private fun onOption1Click(ignored: View?) {
		selectOption(1)
	}

	private fun onOption2Click(ignored: View?) {
		selectOption(2)
	}

	private fun onOption3Click(ignored: View?) {
		selectOption(3)
	}

	private fun onOption4Click(ignored: View?) {
		selectOption(4)
	}

	private fun onOption5Click(ignored: View?) {
		selectOption(5)
	}

	private fun submitFeedback() {
		val course = AccountManager.getInstance().course
		// With no current course, no event is sent and the feedback is dropped.
		if (course != null) {
			val payload = CourseAction.SubmitAction(
				course.courseUuid,
				selectedOption,
				binding.feedbackText.text.toString(),
				"guess_impact"
			)
			EventsCompat.addEvent("urn:selvotra:schemas:events:guess_game_feedback:survey:1.1", course.courseUuid, payload)
		}
	}

	private fun selectOption(option: Int) {
		if (arguments == null) {
			arguments = Bundle()
		}

		// Tapping the chosen option again clears it. For example, with 3 chosen, tapping 3 gives
		// -1 and tapping 2 gives 2.
		selectedOption = if (selectedOption == option) -1 else option
		// Arguments keep the current choice, and createContentView reads it back.
		arguments?.putInt(EXTRA_SELECTION, selectedOption)
		updateSelectionViews()
	}

	private fun updateSelectionViews() {
		logger.debug("updateSelection() $selectedOption")

		// The icons fill cumulatively. A rating of 3 shows options 1 to 3 as selected and options
		// 4 and 5 as unselected, and -1 leaves all five unselected.
		if (selectedOption > 0) {
			binding.option1.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.selectedOptionIcon))
		} else {
			binding.option1.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.unselectedOptionIcon))
		}

		if (selectedOption > 1) {
			binding.option2.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.selectedOptionIcon))
		} else {
			binding.option2.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.unselectedOptionIcon))
		}

		if (selectedOption > 2) {
			binding.option3.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.selectedOptionIcon))
		} else {
			binding.option3.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.unselectedOptionIcon))
		}

		if (selectedOption > 3) {
			binding.option4.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.selectedOptionIcon))
		} else {
			binding.option4.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.unselectedOptionIcon))
		}

		if (selectedOption > 4) {
			binding.option5.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.selectedOptionIcon))
		} else {
			binding.option5.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.unselectedOptionIcon))
		}

		// Submit is enabled only while a rating is chosen. The limit hint shows only when a rating
		// is chosen and free input is not limited.
		val enabled = selectedOption != -1
		setSubmitEnabled(enabled)
		if (enabled && !UiUtils.isFreeInputLimited()) {
			binding.limitHint.visibility = View.VISIBLE
		} else {
			binding.limitHint.visibility = View.GONE
		}
	}

	override val messageRes: Int get() = StringIds.guessFeedbackMessage

	override val titleRes: Int get() = StringIds.guessFeedbackTitle

	override fun createContentView(inflater: LayoutInflater): View {
		binding = GuessCardFeedbackBinding.inflate(inflater)
		// Restores the choice saved by selectOption. It falls back to -1 when there are no
		// arguments or no saved value.
		selectedOption = arguments?.getInt(EXTRA_SELECTION, -1) ?: -1
		binding.option1.setOnClickListener { onOption1Click(it) }
		binding.option2.setOnClickListener { onOption2Click(it) }
		binding.option3.setOnClickListener { onOption3Click(it) }
		binding.option4.setOnClickListener { onOption4Click(it) }
		binding.option5.setOnClickListener { onOption5Click(it) }
		updateSelectionViews()

		return binding.root
	}

	override fun onSubmit() {
		UiUtils.showToast(activity, 0, StringIds.guessFeedbackThanks, null)

		// submitFeedback runs off the calling thread and builds its payload there from the current
		// rating and text.
		ThreadDispatcher.getInstance().postBackground { submitFeedback() }

		dismiss()
		// Only ratings of 4 or 5 lead to the app-rating check.
		if (selectedOption > 3) {
			AppRatingChecker.getInstance().showAppRatingIfEligible(activity, false, false, true)
		}

		// Stores the current time under the survey-shown key each time feedback is submitted.
		ParameterStore.getInstance().putDatetime(ParameterStore.GUESS_FEEDBACK_SURVEY_SHOWN_TS_KEY, DateTime())
	}

	companion object {
		private const val EXTRA_SELECTION = "io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_SELECTION"
	}
}
