/*
 * An activity that lists courses grouped by source language and reacts as the user picks one.
 * Three LiveData streams from AddCourseViewModel drive it: course data rebuilds the list, course
 * events report the result of adding a course, and selection state shows or hides progress
 * feedback. Clicks from LanguageSelectionAdapter come back through the Listener methods, which
 * pass the picked language to the model objects themselves.
 */
package io.selvotra.android.settings.activity

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import common.IntentFactory
import common.StringIds
import app.data.CoursesTable
import app.language.LanguageSelectionAdapter
import app.language.LanguageSelectionAdapter.Item
import app.language.LanguageSelectionAdapter.Listener
import app.language.LanguageSelectionAdapter.RequestItem
import app.language.LanguageSelectionAdapter.SourceLanguageItem
import app.language.LanguageSelectionAdapter.TargetLanguageItem
import app.language.LanguageSelectionAdapter.TitleItem
import app.picker.LanguageFragment
import app.picker.LanguageFragment.LanguageViewModel
import app.resources.DrawableIds
import databinding.ActivityAddCourseBinding
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.base.activity.BaseActivity
import settings.model.AddCourseViewModel
import settings.model.AddCourseViewModel.CourseData
import settings.model.AddCourseViewModel.CourseData.SourceLanguage.TargetCourse
import settings.model.AddCourseViewModel.CourseSelection
import settings.model.AddCourseViewModel.CourseSelection.SelectionType

class AddCourseActivity : BaseActivity(), Listener {
    private lateinit var binding: ActivityAddCourseBinding
    private val viewModel: AddCourseViewModel by viewModels()

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    /**
     * A non-null selection starts feedback: a plain progress dialog for SIMPLE, the course
     * animation for FANCY. Null ends it by fading out the animation container over 150 ms if it is
     * visible, otherwise by hiding the progress dialog.
     */
    private fun handleState(selection: CourseSelection?) {
        selection?.let {
            when (selection.type) {
                SelectionType.SIMPLE -> showProgressDialog(null)
                // A FANCY selection must carry a course; a null course throws here.
                SelectionType.FANCY -> showFancyAnimation(selection.course!!)
            }
        } ?: if (binding.animationContainer.visibility == View.VISIBLE) {
            UiUtilsK.fadeViewWithCallback(binding.animationContainer, false, 150L, null)
        } else {
            hideProgressDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddCourseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Each emission rebuilds the whole list; a null value would throw.
        viewModel.data.observe(this) {
            showLanguages(it!!)
        }
        // A non-null event means the course was added: a success toast names it, the hub activity
        // is started and this one finishes. A null event only shows a generic error toast.
        viewModel.courseEvents.observe(this) {
            it?.let {
                UiUtils.showToast(this, DrawableIds.successIcon, StringIds.courseAddedMessage, mapOf("course_name" to it.name))
                startActivity(IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity").apply {
                    // FLAG_ACTIVITY_CLEAR_TOP clears activities stacked above an existing instance
                    // of the target.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                })
                finish()
            } ?: UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.genericError, null)
        }
        viewModel.selection.observe(this) {
            handleState(it)
        }
    }

    /**
     * Example: active source "de" and label "fr" give the de section, then English courses, then
     * the fr section, then a request row. With no active source the English section still appears,
     * because null is not equal to "en".
     */
    private fun showLanguages(courseData: CourseData) {
        val list = ArrayList<Item>()

        // Courses of the currently active source language come first
        var activeLanguage = courseData.sourceLanguages.firstOrNull { it.isActive }
        if (activeLanguage != null) {
            list.add(TitleItem(StringIds.sourceLanguageTitle))
            list.add(SourceLanguageItem(activeLanguage, courseData.sourceLanguages))
            list.add(TitleItem(StringIds.activeCoursesTitle))
            addLanguageItems(list, activeLanguage.targetLanguages)
        }
        // Then the English-based courses, unless English is already the active source
        if (activeLanguage?.sourceLanguage != "en") {
            var engLanguage = courseData.sourceLanguages.firstOrNull { it.sourceLanguage == "en" }
            if (engLanguage != null) {
                list.add(TitleItem(StringIds.englishCoursesTitle))
                addLanguageItems(list, engLanguage.targetLanguages)
            }
        }
        val label = courseData.label
        // The label section is skipped when it would repeat the English or active-source section.
        if (label != null && label != "en" && label != activeLanguage?.sourceLanguage) {
            var labelLanguage = courseData.sourceLanguages.firstOrNull { it.sourceLanguage == label }
            if (labelLanguage != null) {
                list.add(TitleItem(StringIds.sourceLanguageCoursesTitle, mapOf("sl" to label)))
                addLanguageItems(list, labelLanguage.targetLanguages)
            }
        }
        // The request row is added only when at least one section was added.
        if (list.isNotEmpty()) {
            list.add(RequestItem())
        }

        // The first emission creates the adapter, and later ones reuse it through setItems. An
        // existing adapter must be a LanguageSelectionAdapter or the cast throws.
        binding.recyclerView.adapter.let {
            if (it != null) {
                (it as LanguageSelectionAdapter).setItems(list)
            } else {
                binding.recyclerView.adapter = LanguageSelectionAdapter(this, list, this)
            }
        }
    }

    /**
     * The first item of each section is marked selected and the last enabled. A one-item section
     * gets both flags, and an empty one adds nothing.
     */
    private fun addLanguageItems(list: ArrayList<Item>, targetLanguages: ArrayList<TargetCourse>) {
        ArrayList(targetLanguages.map { TargetLanguageItem(it) }).apply {
            firstOrNull()?.selected = true
            lastOrNull()?.enabled = true
            list.addAll(this)
        }
    }

    override fun onTargetLanguageClick(item: TargetLanguageItem) {
        item.language.activate()
    }

    override fun onRequestClick() {
        startActivity(IntentFactory.create(this, "io.selvotra.android.registration.activity.LanguageNotListedActivity"))
    }

    override fun onSourceLanguageClick(item: SourceLanguageItem) {
        val dialog = LanguageFragment()
        // This view model comes from the activity's viewModels delegate, so it is scoped to this
        // activity. Its languages and callback are set before the dialog is shown.
        val dialogViewModel: LanguageViewModel by viewModels()
        dialogViewModel.languages = item.languages
        dialogViewModel.onLanguageSelected = { language ->
            language.select()
        }
        dialog.show(supportFragmentManager, "d")
    }

    private fun showFancyAnimation(course: CoursesTable) {
        binding.exerciseFirst.setCoursesTableFlag(course, true)
        binding.exerciseSecond.setCoursesTableFlag(course, false)

        // Only a compat or platform animated vector drawable is started, and any other drawable is
        // left still.
        binding.animationIcon.drawable.let {
            if (it is AnimatedVectorDrawableCompat) {
                it.start()
            } else if (it is AnimatedVectorDrawable) {
                it.start()
            }
        }
        // The container fades in over 250 ms, after both exercise views have received the course.
        UiUtilsK.fadeViewWithCallback(binding.animationContainer, true, 250L, null)
    }
}
