/*
 * Shows the active course and lets the user pick another or open the screen for adding one. The
 * activity only renders and reacts to what the view model publishes. Each emission of the course
 * list opens a picker dialog that shares an activity-scoped view model. Picking a course calls
 * `activate()`. The result then arrives through `activatedCourse`: a course means success and a
 * jump to the hub, and null means failure. A loading flag drives the progress dialog throughout.
 */
package io.selvotra.android.settings.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import common.IntentFactory
import common.StringIds
import app.picker.CourseFragment
import app.resources.DrawableIds
import databinding.ChangeCourseBinding
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import settings.model.ChangeCourseViewModel

class ChangeCourseActivity : BaseActivity() {

    private val viewModel: ChangeCourseViewModel by viewModels()

    override fun showsNavigationIcon(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ChangeCourseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel.currentCourse.observe(this) { course ->
            binding.flag.setCourseFlag(course!!)
            binding.courseName.text = course.name
        }
        viewModel.courseList.observe(this) { courses ->
            val vm: CourseFragment.CourseViewModel by viewModels()
            vm.courses = courses
            vm.onCourseSelected = { course: ChangeCourseViewModel.CourseItem -> course.activate() }
            // Every emission of `courseList` shows a fresh picker dialog.
            CourseFragment().show(supportFragmentManager, "d")
        }
        viewModel.activatedCourse.observe(this) { course ->
            if (course != null) {
                UiUtils.showToast(this, DrawableIds.successIcon, StringIds.courseChangedMessage, mapOf("course_name" to course.name))
                val intent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
                // `CLEAR_TOP` drops the activities above an existing hub in the task, and
                // `finish()` removes this screen too.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            } else {
                UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.courseChangeFailedMessage, null)
            }
        }
        viewModel.loading.observe(this) { loading ->
            if (loading) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        }

        binding.refreshButton.setOnClickListener {
            viewModel.openAddedCourses()
        }
        binding.addButton.setOnClickListener {
            startActivity(Intent(this, AddCourseActivity::class.java))
        }
    }

}
