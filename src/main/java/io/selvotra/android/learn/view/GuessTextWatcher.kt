/*
 * Keeps every word input of a guess view showing the same typed text and runs two delayed checks
 * after each edit. beforeTextChanged stores the text as it was before the first deletion in a run
 * of deletions, and submits that stored answer once characters are added again. afterTextChanged
 * notifies the listener, copies the text into every input and resets their state. It then restarts
 * two timers on the view: one that applies hint mismatches after 2000 ms when a hint exists, and
 * one that reports the trimmed guess after 1000 ms. Both tasks post their work to the main thread.
 */
package io.selvotra.android.learn.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import io.selvotra.android.business.utils.ThreadDispatcher
import java.util.Timer
import java.util.TimerTask

class GuessTextWatcher(private val guessView: GuessContextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Deleting one character gives count 1 and after 0, which takes this branch. Typing gives
        // count 0 and after 1, and an equal-length replacement also falls to the else branch.
        if (after < count) {
            // chars got removed
            // if this is the first removal - save answer in pendingAnswer
            if (TextUtils.isEmpty(guessView.pendingAnswer)) {
                guessView.pendingAnswer = s.toString()
            }
        } else {
            // chars added - flush the pending answer
            guessView.submitPendingAnswer()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        guessView.listener.onHintShown(s.toString())

        for (wordInput in guessView.inputs) {
            guessView.setInputState(wordInput, false, false)
            // Only inputs whose text differs are rewritten, so an input that already holds the
            // text is left untouched.
            if (wordInput.binding.input.getText().toString() != s.toString()) {
                wordInput.binding.input.setText(s)
            }
            wordInput.updateClearButton()
        }

        // Cancelling first means only the most recent edit's check survives, so rapid typing keeps
        // pushing the hint check back.
        guessView.cancelHintTimer()
        if (!TextUtils.isEmpty(guessView.hint)) {
            guessView.hintTimer = Timer()
            guessView.hintTimer!!.schedule(GuessMatchTask(guessView), 2000)
        }

        guessView.cancelOtherTimer()
        guessView.otherTimer = Timer()
        guessView.otherTimer!!.schedule(GuessTrimTask(guessView), 1000)

        guessView.updatePositions()
    }

    class GuessTrimTask(private val view: GuessContextView) : TimerTask() {
        /**
         * This captures the timer assigned just before construction, so run cancels its own
         * one-shot timer and not any replacement made later.
         */
        private val timer = view.otherTimer

        private fun trimGuess(view: GuessContextView) {
            val guess = view.guess
            if (!TextUtils.isEmpty(guess)) {
                val l = view.listener
                var start = 0
                var end = guess.length - 1

                // strip leading and trailing whitespace
                var beginning = false
                while (start <= end) {
                    val check = if (beginning) end else start
                    // Comparing with ' ' treats control characters as whitespace too. For "  ab ",
                    // start moves to 2 and end to 3, which yields "ab". For an all-blank guess,
                    // start passes end, and the result is an empty string.
                    val isWhiteSpace = guess[check] <= ' '
                    if (!beginning) {
                        if (!isWhiteSpace) {
                            beginning = true
                        } else {
                            start++
                        }
                    } else {
                        if (!isWhiteSpace) {
                            break
                        } else {
                            end--
                        }
                    }
                }
                l.onHintCleared(guess.subSequence(start, end + 1).toString())
            }
        }

        override fun run() {
            ThreadDispatcher.getInstance().postMain(Runnable { this.trimGuess(view) })
            timer?.cancel()
        }
    }

    class GuessMatchTask(private val view: GuessContextView) : TimerTask() {
        private val timer = view.hintTimer

        private fun applyMatches(view: GuessContextView) {
            for (wordInput in view.inputs) {
                val guess = wordInput.binding.input.getText().toString()
                val word = wordInput.word.word

                if (view.isMismatch(guess, word)) {
                    wordInput.binding.hintView.setText(view.hint)
                    view.setInputState(wordInput, true, false)
                }
            }
        }

        override fun run() {
            ThreadDispatcher.getInstance().postMain(Runnable { this.applyMatches(view) })
            timer?.cancel()
        }
    }
}
