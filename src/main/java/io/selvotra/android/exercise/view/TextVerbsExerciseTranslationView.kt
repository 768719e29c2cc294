/*
 * Shows a chunk's translation in a panel and tells a TranslationListener when the panel is
 * dismissed. show records the chunk and fills in either the translation text or the empty view.
 * Both dismissal paths in setExpanded report that chunk and then clear it. A second dismissal
 * without a new show therefore reports nothing.
 */
package io.selvotra.android.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import b9.TextVerbsExerciseTranslationBinding
import c8.ViewUtils
import f9.TextVerbsExerciseViewModel.ExerciseChunk
import f9.TextVerbsExerciseViewModel.TranslationState
import g9.ExerciseTranslation
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TextVerbsExerciseTranslationView : LinearLayout {
    interface TranslationListener {
        fun onDismissed(chunk: ExerciseChunk)
    }

    private val binding: TextVerbsExerciseTranslationBinding
    private var chunk: ExerciseChunk? = null
    private var listener: TranslationListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = TextVerbsExerciseTranslationBinding.inflate(LayoutInflater.from(getContext()), this)
    }

    /**
     * Tapping close calls setExpanded(true), which takes the animated dismissal path.
     */
    fun setListener(listener: TranslationListener) {
        this.listener = listener
        binding.closeButton.setOnClickListener { setExpanded(true) }
    }

    /**
     * Shows the translation text.
     *
     * @param state chunk + translation to display; if the translation has no text, shows the empty view
     */
    fun show(state: TranslationState) {
        this.chunk = state.chunk

        (context as BaseActivity).lifecycleScope.launch {
            // if the view is hidden, show it with an animation after a short delay
            if (visibility == View.GONE) {
                // A hidden panel waits 300 ms and then animates in over 250 ms before its content
                // is set. A panel that is already visible updates at once.
                delay(300)
                ViewUtils.animateShow(this@TextVerbsExerciseTranslationView, 250, null)
            }

            val text = state.translation?.let { extractText(it) }

            // A missing translation, a null text and an empty text all lead to the empty view.
            if (text == null || text.isEmpty()) {
                binding.translationText.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.translationText.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                binding.translationText.text = text
            }
        }

    }

    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            // The chunk is reported and cleared inside the callback given to animateVisibility,
            // not straight away.
            ViewUtils.animateVisibility(this, 0, 250) {
                chunk?.let {
                    listener?.onDismissed(it)
                    chunk = null
                }
            }
        } else if (visibility == VISIBLE) {
            visibility = GONE
            chunk?.let {
                listener?.onDismissed(it)
                chunk = null
            }
        }
    }

    private fun extractText(sequence: ExerciseTranslation.Sequence): String =
        sequence.text ?: ""
}
