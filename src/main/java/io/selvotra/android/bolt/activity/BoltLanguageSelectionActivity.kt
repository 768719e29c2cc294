/*
 * Lets a user pick a course for the language code passed in the launching intent, with the view
 * model driving the screen through four observed streams. The selection state rebuilds the course
 * list and turns the select button on or off as the chosen item changes, and pressing the button
 * hands that item back to the state. A language-selected event opens registration and sends a
 * tracking event. A next-step event shows a success dialog and replaces the task with the hub and
 * learn screens. The empty-state flag shows or hides the empty view.
 */
package io.selvotra.android.bolt.activity

import adapters.CourseListAdapter
import app.analytics2.MixpanelAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import common.IntentFactory
import common.StringResources
import databinding.ActivityBoltLanguageSelectionBinding
import design.IdResources
import helpers.NavigationHelper
import io.selvotra.android.base.activity.BaseActivity
import model.LanguageSelectedEvent
import model.NextStepEvent
import viewmodel.LanguageSelectionViewModel
import viewmodel.LanguageSelectionViewModel.CourseSelectionState
import viewmodel.LanguageSelectionViewModel.CourseSelectionState.CourseItem
import viewmodel.LanguageSelectionViewModel.LanguageSelectionViewModelFactory

class BoltLanguageSelectionActivity : BaseActivity() {
	override fun getScreenName(): String = "Language Selection"
	override fun getAnalyticsParams(): Map<String, String> = mapOf(
		"Screen Version" to "Bolt Courses"
	)

	fun isTitleVisible(): Boolean = false

	// Signed out, the picked course goes on to registration.
	override fun requiresSignIn(): Boolean = false

	private lateinit var binding: ActivityBoltLanguageSelectionBinding

	private lateinit var viewModel: LanguageSelectionViewModel

	fun isBottomBarVisible(): Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val languageCode = intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_LANGUAGE_CODE")
		log.debug("language code: $languageCode")

		// Without a language code the view model cannot be built, so the activity finishes; the
		// return is still needed because finish() does not stop onCreate.
		if (languageCode == null) {
			finish()
			log.error("no language code provided")
			return
		}

		viewModel = ViewModelProvider(
			this,
			LanguageSelectionViewModelFactory(languageCode)
		)[LanguageSelectionViewModel::class.java]

		binding = ActivityBoltLanguageSelectionBinding.inflate(layoutInflater).apply {
			setContentView(root)
			courseList.layoutManager = LinearLayoutManager(this@BoltLanguageSelectionActivity)
		}

		// The binding must exist before these observers are registered, since each callback
		// touches its views.
		viewModel.selectionState().observe(this) { bindCourseList(it) }
		viewModel.nextStepEvent().observe(this) { openHubAfterSelection(it) }
		viewModel.languageSelectedEvent().observe(this) { openRegistrationAndTrack(it) }
		viewModel.emptyState().observe(this) { handleEmptyState(it) }
	}

	private fun openRegistrationAndTrack(event: LanguageSelectedEvent) {
		startActivity(
			IntentFactory.create(this, "io.selvotra.android.registration.activity.RegistrationActivity")
				.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", event.courseUuid)
		)

		// Copies the screen params so the event carries "Screen Version" plus the course pair,
		// e.g. source "en" and target "es" give "Course Selected" = "en_es".
		val attrs = getAnalyticsParams().toMutableMap()
			.apply {
				putAll(
					mapOf(
						"Source Language Code" to event.sourceLanguageCode,
						"Target Language Code" to event.targetLanguageCode,
						"Course Selected" to "${event.sourceLanguageCode}_${event.targetLanguageCode}"
					)
				)
			}

		MixpanelAnalytics.trackScreen("Language Selected", "Language Selection", attrs)
	}

	private fun handleEmptyState(empty: Boolean) {
		if (empty) {
			showEmptyState(null)
		} else {
			hideEmptyState()
		}
	}

	private fun bindCourseList(selectionState: CourseSelectionState?) {
		// The adapter is rebuilt for every new state, and a null state throws here.
		val adapter = CourseListAdapter(this, selectionState!!)
		binding.courseList.adapter = adapter

		selectionState.selectedCourseLiveData().observe(this) { item ->
			if (item != null) {
				// The button is enabled only while an item is selected, and its listener captures
				// that item.
				binding.selectButton.isEnabled = true
				binding.selectButton.setOnClickListener { selectCourse(selectionState, item, it) }
			} else {
				binding.selectButton.isEnabled = false
				binding.selectButton.setOnClickListener(null)
			}
		}

		if (selectionState.courses().isEmpty()) {
			showEmptyState(null)
		} else {
			hideEmptyState()
		}
	}

	private fun selectCourse(selectionState: CourseSelectionState, item: CourseItem, view: View) {
		selectionState.select(item)
	}

	private fun openHubAfterSelection(event: NextStepEvent?) {
		if (event != null) {
			NavigationHelper.showDialog(
				this,
				IdResources.SUCCESS_TITLE,
				StringResources.COURSE_SELECTED,
				mapOf("course_name" to event.courseName)
			)

			// Clears this task's activities of the same affinity, then starts the hub with learn
			// on top, so pressing back from learn lands on the hub.
			finishAffinity()

			TaskStackBuilder.create(this)
				.addNextIntent(
					IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity")
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				)
				.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"))
				.startActivities()
		} else {
			// A null event is treated as a failed selection.
			NavigationHelper.showDialog(this, IdResources.ERROR_TITLE, StringResources.ERROR_MESSAGE, null)
		}
	}

}
