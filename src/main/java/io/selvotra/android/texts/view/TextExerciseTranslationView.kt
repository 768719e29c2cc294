/*
 * Shows a sentence translation in a collapsible panel and reports when the shown chunk is
 * dismissed. show remembers the chunk and, in a coroutine on the hosting activity's
 * lifecycleScope, expands the panel if it is gone. It then shows either the translation text or
 * the no-translation label. hide collapses the panel, with or without animation, then hands the
 * remembered chunk to the listener once and clears it. The view's context must be a BaseActivity.
 */
package io.selvotra.android.texts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import databinding.TextExerciseTranslationBinding
import app.exercise3.TextExerciseBodyParser
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging2.ErrorReporter
import texts.model.TextExerciseBaseViewModel
import app.util.UiUtils

class TextExerciseTranslationView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val log = ErrorReporter(this::class.java.simpleName)

    private val binding: TextExerciseTranslationBinding

    private var listener: ChunkListener? = null
    private var pendingChunk: TextExerciseBaseViewModel.Chunk? = null

    init {
        binding = TextExerciseTranslationBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    private fun readTranslation(sentence: TextExerciseBodyParser.Sentence): String {
        // Returns an empty string if the sentence has no translation.
        return sentence.translation ?: ""
    }

    /**
     * Does nothing unless visible, so a hidden panel never reports a dismissal. The animated path
     * notifies only after the 250 ms height animation completes.
     */
    fun hide(animated: Boolean) {
        if (getVisibility() == VISIBLE) {
            log.addExtra("hide() " + animated)

            if (animated) {
                UiUtils.animateHeight(this, 0, 250) {
                    pendingChunk?.let {
                        listener?.onChunkDismissed(it)
                        pendingChunk = null
                    }
                }
            } else {
                setVisibility(GONE)

                pendingChunk?.let {
                    listener?.onChunkDismissed(it)
                    pendingChunk = null
                }
            }
        }
    }

    fun setListener(listener: ChunkListener) {
        this.listener = listener
        // The close button always hides with animation, so dismissal is reported after the
        // collapse.
        binding.closeButton.setOnClickListener { hide(true) }
    }

    fun show(s: TextExerciseBaseViewModel.SentenceSelection) {
        log.addExtra("show() " + getVisibility())

        // The chunk is stored before the coroutine starts, so a hide during the 300 ms delay still
        // reports this chunk.
        pendingChunk = s.chunk
        (getContext() as BaseActivity).lifecycleScope.launch {
            // A panel that is already visible only swaps its text, without expanding again.
            if (getVisibility() == GONE) {
                delay(300)
                UiUtils.expandViewToMeasuredHeight(this@TextExerciseTranslationView, 250, null)
            }

            var translation: String? = null
            val sentence = s.sentence
            if (sentence != null) {
                translation = readTranslation(sentence)
            }

            // A missing sentence and an empty translation are treated alike: both show the
            // no-translation label.
            if (translation == null || translation.isEmpty()) {
                binding.translationText.setVisibility(GONE)
                binding.noTranslationText.setVisibility(VISIBLE)
            } else {
                binding.translationText.setVisibility(VISIBLE)
                binding.noTranslationText.setVisibility(GONE)

                binding.translationText.text = translation
            }
        }
    }

    interface ChunkListener {
        fun onChunkDismissed(chunk: TextExerciseBaseViewModel.Chunk)
    }
}
