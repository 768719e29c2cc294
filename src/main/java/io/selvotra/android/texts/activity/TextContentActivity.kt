/*
 * Lists a course's texts grouped by category and lets the user open a text's exercise picker,
 * browse one category, or add a text. onCreate wires TextContentViewModel's LiveData to the
 * screen: errors show a toast, status shows a popup, textsState fills the list adapter and loading
 * toggles the progress bar. Taps come back through the adapter and dialog listener callbacks,
 * which update the view model, start TextAllTextsActivity or show a dialog. The view model is told
 * about every resume.
 */
package io.selvotra.android.texts.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding4.PhotoGridBinding
import app.dialog.PopupTypes
import app.navigation.TextAddFullDialog
import app.navigation.TextExercisePickerDialog
import app.resources.DrawableIds
import app.strings.StringIds
import app.util.UiUtils
import hub.adapter.CourseCategoryAdapter
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.ContentPopupRepository
import texts.model.TextContentViewModel
import texts.model.TextOpenedViewModel

class TextContentActivity : BaseActivity(), CourseCategoryAdapter.CategoryListener, TextExercisePickerDialog.TextOpenedListener {
    private val viewModel: TextContentViewModel by viewModels()
    lateinit var binding: PhotoGridBinding

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun getScreenName(): String {
        return "Texts"
    }

    override fun onTextClick(text: TextContentViewModel.TextWithStatus) {
        log.info(text.text.title)
        // Obtained through the activity's viewModels(), so the text is set on the activity-scoped
        // instance before the picker dialog is shown.
        val model: TextOpenedViewModel by viewModels()
        model.setText(text.text)
        val dialog = TextExercisePickerDialog()
        dialog.show(supportFragmentManager, "d")
    }

    override fun onTextSelected(text: CourseText) {
        viewModel.onTextDeleted(text)
    }

    override fun onCategoryClick(category: CourseCategoryAdapter.CategoryItem) {
        log.info(category.source.source)
        val intent = Intent(this, TextAllTextsActivity::class.java)
        // TextAllTextsActivity receives the category source and the course uuid under these full
        // string keys.
        intent.putExtra("io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.SOURCE", category.source.source)
        intent.putExtra("io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.COURSE_UUID", category.course.uuid)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhotoGridBinding.inflate(layoutInflater)
        // Without a course there is nothing to list, so the activity closes before any content
        // view or observer is set up; later code such as onAddTextClicked relies on course being
        // non-null.
        if (viewModel.course == null) {
            finish()
            return
        }
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewModel.errors.observe(
            this
        ) { _: Exception? -> onLoadError() }
        viewModel.status.observe(
            this
        ) { type: ContentPopupRepository.PopupType? -> showDetailsDialog(type) }
        viewModel.textsState.observe(
            this
        ) { courseTexts: TextContentViewModel.CourseTexts? -> updateAdapter(courseTexts) }
        binding.image.setOnClickListener { view: View -> onAddTextClicked(view) }
        viewModel.loading.observe(
            this
        ) { isLoading: Boolean -> applyLoadingState(isLoading) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including after the dialogs and
        // TextAllTextsActivity started from this screen.
        viewModel.onActivityResumed()
    }

    private fun onLoadError() {
        UiUtils.showToast(this, DrawableIds.spec, StringIds.error_loading, null)
    }

    private fun showDetailsDialog(type: ContentPopupRepository.PopupType?) {
        // A null popup type throws here.
        val dialog = PopupTypes.create(type!!)
        dialog.show(supportFragmentManager, "p")
    }

    private fun onAddTextClicked(view: View) {
        val dialog = TextAddFullDialog()
        val bundle = Bundle()
        bundle.putString(
            "io.selvotra.android.texts.dialog.TextContentAddTextFullDialog.Extras.EXTRA_COURSE_UUID",
            viewModel.course!!.uuid
        )
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "d")
    }

    private fun updateAdapter(texts: TextContentViewModel.CourseTexts?) {
        // The adapter is created on the first update and reused afterwards; a null texts value
        // throws on either path.
        val adapter = binding.recyclerView.adapter as CourseCategoryAdapter?
        if (adapter != null) {
            adapter.populateItems(texts!!)
        } else {
            binding.recyclerView.adapter = CourseCategoryAdapter(
                this,
                texts!!,
                UiUtils.isTablet(this),
                this
            )
        }
    }

    private fun applyLoadingState(isLoading: Boolean) {
        if (isLoading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.image.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            // While loading, the add button is always hidden; afterwards it reappears only when
            // free input isn't limited, so under the limit it stays hidden.
            if (!UiUtils.isFreeInputLimited()) {
                binding.image.visibility = View.VISIBLE
            }
        }
    }
}
