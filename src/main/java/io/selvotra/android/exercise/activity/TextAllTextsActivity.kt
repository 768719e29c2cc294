/*
 * Lists the texts of one source within a course in a three-column grid, loaded through
 * TextAllTextsViewModel, which is built from the course id and source passed in the intent. The
 * view model's loading, content and errors LiveData drive the progress spinner, the adapter and
 * error toasts, and onResume asks it to reload. Tapping a text stores it in the activity-scoped
 * TextOptionsViewModel and opens TextOptionsDialog. The add button opens AddTextDialog for the
 * same course and is shown only for user-owned sources.
 */
package io.selvotra.android.exercise.activity

import adapter.TextsAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ActivityTextAllTextsBinding
import dialog.AddTextDialog
import dialog.TextOptionsDialog
import io.selvotra.android.base.activity.BaseActivity
import model.ExerciseFinishedItem
import resources.R
import strings.MessageBuilder
import utils.ViewUtils
import viewmodel.TextAllTextsViewModel
import viewmodel.TextContentViewModel
import viewmodel.TextOptionsViewModel

class TextAllTextsActivity : BaseActivity(), TextsAdapter.Listener, TextOptionsDialog.Listener {
    private lateinit var model: TextAllTextsViewModel

    lateinit var binding: ActivityTextAllTextsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required; without either one the activity throws during creation.
        val courseUuid = intent.getStringExtra(Extras.COURSE_UUID)!!
        val source = intent.getStringExtra(Extras.SOURCE)!!

        // The factory hands the course id and source to the view model, so both must be read
        // before this call.
        model = ViewModelProvider(this, TextAllTextsViewModel.Factory(courseUuid, source))[TextAllTextsViewModel::class.java]

        binding = ActivityTextAllTextsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val mb = MessageBuilder(this)

        binding.toolbar.setTitle(mb.getFormattedString(R.string.all_texts_title, intent.getStringExtra(Extras.SOURCE)))

        binding.list.layoutManager = GridLayoutManager(this, 3)

        model.errors.observe(this) { e ->
            ViewUtils.showToast(this, R.drawable.ic_error, R.string.error_generic, null)
        }

        model.content.observe(this) { r ->
            val texts = r.texts

            // An empty list closes the screen, for example when a refresh finds no texts left for
            // this source.
            if (texts.isEmpty()) {
                finish()
                return@observe
            }

            val a = binding.list.adapter

            // The adapter is created on the first emission; later lists only go through update.
            if (a != null) {
                (a as TextsAdapter).update(texts)
            } else {
                binding.list.adapter = TextsAdapter(this, texts, this)
            }
        }

        binding.addButton.setOnClickListener {
            val d = AddTextDialog()
            val bundle = Bundle()
            // Passes the course id to the dialog under this literal key, re-reading it from the
            // intent.
            bundle.putString(
                "io.selvotra.android.exercise.dialog.TextContentAddTextFullDialog.Extras.EXTRA_COURSE_UUID",
                intent.getStringExtra(Extras.COURSE_UUID)!!
            )
            d.arguments = bundle
            d.show(supportFragmentManager, "d")
        }

        model.loading.observe(this) { isLoading ->
            if (isLoading) {
                binding.list.visibility = View.GONE
                binding.addButton.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.list.visibility = View.VISIBLE
                binding.progress.visibility = View.GONE
                // The add button returns only when the source is USER and text adding is not
                // disabled; for any other source it stays hidden after loading finishes.
                binding.addButton.visibility = if (model.sourceType == ExerciseFinishedItem.Source.USER && !ViewUtils.isTextAddingDisabled()) View.VISIBLE else View.GONE
            }
        }
    }

    object Extras {
        const val COURSE_UUID = "io.selvotra.android.exercise.activity.TextAllTextsActivity.Extras.COURSE_UUID"
        const val SOURCE = "io.selvotra.android.exercise.activity.TextAllTextsActivity.Extras.SOURCE"
    }

    override fun onResume() {
        super.onResume()

        // Runs on first start as well as after returning from dialogs or other screens, so the
        // list reflects texts added or changed in the meantime.
        model.refresh()
    }

    override fun onItemClick(text: ExerciseFinishedItem) {
        model.updateText(text)
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun onTextClick(text: TextContentViewModel.TextItem) {
        CollectionTracker.track(text.text.collection)

        // viewModels() here resolves the activity-scoped instance, so each click reuses the same
        // TextOptionsViewModel rather than creating a new one.
        val m: TextOptionsViewModel by viewModels()

        m.setText(text.text)

        TextOptionsDialog().show(supportFragmentManager, "d")
    }
}
