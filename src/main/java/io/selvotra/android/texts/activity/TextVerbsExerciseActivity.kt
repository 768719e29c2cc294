/*
 * Specialises the base text exercise screen for verb gap exercises by supplying its gaps fragment,
 * view model and footer. The view model is kept in a field so this class can push chunk selection
 * changes to it and answer its diacritics events with a full-size picker overlay.
 */
package io.selvotra.android.texts.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.footer.FooterView
import app.footer.TextExerciseBaseFooter
import app.texts.TextExerciseGapsBaseFragment
import app.texts.TextVerbsExerciseFragment
import io.selvotra.android.base.view.DiacriticsView
import texts.exercise.TextExerciseBaseActivity
import texts.model.TextExerciseBaseViewModel
import texts.model.TextVerbsExerciseViewModel

class TextVerbsExerciseActivity : TextExerciseBaseActivity() {

    lateinit var model: TextVerbsExerciseViewModel
    lateinit var diacriticsView: DiacriticsView

    override fun createGapsFragment(): TextExerciseGapsBaseFragment {
        return TextVerbsExerciseFragment()
    }

    override fun createModel(
        courseUuid: String,
        textUuid: String,
        exerciseUuid: String
    ): TextExerciseBaseViewModel {
        val factory = TextVerbsExerciseViewModel.ViewModelFactory(courseUuid, textUuid, exerciseUuid)
        // ViewModelProvider returns the existing instance for this activity when there is one, so
        // the factory's uuids only matter on first creation.
        val model = ViewModelProvider(this, factory)[TextVerbsExerciseViewModel::class.java]
        this.model = model
        return model
    }

    override fun createFooter(): TextExerciseBaseFooter {
        return FooterView(this)
    }

    override fun onChunkSelected(chunk: TextExerciseBaseViewModel.Chunk) {
        super.onChunkSelected(chunk)
        // Selecting and clearing both post the chunk itself, so observers get the chunk whose
        // state just changed.
        model.activeChunkEvents.setValue(chunk)
    }

    override fun clearChunkSelection(chunk: TextExerciseBaseViewModel.Chunk) {
        super.clearChunkSelection(chunk)
        model.activeChunkEvents.setValue(chunk)
    }

    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        super.onKeyboardVisibilityChanged(isVisible)
        if (isVisible) {
            hideTranslation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on model having been set by createModel during super.onCreate; the lateinit field
        // would throw otherwise.
        diacriticsView = DiacriticsView(this)
        diacriticsView.visibility = View.GONE
        rootView.addView(diacriticsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A chosen diacritic is posted as the answer for the event's chunk and gap; a null choice
        // throws.
        model.diacriticsEvents.observe(this) { event: TextVerbsExerciseViewModel.DiacriticsEvent ->
            diacriticsView.show(
                event.list
            ) { diacritic: String? -> model.postGapAnswer(event.chunk, event.gap, diacritic!!) }
        }
    }
}
