/*
 * Shows the current course's texts grouped into categories in a vertical list, fed by
 * TextContentViewModel's loading, categories, errors and messages LiveData and refreshed on every
 * resume. Choosing a category opens TextAllTextsActivity for that category's source and course.
 * Tapping a text hands it to the activity-scoped TextOptionsViewModel before opening
 * TextOptionsDialog, and the add button opens AddTextDialog for the course. Without a course in
 * the view model the activity closes at once.
 */
package io.selvotra.android.exercise.activity

import adapter.CategoriesAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ActivityTextContentBinding
import dialog.AddTextDialog
import dialog.TextOptionsDialog
import io.selvotra.android.base.activity.BaseActivity
import model.ExerciseFinishedItem
import popup.MessageDialog
import resources.R
import utils.ViewUtils
import viewmodel.TextContentViewModel
import viewmodel.TextOptionsViewModel

class TextContentActivity : BaseActivity(), CategoriesAdapter.Listener, TextOptionsDialog.Listener {

    private val viewModel: TextContentViewModel by viewModels()

    lateinit var binding: ActivityTextContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTextContentBinding.inflate(layoutInflater)

        // Checked before setContentView, so the screen closes without showing anything; the add
        // button handler later dereferences course with !! because of this guarantee.
        if (viewModel.course == null) {
            finish()
            return
        }

        setContentView(binding.root)

        binding.list.layoutManager = LinearLayoutManager(this)

        viewModel.errors.observe(this) { e ->
            ViewUtils.showToast(
                this,
                R.drawable.ic_error,
                R.string.error_generic,
                null
            )
        }

        // Each message the view model emits is shown in its own MessageDialog.
        viewModel.messages.observe(this) { c ->
            MessageDialog.newInstance(c).show(supportFragmentManager, "p")
        }

        viewModel.categories.observe(this) { r ->
            val a = binding.list.adapter

            if (a != null) {
                (a as CategoriesAdapter).update(r)
            } else {
                // Built on the first emission with a tablet flag from ViewUtils; later lists only
                // go through update.
                binding.list.adapter =
                    CategoriesAdapter(this, r, ViewUtils.isTablet(this), this)
            }
        }

        binding.addButton.setOnClickListener {
            val d = AddTextDialog()
            val bundle = Bundle()
            bundle.putString(
                "io.selvotra.android.exercise.dialog.TextContentAddTextFullDialog.Extras.EXTRA_COURSE_UUID",
                viewModel.course!!.uuid
            )
            d.arguments = bundle
            d.show(supportFragmentManager, "d")
        }

        viewModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                binding.list.visibility = View.GONE
                binding.addButton.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.list.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                // Only ever makes the button visible; when adding is disabled it keeps the GONE
                // set during loading.
                if (!ViewUtils.isTextAddingDisabled()) {
                    binding.addButton.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on each resume, including when coming back from TextAllTextsActivity or a
        // dialog.
        viewModel.refresh()
    }

    override fun onCategoryClick(category: CategoriesAdapter.Category) {
        CollectionTracker.track(category.collection)
        // Supplies both extras that TextAllTextsActivity requires; without them that screen would
        // throw on creation.
        startActivity(Intent(this, TextAllTextsActivity::class.java).apply {
            putExtra(TextAllTextsActivity.Extras.SOURCE, category.collection.source)
            putExtra(TextAllTextsActivity.Extras.COURSE_UUID, category.course.uuid)
        })
    }

    override fun onItemClick(text: ExerciseFinishedItem) {
        viewModel.updateText(text)
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun onTextClick(text: TextContentViewModel.TextItem) {
        CollectionTracker.track(text.text.collection)

        // Resolves the same activity-scoped TextOptionsViewModel on every click instead of
        // creating a new one.
        val m: TextOptionsViewModel by viewModels()

        m.setText(text.text)

        TextOptionsDialog().show(supportFragmentManager, "d")
    }
}
