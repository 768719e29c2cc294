/*
 * Mirrors whatever is typed into one blank of a ReviewExerciseContextView into the card and into
 * every other blank, then re-arms a delayed hint. Each afterTextChanged call hides all hints and
 * cancels the pending timer. When guessText is non-empty, it schedules a new one-shot Timer that,
 * after 2000 ms, shows guessText on the blanks whose text partially matches the card's
 * contextText. The timer body switches to the main thread through ThreadDispatcher before it
 * touches any views. Finally the view refreshes its inputs and the listener receives the card and
 * the new text.
 */
package io.selvotra.android.exercise.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import io.selvotra.android.business.utils.ThreadDispatcher
import java.util.Timer
import java.util.TimerTask

class ContextTextWatcher(private val contextView: ReviewExerciseContextView) : TextWatcher {

    override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int) =
            Unit

    override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int) =
            Unit

    override fun afterTextChanged(s: Editable) {
        contextView.card.input = s.toString()

        for (inputBlank in contextView.inputs) {
            // Only blanks whose text differs from s are reassigned, but both branches hide the
            // hint without animation.
            if (inputBlank.binding.inputText.text.toString() != s.toString()) {
                contextView.updateHintVisibility(inputBlank, visible = false, animate = false)
                inputBlank.binding.inputText.text = s
            } else {
                contextView.updateHintVisibility(inputBlank, visible = false, animate = false)
            }
        }

        contextView.cancelTimer()

        if (!TextUtils.isEmpty(contextView.guessText)) {
            contextView.hintTimer = Timer()
            contextView.hintTimer!!.schedule(object : TimerTask() {
                // Captures the Timer this task was scheduled on, so run cancels its own Timer
                // rather than whatever hintTimer holds later.
                private val timer = contextView.hintTimer

                override fun run() {
                    ThreadDispatcher.getInstance().postMain(Runnable {
                                for (inputBlank in contextView.inputs) {
                                    if (contextView.isPartialMatch(inputBlank.binding.inputText.text.toString(), contextView.card.contextText)) {
                                        inputBlank.binding.hint.text = contextView.guessText
                                        contextView.updateHintVisibility(inputBlank, visible = true, animate = false)
                                    }
                                }
                            }
                    )
                    timer?.cancel()
                }
            }, 2000)
        }

        contextView.refreshInputs(false)
        contextView.listener.onInputUpdated(contextView.card, s.toString())
    }
}
